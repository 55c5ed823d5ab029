/*
 * Toolbar action with a tooltip and icon but no text label; running it asks the application
 * singleton to locate the currently selected item.
 */
package unnamed;

import com.fensalix.bfolders.eclipse.Activator;

import org.eclipse.jface.action.Action;

public class LocateInFoldersAction extends Action {

    public LocateInFoldersAction() {
        setToolTipText("Locate in folders");
        setImageDescriptor(
                Activator.getImageDescriptor("icons/stock/LocateInFolders2_c_24.png"));
    }

    public void run() {
        EclipseApplication.getInstance().locateSelectedItem();
    }
}
