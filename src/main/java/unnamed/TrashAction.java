/*
 * Menu action labelled Trash, with T as its mnemonic; running it asks the application to open the
 * trash.
 */
package unnamed;

import org.eclipse.jface.action.Action;

public class TrashAction extends Action {

    public TrashAction() {
        super("&Trash");
    }

    /**
     * Opens the trash.
     */
    public void run() {
        EclipseApplication.getInstance().openTrash();
    }
}
