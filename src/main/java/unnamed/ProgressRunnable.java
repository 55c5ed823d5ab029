package unnamed;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

import com.fensalix.bfolders.base.ProgressTask;

/**
 * Adapts progress task to runnable.
 *
 */
class ProgressRunnable implements IRunnableWithProgress {

    ProgressTask operation;

    /**
     * Create new instance.
     *
     * @param operation task to run
     */
    public ProgressRunnable(ProgressTask operation) {
        this.operation = operation;
    }

    /**
     * Wraps the monitor so the task depends only on the ProgressTask monitor type.
     */
    public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
        operation.run(new ProgressMonitorAdapter(monitor));
    }
}
