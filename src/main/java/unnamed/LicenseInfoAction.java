package unnamed;

import org.eclipse.jface.action.Action;

/**
 * Menu action that asks the application to show its registration information.
 */
public class LicenseInfoAction extends Action {

	public LicenseInfoAction() {
		super("License Info");
	}

	public void run() {
		EclipseApplication.getInstance().showRegistration();
	}
}
