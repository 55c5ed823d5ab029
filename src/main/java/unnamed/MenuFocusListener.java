/*
 * When a context menu is requested on a control that does not hold focus, forces focus onto that
 * control before the menu is shown.
 */
package unnamed;

import org.eclipse.swt.events.MenuDetectEvent;
import org.eclipse.swt.events.MenuDetectListener;
import org.eclipse.swt.widgets.Control;

class MenuFocusListener implements MenuDetectListener {
		final RecordFormPage page;

		MenuFocusListener(final RecordFormPage page) {
			this.page = page;
		}

		public void menuDetected(final MenuDetectEvent evt) {
			if ((evt.widget instanceof Control) && ((Control) evt.widget).getDisplay().getFocusControl() != evt.widget) {
				((Control) evt.widget).forceFocus();
			}
		}
	}
