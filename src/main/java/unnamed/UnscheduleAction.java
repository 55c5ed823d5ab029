package unnamed;

import org.eclipse.jface.action.Action;

/**
 * Menu action. Running it clears the start date of the selected tasks.
 */
public class UnscheduleAction extends Action {

    public UnscheduleAction() {
        super("&Unschedule");
    }

    public void run() {
        EclipseApplication.getInstance().clearStartDate();
    }
}
