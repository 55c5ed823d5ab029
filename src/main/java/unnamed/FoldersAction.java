/*
 * Menu action labelled Folders, with F as mnemonic; running it calls openHome.
 */
package unnamed;

import org.eclipse.jface.action.Action;

public class FoldersAction extends Action {

	
	public FoldersAction() {
		super("&Folders");
	}

	public void run() {
		EclipseApplication.getInstance().openHome();
	}
	
}
