package unnamed;

import com.fensalix.bfolders.eclipse.Activator;

import org.eclipse.jface.action.Action;

public class SaveAction2 extends Action {

    public SaveAction2() {
        super("Save");
        setToolTipText("Save");
        setImageDescriptor(Activator.getImageDescriptor("icons/stock/Checked__Green_il_24.png"));
    }

    /**
     * Runs saveEdit on the object returned by showNewFolderDialog.
     */
    public void run() {
        EclipseApplication.showNewFolderDialog().saveEdit();
    }
}
