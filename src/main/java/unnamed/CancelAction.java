/*
 * Menu or toolbar action, labelled Cancel with a close icon, that asks the application to cancel
 * the current edit.
 */
package unnamed;

import com.fensalix.bfolders.eclipse.Activator;

import org.eclipse.jface.action.Action;

public class CancelAction extends Action {
	public CancelAction() {
		super("Cancel");
		setToolTipText("Cancel");
		setImageDescriptor(Activator.getImageDescriptor("icons/stock/Close__Blue_il_24.png"));
	}

    @Override
	public void run() {
    	EclipseApplication.getInstance().cancelEdit();
    }
}
