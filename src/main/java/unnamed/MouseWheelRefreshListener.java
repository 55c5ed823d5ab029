/*
 * Calls resetLockTimer on the application singleton for each mouse wheel scroll over the watched
 * control.
 */
package unnamed;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseWheelListener;

class MouseWheelRefreshListener implements MouseWheelListener {
		final RecordFormPage page;

		MouseWheelRefreshListener(final RecordFormPage page) {
			this.page = page;
		}

		public void mouseScrolled(final MouseEvent event) {
			EclipseApplication.getInstance().resetLockTimer();
		}
	}
