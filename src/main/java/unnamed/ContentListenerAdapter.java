/*
 * Reacts to item, visibility and enabled changes by queuing an OwnerRefreshTask built from this
 * adapter through the application's runLater, so the work runs later instead of inside the
 * callback. All other events keep EmptyContentListener's empty bodies.
 */
package unnamed;

final class ContentListenerAdapter extends EmptyContentListener {
	/**
	 * Advisor passed in at construction; the queued OwnerRefreshTask receives this adapter and can
	 * reach the advisor through this field.
	 */
	final WorkbenchActionBarAdvisor owner;

	ContentListenerAdapter(WorkbenchActionBarAdvisor winBar) {
		this.owner = winBar;
	}

	@Override
	public void onItemChanged(ValueChangedEvent event) {
		EclipseApplication.getInstance().runLater(new OwnerRefreshTask(this));
	}

	@Override
	public void onVisibleChanged(boolean visible) {
		EclipseApplication.getInstance().runLater(new OwnerRefreshTask(this));
	}

	@Override
	public void onEnabledChanged(boolean enabled) {
		EclipseApplication.getInstance().runLater(new OwnerRefreshTask(this));
	}
}
