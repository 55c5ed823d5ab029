package unnamed;

class RunTask implements Runnable {
    final EclipseApplication owner;

    RunTask(EclipseApplication application) {
        owner = application;
    }

    public void run() {
        // Wraps owner.editItem() so it can be passed wherever a Runnable is taken.
        owner.editItem();
    }
}
