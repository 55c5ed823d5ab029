/*
 * JFace action whose run hands the convert-to-task-list confirmation to the application instance.
 */
package unnamed;

import org.eclipse.jface.action.Action;

public class ConvertToTaskListAction extends Action {

	public ConvertToTaskListAction() {
		super("Convert to Task li&st...");
	}

	public void run() {
		EclipseApplication.getInstance().confirmConvertToTaskList();
	}
}
