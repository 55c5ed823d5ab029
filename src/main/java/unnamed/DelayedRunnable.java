package unnamed;

/**
 * Runs on the UI thread and schedules the runnable there after the delay.
 */
class DelayedRunnable implements Runnable {
	final EclipseApplication owner;
	private final int delay;
	private final Runnable runnable;

	DelayedRunnable(EclipseApplication owner, int delay, Runnable runnable) {
		this.owner = owner;
		this.delay = delay;
		this.runnable = runnable;
	}

	public void run() {
		owner.getShell().getDisplay().timerExec(delay, runnable);
	}
}
