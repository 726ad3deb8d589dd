/*
 * Sets the given network request, which may be null, as the job's network requirement.
 */
package work.jobs

import android.app.job.JobInfo
import android.net.NetworkRequest

fun applyRequiredNetwork(
    builder: JobInfo.Builder,
    request: NetworkRequest?,
) {
    builder.setRequiredNetwork(request)
}
