package work.jobs

import android.app.job.JobScheduler

object NamespacedJobSchedulers {
    // Scheduler limited to the WorkManager job namespace.
    fun getNamespacedScheduler(jobScheduler: JobScheduler): JobScheduler {
        // Jobs outside this namespace are neither listed nor cancelled through the returned
        // scheduler.
        val namespaced = jobScheduler.forNamespace("androidx.work.systemjobscheduler")
        return namespaced
    }
}
