/*
 * Routes a selection on the watched widget to the record form page, which then focuses its first
 * control; default selection does nothing.
 */
package unnamed;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ActivateListener implements SelectionListener {
		final RecordFormPage page;

		ActivateListener(final RecordFormPage page) {
			this.page = page;
		}

		public void widgetSelected(final SelectionEvent evt) {
			this.page.focusFirstControl();
		}

		public void widgetDefaultSelected(final SelectionEvent evt) {
		}
	}
