package unnamed;

import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.widgets.Display;

// runs a delayed task after the menu is hidden
class DelayedMenuHideListener implements MenuListener {

	final SubmenuAction owner;
	
	DelayedMenuHideListener(SubmenuAction owner) {
		this.owner = owner;
	}

	public void menuShown(MenuEvent e) {}
	public void menuHidden(MenuEvent e) {
		// The task runs 500 ms after the menu hides. Display.getCurrent() is non-null because menu
		// events arrive on the UI thread.
		Display.getCurrent().timerExec(500, new UncheckTask(this));
	}
	
}
