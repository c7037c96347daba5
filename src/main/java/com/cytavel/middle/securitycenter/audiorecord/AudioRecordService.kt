/*
 * Runs as an Android service that starts and stops recording through AudioRecorder in response to
 * start-intent actions, receives the recorder's callbacks and forwards them to AudioRecordManager.
 * After a file split or a stop, and when asked by intent, it queues an upload check. The head of
 * uploadQueue is the task in progress: checkUpload starts work only when the queue was empty, and
 * processQueue removes the finished head and runs the next one. Each check queries pending
 * records, uploads them in one batch, reports the result to the server, and then tells either the
 * order listeners (stop) or the requester of a check id.
 */
package com.cytavel.middle.securitycenter.audiorecord

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import com.cytavel.bundlelibrary.business.appresource.AppResourceProvider
import com.cytavel.atlas.application.App
import com.cytavel.middle.securitycenter.db.AudioRecordEntity
import com.cytavel.middle.securitycenter.db.AudioRecordRepository
import com.cytavel.middle.securitycenter.entity.UploadTask
import com.cytavel.middle.securitycenter.net.SecurityCenterRepository
import com.cytavel.publicbundle.log.LogUtils
import com.cytavel.rentcar.R
import java.io.File
import java.util.LinkedList
import java.util.Queue
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * 录音服务，前台运行
 */
class AudioRecordService : Service(), AudioRecorder.RecordCallback, CoroutineScope {

    /**
     * Intent protocol: callers put one ACTION_* int under EXTRA_ACTION; a missing or unknown value
     * matches no branch in handleIntent and is ignored.
     */
    companion object {
        const val EXTRA_ACTION = "record_action"
        const val ACTION_START = 1 //开启录音
        const val ACTION_STOP = 2  //结束录音
        const val ACTION_CHECK_UPLOAD = 3  //检查录音

        const val EXTRA_CHECK_UPLOAD_RECORD_ID = "check_upload_id"
    }

    /**
     * 创建通知
     */
    private fun createNotification(): Notification {
        // The notification uses the app-wide channel id from App, which has to exist before
        // startForeground posts this notification.
        val builder = NotificationCompat.Builder(this, App.NOTIFICATION_CHANNEL_ID)
        val intent = Intent()
        // The target activity is named by string, so this module needs no compile-time reference
        // to that class.
        intent.setClassName(this, "com.cytavel.atlas.business.portal.PortalActivity")
        return builder.setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE))
            .setSmallIcon(AppResourceProvider.getAppResource().getIconResId())
            .setContentTitle(this.getString(R.string.notification_content_title))
            .setContentText(this.getString(R.string.notification_content_txt))
            .setWhen(System.currentTimeMillis())
            .build()
    }

    /**
     * SupervisorJob keeps one failing launch from cancelling the other coroutines; onDestroy
     * cancels them all through this scope.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Default + SupervisorJob()

    /**
     * 待上传的录音文件队列
     */
    private val uploadQueue: Queue<UploadTask> = LinkedList()

    /**
     * Needs the task to already be at the head of uploadQueue, and must end in processQueue on
     * every path, or later tasks would never run.
     */
    private suspend fun checkUploadReal(task: UploadTask) {
        LogUtils.logInfo("Upload...  $task")
        // Status 0 is read as "not yet uploaded"; the batch holds all such records, not only those
        // of task.orderId.
        val list = AudioRecordRepository.queryByStatus(0)
        if (list.isEmpty()) {
            LogUtils.logInfo("Upload but UnUpload List is empty do nothing")
            (if (task.byStopAction) {
                // A stop with nothing pending still reports a save, with null title and content,
                // so the listener is not left waiting.
                AudioRecordManager.notifyListenersSaved(task.orderId, null, null)
            } else {
                task.checkUploadId?.apply {
                    AudioRecordManager.dispatchRecordFiles(
                        this,
                        emptyList(),
                        null,
                        null
                    )
                }
            })
            processQueue()
            return
        }
        //上传oss
        val ossResultList = AudioUploader.uploadBatch(list)

        // An empty result from uploadBatch counts as an upload failure; stop tasks get event code
        // -2000, while check-id tasks get an empty file list.
        if (ossResultList.isEmpty()) {
            //oss上传失败

            (if (task.byStopAction) {
                AudioRecordManager.notifyListenersEvent(
                    task.orderId,
                    -2000,
                    "oss upload failed"
                )
            } else {
                task.checkUploadId?.apply {
                    AudioRecordManager.dispatchRecordFiles(
                        this,
                        emptyList(),
                        null,
                        null
                    )
                }
            })

            processQueue()
            return
        }
        //上传数据到服务器
        val response = SecurityCenterRepository.reportAudioRecords(ossResultList)
        if (response.isSuccess) {
            //上报成功
            val responseData = response.data

            // A null checkUploadId skips every dispatch below, so checks started by onSplit upload
            // and report silently.
            LogUtils.logInfo("report audio record to server =$responseData")
            (if (task.byStopAction) {
                //如果与当前的订单号相同，通知监听者保存成功了
                //如果不同，不通知上层
                val toRes =
                    ossResultList.firstOrNull {
                        // A stop for order A can upload records of order B too; the saved notice
                        // goes out only when the batch holds at least one record of A.
                        it.orderId == task.orderId
                    }
                if (toRes != null) {
                    AudioRecordManager.notifyListenersSaved(
                        toRes.orderId,
                        responseData.title, responseData.content
                    )
                }
            } else {
                //通知对应的接口
                task.checkUploadId?.apply {
                    AudioRecordManager.dispatchRecordFiles(
                        this,
                        ossResultList,
                        responseData.title,
                        responseData.content
                    )
                }
            })
            //删除文件和数据库
            deleteFileAndDBInfo(ossResultList)
            // Local cleanup runs only after a successful report, so on failure files and rows stay
            // available for a later check.
            VolumeRecorder.deleteUploadedRecords(ossResultList)
        } else {
            //上报失败
            //通知上层
            if (task.byStopAction) {
                AudioRecordManager.notifyListenersEvent(
                    task.orderId,
                    response.code,
                    response.msg
                )
            } else {
                task.checkUploadId?.apply {
                    AudioRecordManager.dispatchRecordResult(
                        this,
                        ossResultList,
                        response.code,
                        response.msg
                    )
                }
            }
            //不删除数据库信息
        }

        processQueue()
    }

    /**
     * 删除文件和数据库信息
     */
    private suspend fun deleteFileAndDBInfo(list: List<AudioRecordEntity>) {
        // 删除上传成功的文件
        AudioRecordRepository.insertAll(list)
        // Entries with an empty path are skipped, and a file that is already gone is ignored.
        for (i in list) {
            if (!TextUtils.isEmpty(i.path)) {
                val file = File(i.path)
                if (file.exists()) {
                    file.delete()
                }
            }
        }
    }

    /**
     * 处理完上传
     */
    private suspend fun processQueue() {
        // poll drops the finished head; peek reads the next task but leaves it queued, so new
        // callers still see a busy queue while it runs.
        val next = synchronized(uploadQueue) {
            uploadQueue.poll()
            uploadQueue.peek()
        }
        // 判断队列是否为空,是的话表示逻辑走完了，否则就继续递归去执行队列中的记录
        if (next != null) {
            checkUploadReal(next)
        }
    }

    //处理外部传过来的意图
    private fun handleIntent(intent: Intent?) {
        // A null intent, which the system may send when it restarts the service, returns here
        // without action.
        val action = intent?.getIntExtra(EXTRA_ACTION, -1) ?: return
        when (action) {
            ACTION_START -> {
                AudioRecorder.startRecord()
            }
            ACTION_STOP -> {
                AudioRecorder.stopRecord()
            }
            ACTION_CHECK_UPLOAD -> {
                val id = intent.getLongExtra(EXTRA_CHECK_UPLOAD_RECORD_ID, -1L)
                // -1 marks a missing id and becomes null, so the check uploads but reports to no
                // requester.
                checkUpload(null, false, id.takeIf { it != -1L })
            }
        }
    }

    /**
     * 检查上传
     */
    private fun checkUpload(orderGuid: String?, stopAction: Boolean, checkUploadId: Long?) {
        launch {
            val task = UploadTask(orderGuid, checkUploadId, stopAction)
            // Checking for emptiness and adding happen under one lock, so two concurrent callers
            // cannot both see an idle queue and run at the same time.
            val running = synchronized(uploadQueue) {
                val busy = uploadQueue.isNotEmpty()
                uploadQueue.add(task)
                busy
            }
            if (running) {
                return@launch
            }
            checkUploadReal(task)
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        LogUtils.logInfo("AudioRecordService onCreate")
        //录音文件回调
        AudioRecorder.callback = this
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.logInfo("AudioRecordService onDestroy")
        AudioRecorder.callback = null
        AudioRecorder.release()
        // Clearing the queue lets a check still in flight find nothing after it when it reaches
        // processQueue.
        synchronized(uploadQueue) {
            uploadQueue.clear()
        }
        cancel("Service Destroy")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        handleIntent(intent)
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onStart(timestamp: Long, filePath: String) {
        //转为前台服务
        startForeground(202122, createNotification())
        AudioRecordManager.onRecordStarted(timestamp, filePath)
    }

    override fun onSplit(
        timestamp: Long,
        oldFile: String,
        oldDuration: Int,
        newFile: String,
        fileIndex: Int,
        newSplitTimestamp: Long
    ) {
        launch {
            AudioRecordManager.onRecordFileSwitch(
                timestamp,
                oldFile,
                oldDuration,
                newFile,
                fileIndex,
                newSplitTimestamp
            )
            // After the finished piece is handed to the manager, pending records are uploaded as a
            // non-stop check.
            checkUpload(AudioRecordManager.getCurrentOrderGuid(), false, null)
        }

    }

    override fun onStop(filePath: String, duration: Int) {
        launch {
            //取消前台
            stopForeground(true)

            // The order guid is read before onRecordStop, so the stop task carries the order that
            // was current when the stop arrived.
            val oid = AudioRecordManager.getCurrentOrderGuid()
            AudioRecordManager.onRecordStop(filePath, duration)

            checkUpload(oid, true, null)
        }
    }

    /**
     * Errors drop the foreground state but queue no upload check.
     */
    override fun onError2(filePath: String?, code: Int, msg: String) {
        launch {
            AudioRecordManager.onRecordError(filePath, code, msg)

            //取消前台
            stopForeground(true)
        }
    }
}
