/*
 * Toolbar action whose label and tooltip are both Save, with its icon loaded through Activator;
 * running it saves through the application instance.
 */
package unnamed;

import com.fensalix.bfolders.eclipse.Activator;

import org.eclipse.jface.action.Action;

public class SaveToolAction extends Action {

    public SaveToolAction() {
        super("Save");
        setToolTipText("Save");
        setImageDescriptor(Activator.getImageDescriptor("icons/stock/Checked__Green_il_24.png"));
    }

    /**
     * Runs saveEdit on the object returned by getInstance.
     */
    public void run() {
        EclipseApplication.getInstance().saveEdit();
    }
}
