/*
 * A toolbar action with a tooltip and icon but no text; running it asks the application to go up
 * one level.
 */
package unnamed;

import com.fensalix.bfolders.eclipse.Activator;

import org.eclipse.jface.action.Action;

public class GoUpToolbarAction extends Action {

    public GoUpToolbarAction() {
        setToolTipText("Go Up One Level");
        setImageDescriptor(Activator.getImageDescriptor("icons/stock/ArrowUp_c_24.png"));
    }
    
    public void run() {
        EclipseApplication.getInstance().goUp();
    }
}
