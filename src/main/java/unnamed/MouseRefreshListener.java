/*
 * Calls resetLockTimer on the application singleton for every mouse press, release and double
 * click over the watched control, so all three are handled the same way.
 */
package unnamed;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class MouseRefreshListener implements MouseListener {
		final RecordFormPage page;

		MouseRefreshListener(final RecordFormPage page) {
			this.page = page;
		}

		public void mouseUp(final MouseEvent event) {
			EclipseApplication.getInstance().resetLockTimer();
		}

		public void mouseDown(final MouseEvent event) {
			EclipseApplication.getInstance().resetLockTimer();
		}

		public void mouseDoubleClick(final MouseEvent event) {
			EclipseApplication.getInstance().resetLockTimer();
		}
	}
