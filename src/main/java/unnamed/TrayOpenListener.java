package unnamed;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class TrayOpenListener implements Listener {

	final MainWindowAdvisor owner;
	
	TrayOpenListener(MainWindowAdvisor owner) {
		this.owner = owner;
	}

	/**
	 * The event details are ignored. Brings the main window to the front.
	 */
	public void handleEvent(Event event) {
		EclipseApplication.getInstance().bringToFront();
		
	}
	
}
