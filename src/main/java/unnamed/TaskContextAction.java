/*
 * Menu action labelled Task context with x as mnemonic; running it asks the application to create
 * a new jla:TaskContext item.
 */
package unnamed;

import com.fensalix.bfolders.eclipse.Activator;

import org.eclipse.jface.action.Action;

public class TaskContextAction extends Action {
	
	public TaskContextAction() {
		super("Task conte&xt");
		setImageDescriptor(Activator.getImageDescriptor("icons/stock/EMail__Black_il_16.png")); //$NON-NLS-1$
	}
	
	@Override
	public void run() {
		// Creates a new jla:TaskContext item.
		EclipseApplication.getInstance().createItem("jla:TaskContext");
	}

}
