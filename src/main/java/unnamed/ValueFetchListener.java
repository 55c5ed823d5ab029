package unnamed;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ValueFetchListener implements SelectionListener {

	final RecordFormPage page;

	private final ShellPart settings;

	ValueFetchListener(final RecordFormPage page, final ShellPart part) {
		this.page = page;
		this.settings = part;
	}

	public void widgetSelected(final SelectionEvent event) {
		// The session covers only resolving the value. It is closed before the info dialog opens,
		// and endSession runs even if resolving throws.
		try {
			ItemSession ps = EclipseApplication.getDatabase().beginSession(
					CommandSource.UI_UPDATING);
			String ret;
			try {
				ret = settings.definition.resolveValue(ps,
						this.page.record, settings.fieldName);
			}
			finally {
				EclipseApplication.getDatabase().endSession();
			}
			ViewUtils.showInfoDialog(this.settings.composite.getShell(), this.settings.label, ret);
		}
		catch (Exception e) {
			// Any failure, including one from beginSession, goes to the page controller's error
			// handler.
			this.page.controller.handleError(e);
		}
	}

	public void widgetDefaultSelected(final SelectionEvent event) {
	}
}
