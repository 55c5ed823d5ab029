/*
 * Action with R as its mnemonic; run calls the application's archiveCompletedTasks.
 */
package unnamed;

import org.eclipse.jface.action.Action;

public class ResetTasksAction extends Action {

   public ResetTasksAction() {
      super("&Reset completed tasks");
   }

   @Override
   public void run() {
      EclipseApplication.getInstance().archiveCompletedTasks();
   }

}
