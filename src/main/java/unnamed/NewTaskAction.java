/*
 * Action labelled Task, with one icon for both enabled and disabled states, whose run asks the
 * application singleton to create a jla:Task item.
 */
package unnamed;

import com.fensalix.bfolders.eclipse.Activator;

import org.eclipse.jface.action.Action;

public class NewTaskAction extends Action {

	public static final String NEW_TASK_ID = "com.fensalix.bfolders.newTask";
	
	public NewTaskAction() {
		
		super("&Task");
		setId(NEW_TASK_ID);
		// Using the same id as the action definition ties the action to the command of that id, so
		// key bindings for the command reach it.
		setActionDefinitionId(NEW_TASK_ID);
		setImageDescriptor(Activator.getImageDescriptor("icons/stock/Task4_c_16.png"));
		setDisabledImageDescriptor(Activator.getImageDescriptor("icons/stock/Task4_c_16.png"));
	}
	
	@Override
	public void run() {
		EclipseApplication.getInstance().createItem("jla:Task");
	}
	
}
