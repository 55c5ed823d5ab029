package unnamed;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IWorkbenchWindow;

class TrayMenuListener implements Listener{
	
	final MainWindowAdvisor owner;
	
	private final IWorkbenchWindow window;
	
	private MenuManager mgr;
	
	TrayMenuListener(MainWindowAdvisor owner, IWorkbenchWindow w) {
		this.owner = owner;
		this.window = w;
	}

	/**
	 * Builds a fresh menu on every event, with open, quit and the shared menu action in that
	 * order, and shows it at once. The menu of the previous event is disposed first.
	 */
	public void handleEvent(Event event) {
		if (mgr != null)
			mgr.dispose();
		mgr = new MenuManager();
		Menu menu = mgr.createContextMenu(window.getShell());
		mgr.add(new OpenAction());
        mgr.add(new QuitAction());
		mgr.add(WorkbenchActionBarAdvisor.getInstance().lockDatabaseAction);
		
		menu.setVisible(true);
		
	}
	

}
