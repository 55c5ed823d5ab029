/*
 * Clears the checked state of the listener's owner, and does nothing when it is already unchecked.
 */
package unnamed;

class UncheckTask implements Runnable {
    final DelayedMenuHideListener owner;

    UncheckTask(DelayedMenuHideListener listener) {
        owner = listener;
    }

    public void run() {
        if (owner.owner.isChecked()) {
            owner.owner.setChecked(false);
        }
    }
}
