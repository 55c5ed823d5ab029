package unnamed;

import com.fensalix.bfolders.eclipse.Application;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class CopySelectionListener implements Listener {
	
	final RecordFormPage panel;
	private final Control control;
	private final ShellPart part;

	CopySelectionListener(RecordFormPage panel, Control control, ShellPart part) {
		this.panel = panel;
		this.control = control;
		this.part = part;
	}

	/**
	 * Copies the StyledText selection if it is not empty, otherwise the field's value; other
	 * controls always copy the value.
	 */
	public void handleEvent(Event event) {
		String text = "";
		
		if (control instanceof StyledText) {
			text = ((StyledText) control).getSelectionText();
		}
		
		if (text.length() > 0) {
			// copy the selected text as it is
		}
		else {
			try {				
	            ItemSession session = EclipseApplication.getDatabase().acquire(CommandSource.UI_UPDATING);
	            try {
	            	text = part.key.formatValue(session, panel.key, part.field);
	            }
	            finally {
	            	EclipseApplication.getDatabase().release();
	            }
			}
			catch (Exception e) {
				// On failure, nothing is copied and no tooltip is shown.
				panel.options.handleError(e);
				return;
			}
		}
		
		// On Windows each line break becomes CRLF, so "a\nb" is copied as "a\r\nb".
		if (Application.isWin32) {
			text = text.replaceAll("\r?\n", "\r\n");
		}
		
		panel.options.copyToClipboard(text);

		// Show a floating panel
        ViewUtils.showTooltip(control.getShell(), "Copied");
	}

}
