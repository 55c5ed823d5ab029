package unnamed;

/**
 * Notifies the listener of the owning model change listener.
 */
class DataRefreshTask implements Runnable {
    final ModelChangeListener owner;

    DataRefreshTask(ModelChangeListener listener) {
        owner = listener;
    }

    public void run() {
        // Reaches the listener through the owner's own owner when run.
        owner.owner.updateStatus();
    }
}
