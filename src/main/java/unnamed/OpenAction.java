package unnamed;

import org.eclipse.jface.action.Action;

public class OpenAction extends Action {
	public OpenAction() {
		super("Open");
	}

	@Override
	public void run() {
		// Running this action only brings the application window to the front.
		EclipseApplication.getInstance().bringToFront();
	}

}
