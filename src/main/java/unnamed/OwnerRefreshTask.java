/*
 * Runnable that calls updateActions on the owner of the given content listener adapter.
 */
package unnamed;

class OwnerRefreshTask implements Runnable {
    final ContentListenerAdapter owner;

    OwnerRefreshTask(ContentListenerAdapter owner) {
        this.owner = owner;
    }

    public void run() {
        owner.owner.updateActions();
    }
}
