package unnamed;

import org.eclipse.jface.action.Action;

/**
 * Menu action. Running it calls startTasks on the object returned by showNewFolderDialog.
 */
public class UnscheduleAction extends Action {

    public UnscheduleAction() {
        super("&Unschedule");
    }

    public void run() {
        EclipseApplication.showNewFolderDialog().clearStartDate();
    }
}
