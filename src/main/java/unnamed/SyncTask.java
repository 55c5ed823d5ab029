/*
 * Runnable that calls updateActions on the given adapter's owner, as OwnerRefreshTask does.
 */
package unnamed;

class SyncTask implements Runnable {
    final ContentListenerAdapter owner;

    SyncTask(ContentListenerAdapter owner) {
        this.owner = owner;
    }

    public void run() {
        owner.owner.updateActions();
    }
}
