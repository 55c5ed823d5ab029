/*
 * Calls resetLockTimer on the application singleton on every key press and every key release, so
 * both count the same way.
 */
package unnamed;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

class KeyRefreshListener implements KeyListener {
		final RecordFormPage page;

		KeyRefreshListener(final RecordFormPage page) {
			this.page = page;
		}

		public void keyReleased(final KeyEvent event) {
			EclipseApplication.getInstance().resetLockTimer();
		}

		public void keyPressed(final KeyEvent event) {
			EclipseApplication.getInstance().resetLockTimer();
		}
	}
