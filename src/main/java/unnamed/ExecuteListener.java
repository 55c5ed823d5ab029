package unnamed;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ExecuteListener implements Listener {

	final MainWindowAdvisor owner;
	
	ExecuteListener(MainWindowAdvisor owner) {
		this.owner = owner;
	}

	/**
	 * The event details are ignored. Opens the new folder dialog, then stops syncing through its
	 * result.
	 */
	public void handleEvent(Event event) {
		EclipseApplication.showNewFolderDialog().bringToFront();
		
	}
	
}
