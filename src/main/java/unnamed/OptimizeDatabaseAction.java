package unnamed;

import org.eclipse.jface.action.Action;

/**
 * Menu action that hands off to the application's confirmOptimize prompt.
 */
public class OptimizeDatabaseAction extends Action {
	
	public OptimizeDatabaseAction() {
		super("Optimize database...");
	}
	
	public void run() {
		EclipseApplication.getInstance().confirmOptimize();
	}
	
}
