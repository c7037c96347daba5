/*
 * Tracks okdownload tasks through one queue. The queue either runs them one at a time on a shared
 * DownloadSerialQueue or hands them to DownloadTask.enqueue as a batch, chosen by
 * DownloadTaskStore.isFeatureEnabled(). Callers enter through enqueueTasks or dispatchTasks. Each
 * enqueued task joins queueProcessingTaskList and gets a DownloadTaskInfo in taskInfoMap holding
 * its listeners, mode, times and end cause. Once completedTasks is as large as the processing set,
 * scheduleFinishCheck posts startModules. That method reports the finished queue, retries after
 * retryDelay, or waits for a network callback. Both retry paths go through resetState, which
 * clears the tracking sets and re-enqueues every task not yet COMPLETED.
 */
package com.cytavel.filedownload.library_filedownload.queue

import android.content.BroadcastReceiver
import com.cytavel.android.component.logger.core.HbLogger
import com.cytavel.filedownload.library_filedownload.FileDownLoadManager
import com.liulishuo.okdownload.core.listener.DownloadListener1
import com.cytavel.filedownload.library_filedownload.utils.DownloadReporter
import com.cytavel.filedownload.library_filedownload.utils.DownloadUtils
import com.liulishuo.okdownload.DownloadSerialQueue
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.OkDownload
import com.liulishuo.okdownload.StatusUtil
import com.liulishuo.okdownload.core.Util
import com.liulishuo.okdownload.core.cause.EndCause
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList

object DownloadTaskQueue {
    var downloadCount = 0
    var retryCount = 0
    /**
     * Set while a retry is posted or running; startModules and the network callback skip work
     * while it is true, and resetState clears it.
     */
    var isRetrying = false

    private var receiverRegistered = false
    @JvmStatic
    var networkReceiver: BroadcastReceiver? = null
    /**
     * While true, startModules returns at once; scheduleFinishCheck, startTasks and resetState
     * (when nothing was re-enqueued) set it false. In dispatchTasks it also decides whether
     * pending tasks are reported as DEMAND priority.
     */
    var autoRetry = true

    val waitLimit = 333


    /**
     * Tasks enqueued since the last resetState; its size is processingCount, which isQueueDrained
     * compares with completedTasks.
     */
    private val queueProcessingTaskList =
        Collections.synchronizedSet(HashSet<DownloadTask>())

    /**
     * Set by the first markEnqueueTime call and passed to reportQueueFinish; nothing here sets it
     * back to null.
     */
    private var enqueueStartTime: Long? = null
    /**
     * Filled outside this object, since only the reference has a private setter; resetState
     * empties it.
     */
    var completedTasks: MutableSet<DownloadTask> =
        Collections.synchronizedSet(HashSet<DownloadTask>())
        private set
    /**
     * Entries are created on demand by getTaskInfo and never removed here, so findTaskByUrl and
     * resetState see every task that was ever given info.
     */
    private val taskInfoMap = HashMap<DownloadTask, DownloadTaskInfo>()
    private val timeFormat = SimpleDateFormat("HHmmss.SSS")
    /**
     * DownloadTaskStore caches the config value on first call, so the mode stays fixed for the
     * process.
     */
    fun isSerialMode(): Boolean = DownloadTaskStore.isFeatureEnabled()

    val processingCount: Int
        get() = queueProcessingTaskList.size

    /**
     * Created on first access with its listener set once; serial enqueues, the pause and resume in
     * startTasks/stopTasks and the workingTaskId check in dispatchTasks all use this one instance.
     */
    val dispatcher: DownloadSerialQueue by lazy {
        DownloadSerialQueue().apply {
            setListener(TaskDownloadListener())
        }
    }

    /**
     * Runs processAssets for each task whose stored item is valid and has an assetName; other
     * tasks are skipped but still returned, so the result is the input list itself.
     */
    private fun prepareTasks(tasks: List<DownloadTask>): List<DownloadTask> {
        tasks.forEach { task ->
            val url = task.url
            val item = DownloadTaskStore.findByUrl(url)
            if (DownloadUtils.isInvalidItem(item) || item?.assetName == null) return@forEach

            DownloadUtils.processAssets(item)
        }
        return tasks
    }

    private fun setTaskMode(task: DownloadTask, mode: TaskMode) {
        getTaskInfo(task).setTaskMode(mode)
    }

    private fun setTasksMode(tasks: List<DownloadTask>, mode: TaskMode) {
        tasks.forEach { setTaskMode(it, mode) }
    }

    /**
     * Same store test as prepareTasks; true for an empty list.
     */
    private fun allTasksHaveAssets(tasks: List<DownloadTask>): Boolean {
        return tasks.all { task ->
            val url = task.url
            val item = DownloadTaskStore.findByUrl(url)
            !DownloadUtils.isInvalidItem(item) && item?.assetName != null
        }
    }

    /**
     * The shared start time is kept from the first call, while each task gets its own enqueue
     * time.
     */
    private fun markEnqueueTime(tasks: List<DownloadTask>) {
        if (enqueueStartTime == null) {
            enqueueStartTime = System.currentTimeMillis()
        }
        tasks.forEach { task ->
            getTaskInfo(task).setEnqueueTime(System.currentTimeMillis())
            logMessage("task:" + task.url + " EnqueueTime:" + timeFormat.format(System.currentTimeMillis()))
        }
    }

    /**
     * Tracks the task before handing it to the dispatcher; unlike enqueueParallel, no
     * pending-or-running check is made.
     */
    private fun enqueueSerial(task: DownloadTask, listener: DownloadListener1?) {
        queueProcessingTaskList.add(task)
        markEnqueueTime(listOf(task))
        setTaskMode(task, TaskMode.SERIAL)
        addListener(task, listener)
        dispatcher.enqueue(task)
    }

    private fun enqueueParallel(tasks: List<DownloadTask>, listener: DownloadListener1?) {
        // Tasks for which StatusUtil.isSameTaskPendingOrRunning is true are left out entirely: they get no listener, no
        // tracking and no enqueue.
        val pending = tasks.filter { !StatusUtil.isSameTaskPendingOrRunning(it) }
        addListenerToAll(pending, listener)
        queueProcessingTaskList.addAll(pending)
        markEnqueueTime(pending)
        setTasksMode(pending, TaskMode.PARALLEL)
        // Each batch gets a new TaskDownloadListener, while caller listeners are kept in
        // DownloadTaskInfo.
        DownloadTask.enqueue(pending.toTypedArray(), TaskDownloadListener())
    }

    private fun enqueueSerialTasks(tasks: List<DownloadTask>, listener: DownloadListener1?) {
        tasks.forEach {
            enqueueSerial(it, listener)
        }
    }

    fun enqueueTask(task: DownloadTask, listener: DownloadListener1?) {
        enqueueTasks(listOf(task), listener)
    }

    /**
     * Serial mode enqueues tasks one by one on dispatcher; otherwise the whole list goes as one
     * parallel batch.
     */
    fun enqueueTasks(tasks: List<DownloadTask>, listener: DownloadListener1?) {
        val preparedTasks = prepareTasks(tasks)

        if (isSerialMode()) {
            enqueueSerialTasks(preparedTasks, listener)
        } else {
            enqueueParallel(preparedTasks, listener)
        }
    }

    /**
     * Every setter below goes through here, so calling any of them registers the task in
     * taskInfoMap.
     */
    fun getTaskInfo(task: DownloadTask): DownloadTaskInfo {
        return taskInfoMap.getOrPut(task) { DownloadTaskInfo() }
    }

    /** The known task of the url enqueued again with the listener; nothing when no task has that url. */
    fun enqueueByUrl(url: String?, listener: DownloadListener1?) {
        val task = url?.let { findTaskByUrl(it) } ?: return
        enqueueTask(task, listener)
    }

    /**
     * Linear scan returning the first match, so only tasks that already have info are found; with
     * duplicate urls the winner depends on HashMap order.
     */
    fun findTaskByUrl(url: String): DownloadTask? {
        taskInfoMap.forEach { (task, _) ->
            if (task.url == url) return task
        }
        return null
    }

    /**
     * A null cause counts as not completed, so a task that never ended is re-enqueued by
     * resetState.
     */
    fun isCompleted(cause: EndCause?): Boolean = cause == EndCause.COMPLETED

    fun setTaskType(task: DownloadTask, taskType: TaskType) {
        getTaskInfo(task).setTaskType(taskType)
    }

    fun setEndCause(task: DownloadTask, cause: EndCause) {
        getTaskInfo(task).setEndCause(cause)
    }

    fun setStartTime(task: DownloadTask, time: Long?) {
        getTaskInfo(task).setStartTime(time)
    }

    fun setEndTime(task: DownloadTask, time: Long?) {
        getTaskInfo(task).setEndTime(time)
    }

    fun logTask(task: DownloadTask?, message: String?) {
        // With a null task the template writes the text null in place of the identifier.
        val taskIdentifier = task?.let { "DownloadTask=${it.url}" }
        val logText = "$taskIdentifier  msg: + $message time=${timeFormat.format(System.currentTimeMillis())}"
        HbLogger.log("DownloadTaskQueue", logText)
    }

    @Synchronized
    fun addListener(task: DownloadTask?, listener: DownloadListener1?) {
        if (listener == null || task == null) return
        val info = getTaskInfo(task)
        val listeners = info.listener
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun logMessage(message: String) {
        HbLogger.log("DownloadTaskQueue", "msg:= $message time=${timeFormat.format(System.currentTimeMillis())}")
    }

    /**
     * Attaches the listener to tasks already in flight (the dispatcher's working task in serial
     * mode, any pending or running task otherwise) and enqueues the rest. In serial mode, when
     * some remaining task lacks a valid stored item with assets, the dispatcher is paused around
     * the enqueue and resumed after.
     */
    fun dispatchTasks(tasks: List<DownloadTask>, listener: DownloadListener1?) {
        val pending = ArrayList<DownloadTask>()
        var shouldStartSerial = isSerialMode()

        if (shouldStartSerial) {
            tasks.forEach { task ->
                if (dispatcher.workingTaskId == task.id) {
                    addListener(task, listener)
                    shouldStartSerial = false
                } else {
                    pending.add(task)
                }
            }
        } else {
            tasks.forEach { task ->
                if (StatusUtil.isSameTaskPendingOrRunning(task)) {
                    addListener(task, listener)
                } else {
                    pending.add(task)
                }
            }
        }

        if (pending.isEmpty()) return

        if (shouldStartSerial) {
            // Example: two pending tasks that both have valid assets make this false, so they are
            // only enqueued, with no pause or priority report.
            shouldStartSerial = !allTasksHaveAssets(pending)
        }

        if (shouldStartSerial) {
            if (autoRetry) {
                pending.forEach {
                    DownloadReporter.reportPriority(PriorityType.DEMAND, it.url)
                }
            }
            // startTasks pauses the serial dispatcher and clears autoRetry; stopTasks below
            // resumes it once the new tasks are queued.
            startTasks()
        }

        enqueueTasks(pending, listener)

        if (shouldStartSerial) {
            stopTasks()
        }
    }

    fun addListenerToAll(tasks: List<DownloadTask>, listener: DownloadListener1?) {
        tasks.forEach { addListener(it, listener) }
    }

    @Synchronized
    fun removeListenerByUrl(url: String?, listener: DownloadListener1?) {
        if (listener == null) return
        if (url == null) return
        val task = findTaskByUrl(url)
        if (task != null) {
            removeListener(task, listener)
        }
    }

    @Synchronized
    fun removeListener(task: DownloadTask, listener: DownloadListener1? = null) {
        try {
            val taskInfo = getTaskInfo(task)
            if (listener == null) {
                taskInfo.listener = CopyOnWriteArrayList()
                return
            }

            val iterator = taskInfo.listener.iterator()
            while (iterator.hasNext()) {
                if (iterator.next() == listener) {
                    iterator.remove()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            DownloadReporter.reportCustomException(task.url, e.toString())
        }
    }


    /**
     * With isNetwork each unfinished task is first marked NETWORK_CHANGE_RESUME. Example: three
     * known tasks, one COMPLETED, gives two re-enqueues and, in serial mode, processingCount 2.
     */
    fun resetState(isNetwork: Boolean) {
        queueProcessingTaskList.clear()
        completedTasks.clear()
        taskInfoMap.forEach { (task, info) ->
            val cause = info.endCause
            if (!isCompleted(cause)) {
                if (isNetwork) {
                    setTaskType(
                        task,
                        TaskType.NETWORK_CHANGE_RESUME
                    )
                }
                // getTaskInfo finds the existing entry here, so taskInfoMap gains no keys while it
                // is iterated.
                enqueueTask(task, null)
            }
        }
        // No task re-enqueued means nothing is left to retry, so automatic retry is switched off.
        if (queueProcessingTaskList.isEmpty()) autoRetry = false
        isRetrying = false
    }

    /**
     * Items not marked autoDownload or failing isInvalidItem are skipped; url and name must be
     * non-null for the rest, as !! throws otherwise.
     */
    fun restoreAutoDownloadTasks() {
        DownloadTaskStore.downloadTasks.forEach { taskConfig ->
            if (taskConfig.autoDownload == true && !DownloadUtils.isInvalidItem(taskConfig)) {
                FileDownLoadManager.instance.download(
                    DownloadUtils.getFullPath(taskConfig),
                    taskConfig.url!!,
                    taskConfig.name!!,
                    null
                )
            }
        }
    }

    /**
     * Serial mode pauses dispatcher; parallel mode cancels every tracked task through the
     * OkDownload dispatcher. Both clear autoRetry.
     */
    fun startTasks() {
        if (isSerialMode()) {
            dispatcher.pause()
        } else {
            OkDownload.with().downloadDispatcher().cancel(queueProcessingTaskList.toTypedArray())
        }
        autoRetry = false
    }

    /**
     * Counterpart of startTasks: resumes the serial dispatcher, or in parallel mode only resets
     * retryCount to 0.
     */
    fun stopTasks() {
        if (isSerialMode()) dispatcher.resume()
        else retryCount = 0
    }

    /**
     * True also when taskInfoMap is empty.
     */
    fun allTasksCompleted(): Boolean {
        return taskInfoMap.all { (_, info) ->
            info.endCause == EndCause.COMPLETED
        }
    }

    /**
     * Clears autoRetry so the guard in startModules passes, then runs it after 1000 ms.
     */
    fun scheduleFinishCheck() {
        if (isQueueDrained()) {
            autoRetry = false
            val context = OkDownload.with().context()
            DownloadUtils.getHandler(context).postDelayed({ runStartModules() }, 1000L)
        }
    }

    /**
     * Example: 4 tasks enqueued and 4 in completedTasks gives true; both sets empty also gives
     * true.
     */
    private fun isQueueDrained(): Boolean {
        return completedTasks.size == processingCount
    }

    private fun registerNetworkListener() {
        // receiverRegistered is set back to false when the receiver is unregistered, so it can be
        // registered again later.
        if (!receiverRegistered) {
            val context = OkDownload.with().context()
            networkReceiver = DownloadUtils.registerNetListener(
                context,
                NetworkRetryListener()
            )
            receiverRegistered = true
        }
    }

    private fun runStartModules() {
        startModules()
    }

    private fun retryEnqueue() {
        retryCount++
        resetState(false)
    }

    /**
     * Returns early while a retry is in progress or autoRetry is on. With network and retryCount
     * under maxRetryCount (5 by default), retryEnqueue is posted after retryDelay and isRetrying
     * stays true until resetState clears it. With no network or too many retries, the network
     * listener is registered instead.
     */
    @Synchronized
    private fun startModules() {
        if (isRetrying || autoRetry) return
        isRetrying = true
        when {
            allTasksCompleted() -> {
                // The finish report is sent only while DownloadReporter.enabled is false, and the
                // end of this method sets it true on every pass.
                if (!DownloadReporter.enabled) {
                    DownloadReporter.reportQueueFinish(enqueueStartTime, processingCount)
                }
                isRetrying = false
            }
            Util.isNetworkAvailable(FileDownLoadManager.connectivityManager)
                    && retryCount < DownloadTaskStore.maxRetryCount -> {
                val context = OkDownload.with().context()
                DownloadUtils.getHandler(context).postDelayed({ retryEnqueue() }, DownloadTaskStore.retryDelay)
            }
            else -> {
                isRetrying = false
                registerNetworkListener()
            }
        }
        DownloadReporter.enabled = true
    }

    /**
     * Acts only when connected: with everything completed it unregisters networkReceiver and
     * clears the flag so registerNetworkListener can register again; otherwise it posts a retry,
     * allowing up to twice maxRetryCount (10 by default).
     */
    class NetworkRetryListener : DownloadUtils.NetworkCallback {

        override fun onNetworkChanged(isConnected: Boolean) {
            if (!isConnected) return
            try {
                if (allTasksCompleted()) {
                    DownloadUtils.unregisterNetListener(OkDownload.with().context(), networkReceiver)
                    networkReceiver = null
                    receiverRegistered = false
                } else {
                    if (!isRetrying &&
                            retryCount < DownloadTaskStore.maxRetryCount * 2
                    ) {
                        DownloadReporter.reportTrace(null, "start-modules retry by network change")
                        val context = OkDownload.with().context()
                        DownloadUtils.getHandler(context)
                            .postDelayed({ retryAfterNetworkChange() }, DownloadTaskStore.retryDelay)
                        // Set right after posting so further network events before the delay post
                        // no second retry; resetState clears it.
                        isRetrying = true
                    }
                }
            } catch (e: Exception) {
                DownloadReporter.reportTrace(null, "registerNetListener,error=${e.message}")
            }
        }

        /**
         * Goes through resetState(true), so unfinished tasks are re-enqueued marked
         * NETWORK_CHANGE_RESUME.
         */
        private fun retryAfterNetworkChange() {
            retryCount++
            resetState(true)
        }
    }
}
