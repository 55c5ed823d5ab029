/*
 * Page listener that registers a fresh PartListener on each newly opened workbench page and
 * ignores page activation and closing.
 */
package unnamed;

import org.eclipse.ui.IPageListener;
import org.eclipse.ui.IWorkbenchPage;

class WorkbenchPageListener implements IPageListener {
final WorkbenchActionBarAdvisor advisor;

WorkbenchPageListener(WorkbenchActionBarAdvisor advisor) {
	this.advisor = advisor;
}
public void pageActivated(IWorkbenchPage page) {
}
public void pageClosed(IWorkbenchPage page) {
}
public void pageOpened(IWorkbenchPage page) {
	page.addPartListener(new PartListener(this));
}
}
