/*
 * Runs one submitted SyncOperation at a time on a single non-daemon worker thread. start launches
 * the loop, submit hands over an operation and wakes the worker, and isIdle is polled until the
 * slot clears, rethrowing any failure wrapped in InvocationTargetException. stop ends the loop and
 * joins the thread.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;

public class AsyncExecutor {
	
	private Thread thread;
	private Throwable failure;
	private SyncOperation pending; 
	private boolean stopped;
	
	/**
	 * Callable once; a second call, or a call after stop, throws IllegalStateException.
	 */
	void start() {
		synchronized(this) {
			if (stopped || thread != null) {
				throw new IllegalStateException();
			}
			thread = new Thread(new Runnable() {
				public void run() {
					runLoop();
				}
			});
			thread.setName("Async executor"); //$NON-NLS-1$
			thread.setDaemon(false);
			thread.start();
		}
	}
	
	final void runLoop() {
		while (!stopped) {
			SyncOperation op;
			synchronized(this) {
				op = pending;
				if (op == null) {
					try {
						// Timed wait, so the loop rechecks stopped at least every three seconds
						// even without a notify.
						wait(3000L);
					} catch (InterruptedException e) {}
					continue;
				}
			}
			if (op != null) {
				try {
					pending.execute();
					synchronized(this) {
						failure = null;
						pending = null;
					}
				} catch (Throwable ex) {
					synchronized(this) {
						failure = ex;
						pending = null;
					}
				}
			}
		}
	}
	
	void stop() {
		Thread t;
		synchronized (this) {
			t = this.thread;
			if (t == null) {
				throw new IllegalStateException();
			}
			stopped = true;
			notify();
		}
		try {
			t.join();
		} catch (InterruptedException e) {}
	}
	
	void submit(SyncOperation op) {
		synchronized(this) {
			if (pending != null) {
				throw new IllegalStateException("AsyncExecutor can execute only one runnable at a time");
			}
			pending = op;
			failure = null;
			notify();
		}
	}
	
	boolean isIdle() {
		synchronized(this) {
			if (failure != null) {
				throw sneak(new InvocationTargetException(failure));
            }
			return pending == null;
		}
	}
	
    /**
     * The cast to T is erased, so a checked exception escapes undeclared; the return type only
     * lets callers write throw.
     */
    private static <T extends Throwable>
    RuntimeException sneak(Throwable e) throws T {
        throw (T) e;
    }

}
