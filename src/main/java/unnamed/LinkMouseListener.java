/*
 * Opens links in a StyledText when a click starts and ends on the same character offset. In
 * read-only mode a link click is button 1 with no modifier. In editable mode it is button 1 with
 * Command when Application.isCocoa is set, or with Ctrl otherwise. The URL is the data of the
 * style range under the pointer, found through the PatternLineStyler that is stored as the
 * widget's data.
 */
package unnamed;

import com.fensalix.bfolders.eclipse.Application;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Point;

class LinkMouseListener implements MouseListener {
	private ClickMode owner;
	private boolean useMacModifier;
	private int pressOffset;

	public LinkMouseListener(ClickMode owner) {
		this.owner = owner;
		this.useMacModifier = Application.isCocoa;
	}

	public void mouseDoubleClick(MouseEvent e) {
	}

	public void mouseDown(MouseEvent e) {
		if(isLinkClick(e)) {
			pressOffset = getOffsetAtEvent(e);
		}
	}

	private boolean isLinkClick(MouseEvent e) {
		if (((StyledText) e.widget).getEditable() == true) {
			// edit mode
			if (useMacModifier) {
				if (e.button == 1 && (e.stateMask & SWT.MODIFIER_MASK & SWT.COMMAND) != 0)
					return true;
			} else {
				if (e.button == 1 && (e.stateMask & SWT.MODIFIER_MASK & SWT.CTRL) != 0)
					return true;
			}
		} else {
			// view mode - mouse button 1 without modifiers
			if (e.button == 1 && (e.stateMask & SWT.MODIFIER_MASK) == 0)
				return true;
		}
		return false;
	}

	/**
	 * getOffsetAtLocation throws IllegalArgumentException when no character lies under the point,
	 * and that becomes -1.
	 */
	private int getOffsetAtEvent(MouseEvent e) {
		Point p = new Point(e.x, e.y);
		StyledText textWidget = ((StyledText) e.widget);
		try {
			return textWidget.getOffsetAtLocation(p);
		} catch (IllegalArgumentException ex) {
			return -1;
		}
	}

	public void mouseUp(MouseEvent e) {
		if (!isLinkClick(e))
			return;

		// get the event offset
		int offset = getOffsetAtEvent(e);
		if(offset == -1)
			return;

		// A drag, or a release on another character, such as a press at 12 and a release at 15,
		// opens nothing.
		if(offset != pressOffset)
			return;

		StyledText textWidget = (StyledText) e.widget;
		PatternLineStyler styler = (PatternLineStyler) textWidget.getData();
		
		// get the style range at the offset
		StyleRange styleRange = styler.rangeAt(offset);
		if (styleRange == null)
			return;

		String url = (String) styleRange.data;
		if (url != null) {
			EclipseApplication.getInstance().openLink(url, owner);
		}
	}
}
