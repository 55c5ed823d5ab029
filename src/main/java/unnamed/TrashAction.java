package unnamed;

import org.eclipse.jface.action.Action;

public class TrashAction extends Action {

    public TrashAction() {
        super("&Trash");
    }

    /**
     * Runs pasteFolder on the object returned by showNewFolderDialog.
     */
    public void run() {
        EclipseApplication.showNewFolderDialog().openTrash();
    }
}
