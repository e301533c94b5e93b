package analytics.yandex

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Process

/**
 * Checks if current app process is main one
 *
 * @receiver is required to get system service
 * @param applicationId is app id that will be used as main process name, defaults to the package name
 */
fun Application.isMainProcess(applicationId: String = packageName): Boolean {
    // Stays null if the system returns no process list or none matches this pid.
    var processName: String? = null
    val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val processes = manager.runningAppProcesses
    val myPid = Process.myPid()
    if (processes != null) {
        val myProcess = processes.firstOrNull { it.pid == myPid }
        myProcess?.let {
            processName = it.processName
        }
    }
    // An unknown process name is compared as an empty string.
    return (processName ?: "") == applicationId
}
