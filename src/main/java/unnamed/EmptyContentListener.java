/*
 * Answers progress and change callbacks with empty bodies, so a subclass overrides only the events
 * it cares about, as ContentListenerAdapter does.
 */
package unnamed;

public class EmptyContentListener implements ProgressListener {

	public void onBusyChanged(boolean isBusy) {
		// do nothing

	}

	public void onCancel() {
		// do nothing

	}

	public void onStart() {
		// do nothing

	}

    public void onItemChanged(ValueChangedEvent event) {

    }

    public void onVisibleChanged(boolean visible) {

    }

    public void onEnabledChanged(boolean enabled) {

    }

    public void onFinish() {

    }

    public void onRefresh() {

    }

}
