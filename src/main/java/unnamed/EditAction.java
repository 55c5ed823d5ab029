/*
 * Action labelled "Edit (F2)" with a pencil icon; running it calls editItem on the
 * EclipseApplication singleton.
 */
package unnamed;

import com.fensalix.bfolders.eclipse.Activator;

import org.eclipse.jface.action.Action;

public class EditAction extends Action {
	public EditAction() {
	    super();
	    setText("Edit (F2)");
	    setToolTipText("Edit (F2)");
        setImageDescriptor(Activator.getImageDescriptor("icons/stock/Pencil3_c_24.png"));
	}
	
    public void run() {
    	EclipseApplication.getInstance().editItem();
	}
}
