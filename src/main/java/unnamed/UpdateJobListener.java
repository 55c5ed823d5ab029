/*
 * Job listener that, once the update job finishes, hands the job to an UpdateJobRunner through
 * owner.runLater instead of acting inside done itself.
 */
package unnamed;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.update.ui.UpdateJob;

/**
 * Called when the update job is complete.
 */
class UpdateJobListener extends JobChangeAdapter {
    final EclipseApplication owner;
    private final UpdateJob job;

    UpdateJobListener(final EclipseApplication application, UpdateJob job) {
        owner = application;
        this.job = job;
    }

    @Override
    public void done(IJobChangeEvent event) {
        owner.runLater(new UpdateJobRunner(this, job));
    }
}
