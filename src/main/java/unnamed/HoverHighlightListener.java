package unnamed;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.widgets.Control;

/**
 * Listens for hover events, and provides highlighting behavior for some of the
 * data types.
 *
 */
class HoverHighlightListener implements MouseTrackListener {
	/**
	 * Construct this listener for a specific record form page.
	 *
	 * @param page
	 *            The host page whose labels this listener will control.
	 * @param part
	 *            The field whose kind decides whether it is highlighted.
	 */

	final RecordFormPage page;

	HoverHighlightListener(final RecordFormPage page, final ShellPart part) {
		this.page = page;
		this.settings = part;
	}

	public void mouseHover(final MouseEvent event) {
	}

	/**
	 * Passing null restores the control's default background.
	 */
	public void mouseExit(final MouseEvent event) {
		((Control) event.widget).setBackground(null);
	}

	public void mouseEnter(final MouseEvent event) {
		Control c = (Control) event.widget;
		// Long text fields get no hover highlight; any other kind turns light blue on entry and
		// resets on exit.
		if (settings.kind != FieldKind.LONG_TEXT) {
			c.setBackground(RecordFormPage.LIGHT_BLUE_COLOR);
		}
	}

	/**
	 * Set once in the constructor; its field kind decides whether highlighting applies.
	 */
	private final ShellPart settings;
}
