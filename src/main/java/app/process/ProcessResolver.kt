/*
 * Builds ProcessDetails records that describe Android processes, either from values the caller
 * passes in or from the ActivityManager's list of running processes. listSameUidProcesses keeps
 * only processes sharing this app's uid and flags the one whose name equals the app's own process
 * name. currentProcessInfo looks for the entry with this process's pid in that list. If there is
 * no such entry, it builds a record from the process name for the running API level, with
 * importance 0.
 */
package app.process

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import app.report.CrashReport.Session.Event.App.ProcessDetails

object ProcessResolver {

    /**
     * Delegates with isCurrent left false, so the result is never flagged as the default process.
     */
    fun createProcessInfo(processName: String, pid: Int, importance: Int): ProcessDetails {
        return createProcessInfoFlagged(processName, pid, importance)
    }

    fun createProcessInfoFlagged(
        processName: String,
        pid: Int = 0,
        importance: Int = 0,
        isCurrent: Boolean = false,
    ): ProcessDetails {
        return ProcessDetails.builder()
            .setProcessName(processName)
            .setPid(pid)
            .setImportance(importance)
            .setDefaultProcess(isCurrent)
            .build()
    }

    fun listSameUidProcesses(context: Context): List<ProcessDetails> {
        // A failed cast or a null runningAppProcesses gives an empty list, not an exception.
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val processes = manager?.runningAppProcesses.orEmpty()
        val currentUid = context.applicationInfo.uid
        val currentProcessName = context.applicationInfo.processName
        return processes
            .filterNotNull()
            .filter { it.uid == currentUid }
            .map {
                ProcessDetails.builder()
                    .setProcessName(it.processName)
                    .setPid(it.pid)
                    .setImportance(it.importance)
                    // flags the process that carries the app's own process name
                    .setDefaultProcess(it.processName == currentProcessName)
                    .build()
            }
    }

    fun currentProcessInfo(context: Context): ProcessDetails {
        val pid = Process.myPid()
        // The fallback record has importance 0 and isCurrent false.
        return listSameUidProcesses(context).firstOrNull { it.pid == pid }
            ?: createProcessInfoFlagged(currentProcessName(), pid)
    }

    private fun currentProcessName(): String {
        // API levels above TIRAMISU read Process.myProcessName(). Levels P through TIRAMISU use
        // Application.getProcessName(), with null turned into an empty string. Anything older
        // yields an empty name.
        return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            Process.myProcessName()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Application.getProcessName().orEmpty()
        } else {
            ""
        }
    }
}
