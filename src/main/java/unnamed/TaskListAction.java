package unnamed;

import com.fensalix.bfolders.eclipse.Activator;

import org.eclipse.jface.action.Action;

/**
 * Menu action labelled Task list, with S as its mnemonic and the same icon whether enabled or
 * disabled, that asks the application to create an item of type jla:TaskList.
 */
public class TaskListAction extends Action {
	
	public TaskListAction() {
		super("Task li&st");
		setImageDescriptor(Activator.getImageDescriptor("icons/stock/Tasklist4_c_16.png"));
		setDisabledImageDescriptor(Activator.getImageDescriptor("icons/stock/Tasklist4_c_16.png"));
	}
	
	public void run() {
		EclipseApplication.getInstance().createItem("jla:TaskList");
	}

}
