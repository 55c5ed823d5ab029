package unnamed;

import org.eclipse.jface.action.Action;

/**
 * Action implemented the "Delete completed tasks" command
 */
public class DeleteCompletedAction extends Action {
    public DeleteCompletedAction() {
        // "&" makes D the mnemonic; run() delegates to the application singleton.
        super("&Delete completed tasks");
    }

    @Override
    public void run() {
        EclipseApplication.getInstance().deleteCompletedTasks();
    }
}
