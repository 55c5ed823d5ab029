/*
 * Runnable holding a RefreshListener; running it calls updateActions on that listener's out
 * object.
 */
package unnamed;

class ActionBarRefreshTask implements Runnable {
    final RefreshListener owner;

    ActionBarRefreshTask(RefreshListener owner) {
        this.owner = owner;
    }

    public void run() {
        owner.out.updateActions();
    }
}
