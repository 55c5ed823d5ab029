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
		// and release runs even if resolving throws.
		try {
			ItemSession ps = EclipseApplication.getDatabase().acquire(
					CommandSource.UI_UPDATING);
			String ret;
			try {
				ret = settings.key.formatValue(ps,
						this.page.key, settings.field);
			}
			finally {
				EclipseApplication.getDatabase().release();
			}
			ViewUtils.showInfoDialog(this.settings.composite.getShell(), this.settings.title, ret);
		}
		catch (Exception e) {
			// Any failure, including one from acquire, goes to the page controller's error
			// handler.
			this.page.options.handleError(e);
		}
	}

	public void widgetDefaultSelected(final SelectionEvent event) {
	}
}
