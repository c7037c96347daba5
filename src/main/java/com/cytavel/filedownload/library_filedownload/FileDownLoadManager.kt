/*
 * Wraps OkDownload in a singleton that sets up the library with an OkHttp3 connection factory,
 * builds DownloadTask objects from folders, urls and file names, and hands them to
 * DownloadTaskQueue. Immediate downloads go through dispatchTasks. Queued downloads take rising
 * priorities from the shared DownloadTaskQueue.downloadCount and go through enqueueTasks. Group
 * re-queueing reads stored tasks from DownloadTaskStore and rebuilds only the unfinished ones. The
 * companion also sets the parallel download limit from an A/B test and reports task events to the
 * UBT tracker.
 */
package com.cytavel.filedownload.library_filedownload

import android.content.Context
import android.net.ConnectivityManager
import com.blankj.utilcode.util.Utils
import com.cytavel.abtest.core.AbTestManager
import com.liulishuo.okdownload.core.listener.DownloadListener1
import com.cytavel.filedownload.library_filedownload.queue.DownloadTaskQueue
import com.cytavel.filedownload.library_filedownload.queue.DownloadTaskStore
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.UbtPointEvent
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.OkDownload
import java.io.File
import java.util.ArrayList

/**
 *
 * desc: 文件下载管理类
 */

class FileDownLoadManager private constructor() {

    // 使用内部持有者对象实现单例，依然是线程安全的
    private object InstanceHolder {
        /**
         * The holder class is initialised on first access to Shared, so the instance and the
         * OkDownload singleton set up in the init block below are created together, once, under
         * the JVM's class-initialisation lock.
         */
        val instance = FileDownLoadManager()

        /**
         * OkDownload must have its singleton installed before any task is built or
         * OkDownload.with() is called, including in logTaskEvent.
         */
        init {
            //初始化下载库
            OkDownload.setSingletonInstance(
                OkDownload.Builder(Utils.getApp())
                    .connectionFactory(com.liulishuo.okdownload.core.connection.DownloadOkHttp3Connection.Factory())
                    .build()
            )
        }
    }


    companion object Shared {
        /**
         * Reading this property forces InstanceHolder to load, which runs the OkDownload setup as
         * a side effect.
         */
        val instance: FileDownLoadManager = InstanceHolder.instance

        /**
         * ConnectivityManager引用，上报时用于判断网络类型
         */
        var connectivityManager: ConnectivityManager? = null

        /**
         * 记录上报所有下载事件到UBT
         *
         * @param taskState Task事件
         */
        internal fun logTaskEvent(
            taskState: String,
            taskCost: Long,
            task: DownloadTask
        ) {
            val event = UbtPointEvent(
                "filedownload_trace",
                "platform"
            )
            // The ConnectivityManager is looked up only once from OkDownload's context and then
            // reused for later events.
            if (connectivityManager == null) {
                connectivityManager = (OkDownload.with().context().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            }

            // Reports "0" when the current network is not Wi-Fi and "1" otherwise.
            event.putBusinessInfo(
                "taskWifiState",
                if (com.liulishuo.okdownload.core.Util.isNetworkNotOnWifiType(connectivityManager)) "0" else "1"
            )
            event.putBusinessInfo("taskUrl", task.url)
            // When the task has no file, the safe call yields null and toString() sends the text
            // "null".
            event.putBusinessInfo("taskFileSize", task.file?.length().toString())
            event.putBusinessInfo("taskState", taskState)
            event.putBusinessInfo("taskCost", taskCost.toString())
            event.putBusinessInfo("targetFileName", task.file?.name)

            HiUbtManager.getInstance().trackEvent(event)
        }

        /**
         * 根据AB实验设置下载并发数
         */
        fun configure(): FileDownLoadManager {
            // Only the version ID matched below changes the limit; any other result leaves the
            // dispatcher's existing parallel count as it is.
            val abTestToolResult = AbTestManager.instance().abTest(
                Utils.getApp(), "202406051426148410",
                "202406051426161351"
            )
            if (abTestToolResult.versionID == "202406051426161852") {
                var limitValue: Int = 2
                // A missing or empty parallelNum keeps the limit at 2; a non-numeric value makes
                // toInt throw instead of falling back.
                if (!(abTestToolResult.versionArgs?.get("parallelNum")).isNullOrEmpty()) {
                    limitValue = abTestToolResult.versionArgs?.get("parallelNum")?.toInt() ?: 2;
                }

                // The value is a global setting in OkDownload, so it applies to every task that
                // runs after this call, not only to this manager's tasks.
                com.liulishuo.okdownload.core.dispatcher.DownloadDispatcher.setMaxParallelRunningCount(limitValue)
            }
            // Returns the singleton so that callers can chain configure() with a download call.
            return instance
        }


    }

    /**
     * 入队待下载列表
     *
     * @param task 断点续传下载任务
     */
    public fun enqueue(task: DownloadTask) {
        // Passes no listener, so only callbacks already known to DownloadTaskQueue for this task
        // will see its progress.
        DownloadTaskQueue.enqueueTask(task, null)
    }

    /**
     * 设置任务的自动重试标记
     *
     * @param task 断点续传下载任务
     */
    public fun enqueueWithFlag(task: DownloadTask, autoRetry: Boolean) {
        // Only updates the auto-retry flag on the task's stored info; the task is not handed to
        // the queue here.
        DownloadTaskQueue.getTaskInfo(task).setAutoRetry(autoRetry)
    }

    /**
     * 将同一组下载任务入队列
     *
     * @param group 文件组
     */
    public fun enqueueGroup(group: String) {
        val existedTasks =
            DownloadTaskStore.getTasksByGroup(group)
        // The group is skipped when it is empty or when its first stored entry has no url, even if
        // later entries do have urls.
        if (existedTasks.isEmpty() ||  existedTasks[0].url == null) {
            return
        }
        val queuedTasks =
            ArrayList<DownloadTask>()
        // For each stored entry, the live task is looked up by url so that the rebuilt task starts
        // from the latest state; entries with no url or no live task are skipped.
        for (existedTask in existedTasks) {
            if (existedTask.url == null) {
                continue
            }
            //获取最新的DownloadTask
            val downloadTask = DownloadTaskQueue.findTaskByUrl(existedTask.url!!)
                ?: continue
            val taskInfo = DownloadTaskQueue.getTaskInfo(downloadTask)
            // Tasks whose end cause counts as completed are left out, so only unfinished tasks are
            // queued again.
            if (!DownloadTaskQueue.isCompleted(taskInfo.endCause)) {
                val builder = downloadTask.toBuilder()
                // The shared counter is raised before use, so each re-queued task gets a new,
                // larger priority; with downloadCount at 5 and two unfinished tasks, they get
                // priorities 6 and 7.
                DownloadTaskQueue.downloadCount += 1
                queuedTasks.add(
                    builder
                        .setPriority(DownloadTaskQueue.downloadCount)
                        .setMinIntervalMillisCallbackProcess(DownloadTaskQueue.waitLimit)
                        .build()
                )
            }
        }
        // An empty list still reaches enqueueTasks when every task in the group is finished or
        // missing.
        DownloadTaskQueue.enqueueTasks(queuedTasks, null)
    }

    /**
     * 下载单个文件
     * FileDownLoadManager.instance.download("/sdcard/xxx", download_url, fileName, this)
     *
     * @param parentFile  下载部分区保存文件夹
     * @param url  下载url
     * @param fileName     文件名
     * @param downloadListener 下载回调接口
     */
    fun download(
        parentFile: String,
        url: String,
        fileName: String?,
        downloadListener: DownloadListener1?,
        enableAutoRetry: Boolean? = true
    ) =
        DownloadTask.Builder(url, File(parentFile))
            .setConnectionCount(1)
            .setPriority(DownloadTaskStore.findByUrl(url)?.priority ?: 0)
            .setFilename(fileName ?: com.cytavel.filedownloader.a.a_2.a(url))
            .setPreAllocateLength((enableAutoRetry) ?: true)
            .setMinIntervalMillisCallbackProcess(DownloadTaskQueue.waitLimit * 3)
            .build()
            .let { DownloadTaskQueue.dispatchTasks(mutableListOf(it), downloadListener) }


    /**
     * 下载多个文件，使用时，请注意下载回调downloadListener中，需要在完成回调里自定义文件下载完成的条件
     *
     * @param parentFile 各文件保存路径
     * @param urlArrays 下载url数组
     * @param fileName    各文件名字
     * @param downloadListener  下载回调
     */
    @JvmOverloads
    fun downloadBatch(
        parentFile: Array<String>,
        urlArrays: Array<String>,
        fileName: Array<String?>,
        downloadListener: DownloadListener1?,
        enableAutoRetry: Boolean? = true
    ) {
        val queuedTasks = ArrayList<DownloadTask>()
        // parentFile and fileName are indexed by the url's position, so each must be at least as
        // long as urlArrays or the loop throws ArrayIndexOutOfBoundsException.
        for (i in urlArrays.indices) {
            val url = urlArrays[i]
            // Each task uses one connection and reuses the priority of a stored task with the same
            // url, or 0 if there is none. No callback interval is set here, unlike the single
            // download, which uses three times waitLimit.
            queuedTasks.add(
                DownloadTask.Builder(url, File(parentFile[i]))
                    .setConnectionCount(1)
                    .setPreAllocateLength((enableAutoRetry) ?: true)
                    .setPriority(DownloadTaskStore.findByUrl(url)?.priority ?: 0)
                    .setFilename(fileName[i] ?: com.cytavel.filedownloader.a.a_2.a(url))
                    .build()
            )
        }
        // The tasks are dispatched at once rather than queued, and all of them share the one
        // listener.
        DownloadTaskQueue.dispatchTasks(queuedTasks, downloadListener)
    }

    /**
     * 下载单个文件，入队列
     * FileDownLoadManager.instance.downloadQueued("/sdcard/xxx", download_url, fileName, this, true)
     *
     * @param parentFile  下载部分区保存文件夹
     * @param url  下载url
     * @param fileName     文件名
     * @param downloadListener 下载回调接口
     */
    fun downloadQueued(
        parentFile: String,
        url: String,
        fileName: String?,
        downloadListener: DownloadListener1?,
        enableAutoRetry: Boolean?
    ) {
        // Wraps the single file in one-element arrays so that it goes through the same queued path
        // as a batch.
        downloadQueuedBatch(arrayOf(parentFile), arrayOf(url), arrayOf(fileName), downloadListener, enableAutoRetry)
    }

    /**
     * 将多个文件，入队列
     *
     * @param parentFile 各文件保存路径
     * @param urlArrays 下载url数组
     * @param fileName    各文件名字
     * @param downloadListener  下载回调
     */
    @JvmOverloads
    fun downloadQueuedBatch(parentFile: Array<String>, urlArrays: Array<String>
                            , fileName: Array<String?>, downloadListener: DownloadListener1?
                            , enableAutoRetry: Boolean? = true) {
        val queuedTasks = ArrayList<DownloadTask>()
        for (i in urlArrays.indices) {
            val url = urlArrays[i]
            // The prefix increment updates the shared counter before reading it, so each task
            // queued later gets a higher priority than the ones queued before it, in array order.
            queuedTasks.add(
                DownloadTask.Builder(url, File(parentFile[i]))
                    .setPriority(++DownloadTaskQueue.downloadCount)
                    .setConnectionCount(1)
                    .setPreAllocateLength((enableAutoRetry) ?: true)
                    .setFilename(fileName[i] ?: com.cytavel.filedownloader.a.a_2.a(url))
                    .setMinIntervalMillisCallbackProcess(DownloadTaskQueue.waitLimit)
                    .build()
            )
        }
        // All tasks share the one listener and go through DownloadTaskQueue's queue instead of
        // being dispatched at once.
        DownloadTaskQueue.enqueueTasks(queuedTasks, downloadListener)
    }


}
