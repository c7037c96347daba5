/*
 * Thread pool that runs download tasks. It queues a task only when its stored status is prepare,
 * fail or pause, so a task that is already loading or complete is logged and not run again.
 */
package com.cytavel.filemanager.download

import android.util.Log
import java.util.concurrent.BlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class DownloadExecutor(
    corePoolSize: Int,
    maximumPoolSize: Int,
    keepAliveTime: Long,
    unit: TimeUnit,
    workQueue: BlockingDeque<Runnable>
) :
    ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue) {

    /**
     * The status is read once at submission, so a task that changes status while queued still
     * runs.
     */
    fun submitTask(task: DownloadTask) {
        when (task.downloadInfo.statusCode) {
            DownloadStatus.StatusPrepare.statusCode,
            DownloadStatus.StatusFail.statusCode,

            DownloadStatus.StatusPause.statusCode ->  {
                execute(task)
            }
            else -> {
                Log.e("fileDownload", "文件状态不正确 statusCode:${task.downloadInfo.statusCode}")
            }
        }

    }
}
