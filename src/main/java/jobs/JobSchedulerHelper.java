/*
 * Cancels the job by its fixed id. JobScheduler.cancel does nothing when no job with that id is
 * pending.
 */
package jobs;

import android.app.job.JobScheduler;

/** Calls on the media content job, which MediaHelper schedules under id 10001. */
public final class JobSchedulerHelper {
    private JobSchedulerHelper() {
    }

    public static void cancelJob(JobScheduler scheduler) {
        scheduler.cancel(10001);
    }
}
