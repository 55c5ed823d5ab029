/*
 * State listener that answers only onChanged, by scheduling an ActionBarRefreshTask built from
 * this listener in the background; the other callbacks do nothing.
 */
package unnamed;

import com.fensalix.bfolders.base.StateListener;

final class RefreshListener implements StateListener {
	RefreshListener(WorkbenchActionBarAdvisor out) {
		this.out = out;
	}

	public void onChanged() {
		EclipseApplication.getInstance().runInBackground(new ActionBarRefreshTask(this));
	}

	public void onParentChanged(Object parent) {
	}

	public void onSelectionChanged(Object[] selection) {
	}

	public void onSelectedChanged(Object value) {
	}

	public void onReset() {
	}

	final WorkbenchActionBarAdvisor out;
}
