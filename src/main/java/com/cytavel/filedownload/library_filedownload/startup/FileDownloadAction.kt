/*
 * Startup action that first stores the remote queue config, then restores auto-download tasks, so
 * restoration runs after that string is refreshed. priority returns 1 for the action queue.
 */
package com.cytavel.filedownload.library_filedownload.startup

import android.content.Context
import com.cytavel.actionqueue.Prioritized
import com.cytavel.actionqueue.action.AsyncConfigurationAction
import com.cytavel.filedownload.library_filedownload.queue.DownloadTaskQueue

/**
 * app启动任务
 * */
class FileDownloadAction : AsyncConfigurationAction, Prioritized {

    val TAG = "FileDownloadAction"

    override fun priority(): Int {
        return 1
    }

    override fun asyncUpdateConfiguration(context: Context) {
        DownloadConfig2.syncQueueConfig()
        //恢复下载队列
        DownloadTaskQueue.restoreAutoDownloadTasks()
    }

}
