/*
 * Forwards Notifier callbacks to an Eclipse progress monitor: notifyItem begins a task with its
 * total units, notifyCount reports units worked, and notifyDone finishes.
 */
package unnamed;

import org.eclipse.core.runtime.IProgressMonitor;

public class ProgressMonitorAdapter implements Notifier {
	IProgressMonitor monitor;

	public ProgressMonitorAdapter(IProgressMonitor monitor) {
		this.monitor = monitor;
	}
	
	public void notifyItem(String name, int units) {
		monitor.beginTask(name, units);
	}

	public void notifyCount(int count) {
		monitor.worked(count);
	}

	public void notifyDone() {
		monitor.done();
	}
}
