/*
 * Implements RecordStore over a JcrNodeSyncer by running each long operation as a task on a
 * private AsyncExecutor while the calling thread polls until the executor is idle. Tasks get this
 * object, and methods returning data read the shared result field after the wait, so one operation
 * runs at a time per instance. Reads of root, info and size go straight to the store, and release
 * must be the last call because it stops the executor.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

class RetryingConnection implements RecordStore {

    /**
     * While polling, ioTask runs once more than this many milliseconds pass since the wait began
     * or since its last run.
     */
    private static final int KEEPALIVE_INTERVAL_MS = 12500;

    /**
     * Each unfinished poll multiplies the wait by this factor, capped at MAX_BACKOFF_MS.
     */
    private static final float BACKOFF_FACTOR = 1.1f;
    private static final int MAX_BACKOFF_MS = 200;
    private static final int INITIAL_BACKOFF_MS = 5;

    JcrNodeSyncer store;
    AsyncExecutor executor;
    IoTask ioTask;
    Object result;

    RetryingConnection(JcrNodeSyncer store, IoTask ioTask) {
        this.ioTask = ioTask;
        this.store = store;
        // Started here, so each instance keeps a worker running until release.
        this.executor = new AsyncExecutor();
        executor.start();
    }

    /**
     * An AppException, RuntimeException or Error cause is rethrown as itself; any other cause
     * leaves this method without throwing.
     */
    private void rethrowCause(InvocationTargetException e)
            throws AppException {

        if (e.getCause() instanceof AppException) {
            throw (AppException)e.getCause();
        } else if (e.getCause() instanceof RuntimeException) {
            throw (RuntimeException)e.getCause();
        } else if (e.getCause() instanceof Error) {
            throw (Error)e.getCause();
        }
    }

    private void runOperation(SyncOperation operation)
            throws AppException {

        executor.submit(operation);
        try {
            if (false) {
                throw (InvocationTargetException) null;
            }
            int delay = INITIAL_BACKOFF_MS;
            long lastIoTimestamp = System.currentTimeMillis();
            // A failure inside the task surfaces from isIdle as an InvocationTargetException,
            // which ends the loop in the catch below.
            while (true) {
                try {
                    if (delay < 20) {
                        Thread.yield();
                    } else {
                        Thread.sleep(delay);
                    }
                } catch (InterruptedException ignoredException) {
                }
                if (executor.isIdle()) {
                    break;
                }
                delay = (int)(delay * BACKOFF_FACTOR);
                if (delay > MAX_BACKOFF_MS) {
                    delay = MAX_BACKOFF_MS;
                }
                long t = System.currentTimeMillis();
                if (t - lastIoTimestamp > KEEPALIVE_INTERVAL_MS) {
                    lastIoTimestamp = t;
                    try {
                        // An ioTask failure is swallowed so it cannot abort the wait for the
                        // operation.
                        ioTask.execute();
                    } catch (Throwable ignoredError) {
                    }
                }
            }
        } catch (InvocationTargetException e) {
            rethrowCause(e);
        }
    }

    public ComparisonResult createRecords(
            List records,
            byte n,
            Notifier notifier,
            String desc)
            throws AppException {

        runOperation(new CreateRecordsTask(
            this, records, n, notifier, desc));
        // The cast requires the task to leave a ComparisonResult in result.
        return (ComparisonResult)result;
    }

    public VersionVector readRoot() {
        return store.readRoot();
    }

    public Guid readInfo()
            throws WrappedException2 {

        return store.readInfo();
    }

    public long getSize()
            throws WrappedException2 {

        return store.getSize();
    }

    public List loadChildren(
            VersionVector itemId,
            byte n,
            Notifier notifier,
            String desc)
            throws AppException {

        runOperation(new OpenTask(
                this, itemId, n, notifier, desc));
        return (List)result;
    }

    public void storeRecords(
            List records,
            byte n,
            Notifier notifier,
            String desc)
            throws AppException {

        runOperation(new SaveTask(
                this, records, n, notifier, desc));
    }

    public List copyRecords(
            List records,
            byte n,
            Notifier notifier,
            String desc)
            throws AppException {

        runOperation(new CopyRecordsTask(
                this, records, n, notifier, desc));
        return (List)result;
    }

    public void writeFile(
            Notifier notifier,
            String desc)
            throws AppException {

        runOperation(new RemoveTask(this, notifier, desc));
    }

    public void commit()
            throws AppException {

        runOperation(new CommitTask(this));
    }

    /**
     * No operation may follow, since runOperation would submit to a null executor.
     */
    public void release() {
        store.release();
        executor.stop();
        executor = null;
    }

    public void writeBlock(int blockId, byte[] data) {
        // Block writes and close are refused through this wrapper with an AssertionError.
        throw new AssertionError();
    }

    public void close() {
        throw new AssertionError();
    }

    public void deleteRecords(
            List records,
            byte n,
            Notifier notifier,
            String desc)
            throws AppException {

        runOperation(new DeleteRecordsTask(
            this, records, n, notifier, desc));
    }
}
