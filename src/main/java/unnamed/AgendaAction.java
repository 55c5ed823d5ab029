/*
 * Toolbar action showing an icon and an "Agenda" tooltip; running it asks the shared application
 * instance to open the main folder.
 */
package unnamed;

import com.fensalix.bfolders.eclipse.Activator;

import org.eclipse.jface.action.Action;

public class AgendaAction extends Action {

    public AgendaAction() {
        setToolTipText("Agenda");
        setImageDescriptor(
            Activator.getImageDescriptor("icons/stock/Agenda6_c_32.png")
        );
    }

    public void run() {
        EclipseApplication.getInstance().openMainFolder();
    }
}
