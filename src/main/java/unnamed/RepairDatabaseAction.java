/*
 * Menu action for checking and repairing the database; run hands off to the application's
 * confirmCheckRepair.
 */
package unnamed;

import org.eclipse.jface.action.Action;

public class RepairDatabaseAction extends Action {

   public RepairDatabaseAction() {
      super("Check and repair database...");
   }

   @Override
   public void run() {
      EclipseApplication.getInstance().confirmCheckRepair();
   }

}
