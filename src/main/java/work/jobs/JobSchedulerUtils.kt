/*
 * Returns the scheduler's pending jobs as a list of job descriptions.
 */
package work.jobs

import android.app.job.JobInfo
import android.app.job.JobScheduler

object JobSchedulerUtils {

    fun getPendingJobs(jobScheduler: JobScheduler): List<JobInfo> = jobScheduler.allPendingJobs
}
