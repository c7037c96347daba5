/*
 * Answers process questions from the running-process list supplied by DeviceIdProvider: the name
 * of a pid, whether this is the main process (its name equals the package name), and whether this
 * process is in the foreground.
 */
package com.cytavel.hotfix.util

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Process
import com.cytavel.device.DeviceIdProvider

object ProcessUtil {
    fun getProcessName(context: Context, pid: Int): String? {
        val runningAppProcessInfo = getRunningProcesses(context)
        // Returns null if the list is unavailable or has no entry for the pid. In that case
        // isMainProcess reports false.
        return runningAppProcessInfo?.find { it.pid == pid }?.processName
    }

    fun isMainProcess(context: Context): Boolean {
        return context.packageName == getProcessName(context, Process.myPid())
    }

    fun isInForeground(context: Context): Boolean {
        // Below Android O this reports foreground without checking. From O on, only an entry for
        // this pid with foreground or foreground-service importance counts.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return true
        return getRunningProcesses(context)?.let { processList ->
            processList.find { process ->
                process.pid == Process.myPid() &&
                    process.importance in listOf(
                    ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND,
                    ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE
                )
            }
        } != null
    }

    fun getRunningProcesses(context: Context): MutableList<ActivityManager.RunningAppProcessInfo>? {
        return DeviceIdProvider.getRunningAppProcesses(context)
    }
}
