/*
 * Downloads an update package through the system DownloadManager and reports start, progress,
 * success and failure to two listeners: the one passed to startDownload and the one held in
 * InitDataHolder.appConfig. startDownload announces the start, then enqueues a request for the
 * update's url. It also registers a content observer on the downloads provider and a broadcast
 * receiver bound to the enqueued id. Each change the observer sees re-queries that id and turns
 * bytes downloaded and total size into a percentage; the observer is unregistered on failure or at
 * 100 percent. The receiver maps the final status to success with the local file, or to failure
 * with error 4000, and then unregisters itself.
 */
package com.cytavel.versionupdate.module.downloader

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.text.TextUtils

import com.cytavel.rentcar.R
import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.init.InitDataHolder
import com.cytavel.versionupdate.listener.OnDownloadUpdateListener
import com.cytavel.versionupdate.module.downloader.plug.DownloadModel
import com.cytavel.versionupdate.utils.UpdateUtils

import java.io.File

class DefaultUpdateDownloader(val context: Context) : IUpdateDownloader {
    /**
     * Id returned by enqueue; every progress query filters by it, so it stays 0 until a download
     * has been enqueued.
     */
    private var downloadId: Long = 0
    private var mDownloadUpdateListener: OnDownloadUpdateListener? = null
    /**
     * Created once in init and reused for every register and unregister call, so both calls act on
     * the same observer instance.
     */
    private var mDownLoadChangeObserver: DownloadChangeObserver? = null
    /**
     * Assigned only when a non-empty url is enqueued; queryDownloadProgress dereferences it with
     * !!, and its catch absorbs the exception if no download has started yet.
     */
    private var downloadManager: DownloadManager? = null

    init {
        // Handler() binds to the looper of the constructing thread, so onChange runs there, and
        // the constructor needs a thread that has a looper.
        mDownLoadChangeObserver = DownloadChangeObserver(Handler())
    }

    /**
     * Fires for any change under the downloads URI, not only this download, which is why each call
     * re-queries by downloadId.
     */
    inner class DownloadChangeObserver(handler: Handler) : ContentObserver(handler) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            queryDownloadProgress()
        }
    }

    /**
     * Reads the row for downloadId and forwards a 0-100 percentage to both listeners; a failed
     * status only stops observing, and reporting the failure is left to DownloadCompleteReceiver.
     */
    private fun queryDownloadProgress() {
        val query = DownloadManager.Query().setFilterById(downloadId)
        var cursor: Cursor? = null
        try {
            cursor = downloadManager!!.query(query)
            if (cursor != null && cursor.moveToFirst()) {
                if (cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                    unRegisterDownLoadContentObserver()
                    return
                }
                val downloadBytes = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                val totalBytes = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                // DownloadManager reports total size as -1 until the length is known, so progress
                // is sent only once it is positive, which also rules out dividing by zero.
                if (downloadBytes >= 0 && totalBytes > 0) {
                    // Float division keeps the fraction: 512 of 2048 bytes gives 0.25 * 100 = 25,
                    // where integer division would give 0 until completion.
                    val downloadProgress = (downloadBytes.toFloat() / totalBytes * 100).toInt()
                    mDownloadUpdateListener?.onProgress(downloadProgress)
                    InitDataHolder.appConfig.onDownloadUpdateListener?.onProgress(downloadProgress)
                    if (downloadProgress >= 100) {//下载完成时主动注销监听
                        unRegisterDownLoadContentObserver()
                    }
                }
            }
        } catch (e: Exception) {
        } finally {
            // Closed in finally so the cursor is also released on the early return for a failed
            // status.
            cursor?.close()
        }
    }

    /**
     * Holds its own copy of the id and listener, so a later change to the outer fields does not
     * change whom this receiver reports to.
     */
    private class DownloadCompleteReceiver(private var downloadId: Long, private var mDownloadUpdateListener: OnDownloadUpdateListener?) : BroadcastReceiver() {
        /**
         * Without a per-download listener, only the global listener in appConfig is notified.
         */
        constructor(downloadId: Long) : this(downloadId, null)

        override fun onReceive(context: Context, intent: Intent) {
            // Defaults to -1 when the broadcast carries no id.
            val completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
            val action = intent.action
            if ((DownloadManager.ACTION_DOWNLOAD_COMPLETE == action)) {
                checkStatus(context, completeDownloadId)
            }
        }

        private fun checkStatus(context: Context, completeDownloadId: Long?) {
            // Broadcasts for other downloads return before unregisterReceiver, so the receiver
            // stays registered until its own id completes.
            if (downloadId != completeDownloadId) return
            val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val query = DownloadManager.Query()
            // Non-null here, because it just compared equal to the non-null downloadId.
            query.setFilterById(completeDownloadId!!)
            val c = downloadManager.query(query)
            if (c != null) {
                if (c.moveToFirst()) {
                    val status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))
                    val localUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
                    when (status) {
                        // Non-final states send no callback, but the receiver is still
                        // unregistered below.
                        DownloadManager.STATUS_PAUSED, DownloadManager.STATUS_PENDING, DownloadManager.STATUS_RUNNING -> {
                        }
                        DownloadManager.STATUS_SUCCESSFUL -> {
                            // The path part of the local URI gives the saved file; if the path is
                            // null, no success callback fires.
                            Uri.parse(localUri).path?.let { path ->
                                val file = File(path)
                                mDownloadUpdateListener?.onDownloadSuccess(file)
                                InitDataHolder.appConfig.onDownloadUpdateListener?.onDownloadSuccess(file)
                            }
                        }
                        DownloadManager.STATUS_FAILED -> {
                            // The same code 4000 is reported when the row is missing below, so
                            // UpdateUtils sees both cases alike.
                            UpdateUtils.onUpdateError(4000)
                            mDownloadUpdateListener?.onDownloadFailed()
                            InitDataHolder.appConfig.onDownloadUpdateListener?.onDownloadFailed()
                        }
                    }
                } else {
                    // A row that no longer exists for a completed id is treated as a failed
                    // download.
                    UpdateUtils.onUpdateError(4000)
                    mDownloadUpdateListener?.onDownloadFailed()
                    InitDataHolder.appConfig.onDownloadUpdateListener?.onDownloadFailed()
                }
                c.close()
            }
            // Runs after any status for a matching id, so each receiver handles a single matching
            // broadcast.
            context.unregisterReceiver(this)
        }
    }


    fun setDownloadUpdateListener(mDownloadUpdateListener: OnDownloadUpdateListener) {
        this.mDownloadUpdateListener = mDownloadUpdateListener
    }

    /**
     * Clears only the outer field; a DownloadCompleteReceiver that is already registered keeps its
     * own reference.
     */
    fun removeDownloadUpdateListener() {
        if (mDownloadUpdateListener != null) {
            mDownloadUpdateListener = null
        }
    }

    /**
     * Replaces the listener, even with null, before announcing start; the global listener is
     * notified either way.
     */
    override fun startDownload(updateInfo: UpdateInfo, downloadListener: OnDownloadUpdateListener?) {
        mDownloadUpdateListener = downloadListener
        mDownloadUpdateListener?.onStartDownload()
        InitDataHolder.appConfig.onDownloadUpdateListener?.onStartDownload()
        startDownloadByDownloadManager(updateInfo)
    }

    /**
     * Notifies only the per-call listener and stops progress observation; the global listener gets
     * no failure call here.
     */
    override fun cancelDownload() {
        mDownloadUpdateListener?.onDownloadFailed()
        unRegisterDownLoadContentObserver()
    }

    /**
     * No cached download is offered, so this downloader returns null for every UpdateInfo.
     */
    override fun getDownloadCache(updateInfo: UpdateInfo): DownloadModel? {
        return null
    }

    private fun registerDownloadContentObserver() {
        try {
            mDownLoadChangeObserver?.also {
                // notifyForDescendants is true, so changes to individual download rows under this
                // URI also reach onChange.
                context.contentResolver.registerContentObserver(Uri.parse("content://downloads/my_downloads"),
                        true, it)
            }
        } catch (e: Exception) {

        }
    }

    /**
     * With an empty url nothing is enqueued, and no callback follows the onStartDownload already
     * sent.
     */
    private fun startDownloadByDownloadManager(updateInfo: UpdateInfo) {
        val apkUrl = updateInfo.url
        if (!TextUtils.isEmpty(apkUrl)) {
            downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val request = DownloadManager.Request(Uri.parse(apkUrl))
            request.setMimeType("application/vnd.android.package-archive")
            // The file name is whatever follows the url's last slash: a url ending in /app/v2.apk
            // saves as v2.apk in the public Downloads directory.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkUrl.substringAfterLast("/"))
            request.setTitle(UpdateUtils.getAppName(context))
            request.setDescription(context.getString(R.string.app_update_str_version_update_downloading))
            // The notification is shown while the download runs and stays visible after it
            // completes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            try {
                // The id is stored before the observer is registered, because the first onChange
                // queries by it.
                downloadId = downloadManager!!.enqueue(request)
                registerDownloadContentObserver()
                val completeReceiver = DownloadCompleteReceiver(downloadId, mDownloadUpdateListener)
                // Only senders holding ACCESS_DOWNLOAD_MANAGER can reach this receiver, and the
                // null handler makes onReceive run on the main thread.
                context.registerReceiver(completeReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), "android.permission.ACCESS_DOWNLOAD_MANAGER", null)
            } catch (e: Exception) {
                e.printStackTrace()
                // If enqueue or registration throws, the observer registration is undone and both
                // listeners hear of the failure.
                unRegisterDownLoadContentObserver()
                mDownloadUpdateListener?.onDownloadFailed()
                InitDataHolder.appConfig.onDownloadUpdateListener?.onDownloadFailed()
            }
        }
    }

    /**
     * Reached from the failure, completion and cancel paths; any exception from the resolver is
     * swallowed.
     */
    private fun unRegisterDownLoadContentObserver() {
        try {
            mDownLoadChangeObserver?.also {
                context.contentResolver.unregisterContentObserver(it)
            }
        } catch (e: Exception) {
        }
    }
}
