/*
 * Handles a tap on the onboarding notification. If the broadcast carries the id extra, it rebuilds
 * AnalystData from the extras and reports it through AnalystHolder.notifyPushReturned. In every
 * case it then starts an activity that brings the app to the front.
 */
package com.dradario.onboarding.notification.activitycallbacks

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import notification.analyst.api.AnalystData
import notification.analyst.api.AnalystHolder

class ReturnOnboardingNotificationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // A broadcast without idExtra sends no report, but the app is still opened.
        if (intent.hasExtra("idExtra")) {
            intent.extras?.also { bundle ->
                val msg = bundle.getString("msgExtra", "")
                val sound = bundle.getString("soundExtra", "")
                val picture = bundle.getString("pictureExtra", "")
                val id = bundle.getString("idExtra", "")
                AnalystHolder.notifyPushReturned(AnalystData(msg, sound, picture, id))
            }
        }
        context.startActivity(getReturnIntent(context))
    }

    private fun createLauncherIntent(context: Context): Intent = Intent().apply {
        // getLaunchIntentForPackage returns null for a package without a launcher activity, and
        // the !! then throws a NullPointerException.
        component = context.packageManager.getLaunchIntentForPackage(context.packageName)!!.component
        action = Intent.ACTION_MAIN
        addCategory(Intent.CATEGORY_LAUNCHER)
        // A receiver's context has no task of its own, so starting an activity from it needs
        // NEW_TASK.
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    // Brings the app's existing task to the front, falling back to the launcher intent.
    private fun getReturnIntent(context: Context): Intent =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ((context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
                        .appTasks.firstOrNull()?.taskInfo?.baseIntent
                        ?.apply { addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) }
                        ?: createLauncherIntent(context))
            } else {
                // appTasks is unavailable before API 21, so older devices always get the launcher
                // intent.
                createLauncherIntent(context)
            }
}
