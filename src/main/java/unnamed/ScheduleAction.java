package unnamed;

import org.eclipse.jface.action.Action;

public class ScheduleAction extends Action {
       
  /**
   * Creates the schedule action.
   * 
   */
    public ScheduleAction() {
        // The ampersand makes "S" the mnemonic.
        super("&Schedule");
    }

    /**
     * @see IAction#run()
     */
    public void run() {
        // Sets the start date of the selected tasks to today.
        EclipseApplication.getInstance().setStartDateToday();
    }

}
