package unnamed;

class ReloadTask implements Runnable {
    final ContentListenerAdapter owner;

    ReloadTask(ContentListenerAdapter owner) {
        this.owner = owner;
    }

    public void run() {
        owner.owner.refresh();
    }
}
