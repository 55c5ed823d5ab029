package unnamed;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Tools > Find: puts the focus in the search field of the main toolbar.
 */
public class SearchAction extends Action {

	public SearchAction(IWorkbenchWindow window) {
		super("&Find");
		setId("com.fensalix.bfolders.find");
	}

	public void run() {
		MainWindowAdvisor.getInstance().getToolbar().focusSearch();
	}
}
