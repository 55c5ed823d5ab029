package unnamed;

import org.eclipse.jface.action.Action;

public class ConvertToTaskAction2 extends Action {
	/**
	 * The & marks the mnemonic letter in the JFace label.
	 */
	public ConvertToTaskAction2() {
		super("Convert to &Task...");
	}
	public void run() {
		EclipseApplication.showNewFolderDialog().confirmConvertToTask();
	}
}
