package unnamed;

import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Updates the actions whenever another part (the main view or a browser view) becomes active.
 */
class PartListener implements IPartListener {
	final WorkbenchPageListener owner;

	PartListener(WorkbenchPageListener owner) {
		this.owner = owner;
	}

	public void partActivated(IWorkbenchPart part) {
		owner.advisor.updateActions();
	}

	public void partBroughtToTop(IWorkbenchPart part) {
	}

	public void partClosed(IWorkbenchPart part) {
		owner.advisor.updateActions();
	}

	public void partDeactivated(IWorkbenchPart part) {
	}

	public void partOpened(IWorkbenchPart part) {
	}
}
