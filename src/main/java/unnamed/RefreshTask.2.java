package unnamed;

class RefreshTask implements Runnable {
    final RefreshListener owner;

    RefreshTask(RefreshListener owner) {
        this.owner = owner;
    }

    public void run() {
        owner.owner.refresh();
    }
}
