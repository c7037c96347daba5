/*
 * Runs downloads inside a started service. Each start intent may ask to resume every stored
 * download and may carry a serialized list of requests. Each request is checked against its stored
 * row and against the in-memory task map before its task is submitted to the pool or cancelled.
 * Tasks are kept in taskMap by the request's unique id, so a repeated request reuses its task
 * unless that task's target file has gone. The pool is shut down when the service is destroyed.
 */
package com.cytavel.filemanager.download.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.filemanager.download.DownloadExecutor
import com.cytavel.filemanager.download.DownloadStatus
import com.cytavel.filemanager.download.DownloadTask
import com.cytavel.filemanager.download.database.DownloadDatabase
import com.cytavel.filemanager.download.entity.DownloadRequestInfo
import java.io.File
import java.util.HashMap
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.TimeUnit

class DownLoadService : Service() {
    
    private val cpuCount = Runtime.getRuntime().availableProcessors()
    /**
     * Core size is at least 3, or half the processors when that is more: 8 cores give 4 and 4
     * cores give 3. The maximum is twice the core size.
     */
    private val corePoolSize = 3.coerceAtLeast(cpuCount / 2)
    private val maxPoolSize = corePoolSize * 2
    private var keepAliveTime = 0L
    private val taskMap = HashMap<String, DownloadTask>()
    private val threadPool = DownloadExecutor(
        corePoolSize,
        maxPoolSize,
        keepAliveTime,
        TimeUnit.MILLISECONDS,
        LinkedBlockingDeque()
    )
    /**
     * Set false while a start command is being handled and back to true before onStartCommand
     * returns, so nested handling is skipped.
     */
    private var canProcess = true
    
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
    
    override fun onDestroy() {
        super.onDestroy()
        
        threadPool.shutdown()
    }
    
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (canProcess) {
            canProcess = false
            
            val isContinue = intent?.getBooleanExtra("EXTRA_CONTINUE_DOWNLOAD", false)
            
            // A missing intent or extra counts as false, so stored downloads are re-dispatched
            // only when the extra is explicitly true.
            if (isContinue ?: false) {
                val requestInfoList = DownloadRequestInfo.getLocalRequestList(this)
                requestInfoList.forEach { dispatchRequest(it) }
            }
            
            // Only an ArrayList extra is handled, after any resumed requests, and each of its
            // elements is dispatched as a DownloadRequestInfo. Any other value, or no extra, is
            // ignored.
            when (val queue = intent?.getSerializableExtra("EXTRA_DOWNLOAD_QUEUE")) {
                is ArrayList<*> -> {
                    queue as ArrayList<DownloadRequestInfo>
                    queue.forEach { dispatchRequest(it) }
                }
            }
            
            canProcess = true
        }
        
        return super.onStartCommand(intent, flags, startId)
    }
    
    private fun dispatchRequest(requestInfo: DownloadRequestInfo) {
        var downloadInfo = DownloadDatabase.getDatabase(this).downloadDao()
            .queryByUniqueIdAndType(requestInfo.getUniqueId(), requestInfo.businessType)
            .firstOrNull()
        
        // A finished row whose file still exists is answered at once with a local broadcast on the
        // row's action that carries the row. If the file is gone, the row is deleted and the
        // request goes on to get a task.
        if (downloadInfo?.statusCode == DownloadStatus.StatusComplete.statusCode) {
            if (File(downloadInfo.targetFile).exists()) {
                val intent = Intent(downloadInfo.action)
                intent.putExtra("EXTRA_DOWNLOAD_FILE", downloadInfo)
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
                return
            } else {
                DownloadDatabase.getDatabase(this).downloadDao().delete(downloadInfo)
            }
        } else if (downloadInfo?.statusCode == DownloadStatus.StatusLoading.statusCode) {
            // A row still marked loading is put back to the prepare status before any task handles
            // it.
            downloadInfo.statusCode = DownloadStatus.StatusPrepare.statusCode
            DownloadDatabase.getDatabase(this).downloadDao().update(downloadInfo)
        }
        
        // A new task is created only for requestStatus 0. A nonzero status with no existing task
        // does nothing.
        var downloadTask = taskMap[requestInfo.getUniqueId()]
        if (downloadTask == null) {
            if (requestInfo.requestStatus == 0) {
                downloadTask = DownloadTask(this, requestInfo)
                taskMap[requestInfo.getUniqueId()] = downloadTask
            }
        } else {
            // An existing task in complete, loading or fail status whose target file is missing is
            // cancelled and replaced by a fresh task under the same id. Otherwise the existing
            // task is reused as it is.
            if (downloadTask.downloadInfo.statusCode == DownloadStatus.StatusComplete.statusCode || downloadTask.downloadInfo.statusCode == DownloadStatus.StatusLoading.statusCode || downloadTask.downloadInfo.statusCode == DownloadStatus.StatusFail.statusCode) {
                if (!File(downloadTask.downloadInfo.targetFile).exists()) {
                    downloadTask.cancel()
                    taskMap.remove(requestInfo.getUniqueId())
                    downloadTask = DownloadTask(this, requestInfo)
                    taskMap[requestInfo.getUniqueId()] = downloadTask
                }
            }
        }
        
        // requestStatus 0 submits the task to the pool, and any other value cancels it.
        if (downloadTask != null) {
            if (requestInfo.requestStatus == 0) {
                threadPool.submitTask(downloadTask)
            } else {
                downloadTask.cancel()
            }
        }
    }
}
