/*
 * Menu action whose run asks the application singleton to confirm a conversion to a task; the &
 * marks T as the mnemonic.
 */
package unnamed;

import org.eclipse.jface.action.Action;

public class ConvertToTaskAction extends Action {
	public ConvertToTaskAction() {
		super("Convert to &Task...");
	}
	public void run() {
		EclipseApplication.getInstance().confirmConvertToTask();
	}
}
