/*
 * Builds analytics events for the download library and sends them through HiUbtManager, each under
 * the "platform" category with a fixed event name. Task-level reports read timing, type, mode and
 * end cause from DownloadTaskQueue.getTaskInfo, so that info should already be recorded for the
 * task. Timing reports send nothing when a derived duration falls outside fixed bounds. The
 * ConnectivityManager used for the Wi-Fi check is created lazily from the OkDownload context and
 * cached on DownloadUtils, where both objects share it.
 */
package com.cytavel.filedownload.library_filedownload.utils

import android.content.Context
import android.content.ContextWrapper
import android.net.ConnectivityManager
import com.cytavel.android.component.logger.core.HbLogger
import com.cytavel.filedownload.library_filedownload.queue.DownloadTaskBean
import com.cytavel.filedownload.library_filedownload.queue.DownloadTaskQueue
import com.cytavel.filedownload.library_filedownload.queue.PriorityType
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.UbtPointEvent
import com.cytavel.hiubt.utils.NetworkUtils
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.OkDownload
import com.liulishuo.okdownload.core.Util
import com.liulishuo.okdownload.core.cause.EndCause
import java.util.HashMap
import javax.net.ssl.SSLException

internal object DownloadReporter {

    var enabled:Boolean = false

    /**
     * Returns time1 minus time2, or 0 when either is null, so a missing timestamp passes the range
     * checks in reportTaskInfo as a zero duration.
     */
    private fun diffTime(time1:Long?,time2:Long?):Long{
        if(time1 != null && time2 != null){
            return time1 - time2
        }
        return 0L
    }

    /**
     * Null or empty input gives an empty result; otherwise the text after the two replace calls is
     * returned, so the result is never null and can go straight into an event field.
     */
    fun cleanString(oldT: String?):String{
        return oldT.takeIf { oldT?.isNotEmpty() == true }
            ?.replace("","")
            ?.replace("","") ?: ""
    }

    /**
     * Records that an item was copied from the app's assets; DownloadUtils.processAssets calls it
     * after a successful write.
     */
    fun reportCopyFile(downloadTaskItem: DownloadTaskBean.DownloadTaskItem){
        val event = UbtPointEvent("filedownload_copy_file","platform")
        val name = downloadTaskItem.name
        val fileName = downloadTaskItem.assetName
        event.putBusinessInfo("name",name)
        event.putBusinessInfo("fileName",fileName)
        HiUbtManager.getInstance().trackEvent(event)
    }

    /**
     * A null moduleKey is sent as an empty value through cleanString, not as null.
     */
    fun reportPriority(priorityType: PriorityType, moduleKey: String?){
        val event = UbtPointEvent("filedownload_priority","platform")
        event.putBusinessInfo("moduleKey",cleanString(moduleKey))
        event.putBusinessInfo("priorityType",priorityType.name)
        HiUbtManager.getInstance().trackEvent(event)
    }

    /**
     * Sends one timing event per finished task, unless any of the three derived durations is out
     * of range, in which case nothing is logged or sent. Example: enqueue 1000, start 5000, end
     * 65000 gives wait 4000, real cost 60000 and total 64000, all within bounds, so the event goes
     * out.
     */
    fun reportTaskInfo(task: DownloadTask) {
        val event = UbtPointEvent("filedownload_info","platform")
        val taskInfo = DownloadTaskQueue.getTaskInfo(task)
        // Unwraps one ContextWrapper layer to get the base context, which is used only for the
        // network state in the log message.
        val app = if (OkDownload.with().context() is ContextWrapper) (OkDownload.with().context() as ContextWrapper).baseContext else OkDownload.with().context()
        val enqueueTime = taskInfo.enqueueTime
        //保护一下不合理的时间
        val waitTime = diffTime(taskInfo.startTime,enqueueTime)
        // Negative waits from out-of-order timestamps and waits above 60 * 1000 (one minute for
        // millisecond timestamps) are discarded.
        if(waitTime < 0 || waitTime > 60 * 1000L){
            return
        }
        val realCostTime = diffTime(taskInfo.endTime,taskInfo.startTime)
        // The download time and the total time below share a cap of 3 * 60 * 1000, three minutes
        // in milliseconds.
        if(realCostTime < 0 || realCostTime > 3 * 60 * 1000L){
            return
        }
        val totalCostTime = diffTime(taskInfo.endTime,enqueueTime)
        if(totalCostTime < 0 || totalCostTime > 3 * 60 * 1000L){
            return
        }
        val key = cleanString(task.url)
        // Creates the shared ConnectivityManager on first use; reportTrace does the same, so
        // whichever runs first fills the cache.
        if (DownloadUtils.connectivityManager == null) {
            DownloadUtils.connectivityManager = OkDownload.with().context().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        }
        event.putBusinessInfo("taskUrl",task.url)
        event.putBusinessInfo("taskKey",key)
        event.putBusinessInfo("taskFileSize",("${task.file?.length()}"))
        event.putBusinessInfo("taskWaitTime","$waitTime")
        event.putBusinessInfo("taskRealCostTime","${realCostTime * 0.1}")
        event.putBusinessInfo("taskTotalCostTime","$totalCostTime")
        event.putBusinessInfo("taskType",taskInfo.taskType.name)
        event.putBusinessInfo("taskMode",taskInfo.taskMode.name)
        // Non-Wi-Fi networks are sent as an empty value and Wi-Fi as "Wifi"; reportTrace sends the
        // same check as "0" or "1".
        event.putBusinessInfo("taskNetworkState", if (Util.isNetworkNotOnWifiType(DownloadUtils.connectivityManager)) "" else "Wifi")
        val causename = taskInfo.endCause?.name
        event.putBusinessInfo("endCause",causename ?: "")
        val msg = "taskKey= $key\n" +
            "taskStartTime: ${taskInfo.startTime} - taskEnqueueTime: ${taskInfo.enqueueTime} = taskWaitTime:$waitTime\n" +
            "taskEndTime: ${taskInfo.endTime} - taskStartTime: ${taskInfo.startTime} = taskRealCostTime:$realCostTime\n" +
            "taskEndTime: ${taskInfo.endTime} - taskEnqueueTime: ${taskInfo.enqueueTime} = taskTotalCostTime=$totalCostTime\n" +
            "taskType: ${taskInfo.taskType.name}\n"+
            "taskMode: ${taskInfo.taskMode.name}\n"+
            "taskNetworkState: ${NetworkUtils.getNetworkState(app)}"
        // The log lists each raw timestamp next to the difference computed from it, so reported
        // durations can be checked by hand.
        HbLogger.i("DownloadTaskQueue",msg)
        HiUbtManager.getInstance().trackEvent(event)
    }

    /**
     * Reports only abnormal endings: a null task or EndCause.COMPLETED sends nothing. costTime
     * runs from the caller's startTime to now, not from the queue's recorded times.
     */
    fun reportException(task: DownloadTask?, cause: EndCause, realCause: Exception?, startTime:Long){
        val event = UbtPointEvent("filedownload_exception","platform")
        task?: return
        if(cause != EndCause.COMPLETED){
            val taskInfo = DownloadTaskQueue.getTaskInfo(task)
            val key = cleanString(task.url)
            val costTime = System.currentTimeMillis() - startTime
            event.putBusinessInfo("taskKey",key)
            event.putBusinessInfo("taskType",taskInfo.taskType.name)
            event.putBusinessInfo("taskCostTime","${costTime}")
            // endCause is read from the queue's stored task info rather than from the cause
            // parameter.
            val causename = taskInfo.endCause?.name
            event.putBusinessInfo("endCause",causename ?: "")
            // isCustom "0" marks failures reported here; reportCustomException uses the same event
            // name with "1".
            event.putBusinessInfo("isCustom","0")
            if(realCause != null) {
                // SSL failures are sent with one fixed text instead of the exception message;
                // other exceptions send their message, which may be null.
                val realCauseStr = if(realCause is SSLException) "SSLException: Read error: I/O error during system call, Software caused connection abort" else realCause.message
                event.putBusinessInfo("realCause",realCauseStr)
            } else {
                // Without an exception, the stored end cause name is used as the cause text.
                event.putBusinessInfo("realCause", taskInfo.endCause?.name ?: "")
            }
            HiUbtManager.getInstance().trackEvent(event)
        }
    }

    /**
     * Sends a free-form diagnostic message with the current Wi-Fi state; task URL and file size
     * are added only when a task is given, so DownloadUtils passes null for errors outside any
     * task.
     */
    fun reportTrace(task: DownloadTask?, msg:String?){
        val event = UbtPointEvent("filedownload_trace","platform")
        if (DownloadUtils.connectivityManager == null) {
            DownloadUtils.connectivityManager = OkDownload.with().context().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        }
        event.putBusinessInfo("taskWifiState", if (Util.isNetworkNotOnWifiType(DownloadUtils.connectivityManager)) "0" else "1")
        task?.let {
            event.putBusinessInfo("taskUrl",it.url)
            event.putBusinessInfo("taskFileSize","${it.file?.length()}")
        }
        event.putBusinessInfo("msg",msg)
        HiUbtManager.getInstance().trackEvent(event)
    }

    /**
     * Sends a whole-queue duration only for queues of at least 8 items and only when the elapsed
     * time is between 0 and 10 minutes in milliseconds; a null startTime sends nothing. Example:
     * size 10 started 90000 ms ago gives queueDownloadTime 90000.
     */
    fun reportQueueFinish(startTime:Long?,size:Int){
        startTime ?: return
        if(size < 8){
            return
        }
        val costTime = System.currentTimeMillis() - startTime
        //额外加一个时间保护，防止时间不对需要被过滤
        if(costTime > 10 * 60 * 1000 || costTime < 0){
            return
        }
        val event = UbtPointEvent("filedownload_queue","platform")

        event.putBusinessInfo("queueDownloadTime","${costTime}")
        event.putBusinessInfo("queueSize",size)
        HiUbtManager.getInstance().trackEvent(event)
        DownloadTaskQueue.logMessage("queue finish durtime=$costTime,size=$size")
    }

    /**
     * Used for failures found by this library's own code, such as asset copy errors; it carries
     * only the key, the message and isCustom, with no task info.
     */
    fun reportCustomException(url:String?, msg:String){
        val event = UbtPointEvent("filedownload_exception","platform")

        val key = cleanString(url)
        event.putBusinessInfo("taskKey",key)
        event.putBusinessInfo("realCause", msg)
        event.putBusinessInfo("isCustom","1")
        HiUbtManager.getInstance().trackEvent(event)
    }

    /**
     * Any exception while building or sending the event is caught and printed, so module-load
     * reporting never throws to the caller.
     */
    fun reportModuleLoad(moduleName: String, status:String, params:HashMap<String, String> = HashMap(), msg:String? = null){
        try {
            val event = UbtPointEvent("event_dynamic_module_load", "platform")
            event.putBusinessInfo("moduleKey", moduleName)
            event.putBusinessInfo("status", status)
            event.putBusinessInfo("msg", msg)
            event.putAllBusinessInfo(params)
            HiUbtManager.getInstance().trackEvent(event)
        }
        catch (e:Exception){
            e.printStackTrace()
        }
    }

}
