/*
 * Calls resetLockTimer on the application singleton both when a control gains focus and when it
 * loses focus, so each focus change is treated alike.
 */
package unnamed;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

class FocusRefreshListener implements FocusListener {
		final RecordFormPage page;

		FocusRefreshListener(final RecordFormPage page) {
			this.page = page;
		}

		public void focusLost(final FocusEvent evt) {
			EclipseApplication.getInstance().resetLockTimer();
		}

		public void focusGained(final FocusEvent evt) {
			EclipseApplication.getInstance().resetLockTimer();
		}
	}
