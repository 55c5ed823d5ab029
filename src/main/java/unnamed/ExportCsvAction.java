/*
 * Menu action for CSV export; running it delegates to the application's exportData.
 */
package unnamed;

import org.eclipse.jface.action.Action;

public class ExportCsvAction extends Action {
   public ExportCsvAction() {
      super("Ex&port data to a CSV file...");
   }

   public void run() {
      EclipseApplication.getInstance().exportData();
   }
}
