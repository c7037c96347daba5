/*
 * Runnable that downloads one URL to a local file and resumes by HTTP Range when the server
 * signalled support. The constructor first reconciles the stored record with the file on disk. run
 * then fetches the total size if it is unknown and streams the body in 2 KB chunks. After each
 * chunk it broadcasts the record locally and writes it to the database. cancel sets a flag that
 * ends the loop with a pause status, and a later submission resumes from the saved location.
 */
package com.cytavel.filemanager.download

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.blankj.utilcode.util.FileUtils
import com.cytavel.filemanager.download.database.DownloadDatabase
import com.cytavel.filemanager.download.entity.DownloadInfo
import com.cytavel.filemanager.download.entity.DownloadRequestInfo
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import okhttp3.Call
import okhttp3.Request
import okhttp3.Response

class DownloadTask(
    private val context: Context,
    downloadRequestInfo: DownloadRequestInfo
) : Runnable {
    // 下载信息
    val downloadInfo: DownloadInfo = downloadRequestInfo.getDownloadInfo(context)

    // 正在执行的请求
    private val calls = HashMap<String, Call>()

    // 支持断点
    private var hasRange = false

    // 是否取消
    @Volatile
    private var cancelled = false

    companion object {
        /**
         * Each chunk of this size triggers one broadcast and one database update, so a 1 MB file
         * produces 512 of each.
         */
        private const val BUFFER_SIZE = 2 * 1024
    }

    /**
     * A location of 0 means a fresh start, so any stale target file is deleted. A nonzero location
     * with the file gone means the partial data is lost, so the record is deleted and size and
     * position are reset to restart from byte 0.
     */
    init {
        var fileSize = downloadInfo.fileSize
        var location = downloadInfo.location

        val targetFile = File(downloadInfo.targetFile)
        if (location == 0L) {
            Log.e("fileDownload", "=======>location is 0")

            if (targetFile.exists()) {
                targetFile.delete()
            }

        } else {
            Log.e("fileDownload", "=======>DownloadInfo exist")
            if (!targetFile.exists()) {
                DownloadDatabase.getDatabase(context).downloadDao().delete(downloadInfo)
                location = 0L
                fileSize = 0L
            }
        }

        downloadInfo.fileSize = fileSize
        downloadInfo.location = location
        // Range support is copied from the stored record, because a resumed task with a known size
        // skips fetchFileSize and would otherwise never set it.
        hasRange = downloadInfo.hasRange
    }

    /**
     * Tries a HEAD request first. If the server does not answer it successfully, it falls back to
     * a plain GET and reads Content-Length from those headers. It returns -1 when both fail or any
     * exception occurs.
     */
    private fun fetchFileSize(downloadUrl: String): Long {
        var fileSize: Long = -1
        try {
            val request = Request.Builder().head().url(downloadUrl).build()
            val call = HttpClientProvider.get().newCall(request)
            val response = call.execute()

            if (response.isSuccessful) {
                Log.e("fileDownload", "issuccessful true")
                fileSize = parseContentLength(response)
            } else {
                Log.e("fileDownload", "issuccessful false 不支持head请求")
                response.close()
                val request = Request.Builder().url(downloadUrl).build()
                val call = HttpClientProvider.get().newCall(request)
                val response = call.execute()
                if (response.isSuccessful) {
                    fileSize = parseContentLength(response)
                } else {
                    response.close()
                }
            }
        } catch (e: Exception) {
            Log.e("mark", "====>exception:${e.message};")
            e.printStackTrace()
        }

        return fileSize
    }

    /**
     * Reads Content-Length and marks range support when either Content-Range or Accept-Ranges is
     * present. It closes the response before returning, so only the headers are used.
     */
    private fun parseContentLength(response: Response): Long {
        var fileSize = -1L
        Log.e("fileDownload", "doResponse in")
        if (!TextUtils.isEmpty(response.header("Content-Length"))) {
            fileSize = response.header("Content-Length")?.toLong() ?: fileSize
            if (!TextUtils.isEmpty(response.header("Content-Range")) || !TextUtils.isEmpty(
                    response.header(
                        "Accept-Ranges"
                    )
                )
            ) {
                hasRange = true
                downloadInfo.hasRange = true
            }
            Log.e("fileDownload", "contentLength:${fileSize};hasRange:${hasRange}")
        }
        response.close()

        return fileSize
    }

    /**
     * Returns false and sets the fail status when the size is still 0 or -1 after fetching,
     * because completion is judged by comparing the byte count with that size.
     */
    private fun download(): Boolean {
        var isSuccess = true
        // 修改下载状态
        downloadInfo.statusCode = DownloadStatus.StatusPrepare.statusCode

        // 获取fileSize
        if (downloadInfo.fileSize == 0L || downloadInfo.fileSize == -1L) {
            downloadInfo.fileSize = fetchFileSize(downloadInfo.downloadUrl)
        }

        if (downloadInfo.fileSize == 0L || downloadInfo.fileSize == -1L) {
            Log.e("fileDownload", "获取fileSize为空")
            downloadInfo.statusCode = DownloadStatus.StatusFail.statusCode
            notifyProgress()
            return false
        } else {
            notifyProgress()
        }

        // 文件存储路径
        val targetFile = File(downloadInfo.targetFile)

        // Without range support the download restarts from 0, and the stream below overwrites the
        // file instead of appending.
        var curPos = if (hasRange) downloadInfo.location else 0L
        var inputStream: InputStream? = null
        var fileOutputStream: FileOutputStream? = null


        try {
            val builder = Request.Builder();
            if (hasRange) {
                // 断点续传
                builder.addHeader("RANGE", "bytes=${curPos}-${downloadInfo.fileSize}")
            }


            val request = builder
                .url(downloadInfo.downloadUrl)
                .build()

            val call = HttpClientProvider.get().newCall(request)
            // Stores the in-flight call under the record's unique id, and it is removed again
            // after a normal finish.
            calls[downloadInfo.uniqueId] = call
            val response = call.execute()
            if (!response.isSuccessful) {
                response.close()
                // A non-success reply becomes an IOException, so the catch below records the fail
                // status.
                throw IOException("HTTP ${response.code}")
            }


            inputStream = response.body?.byteStream()

            // Append mode when resuming by range, so new bytes go after the part already saved up
            // to location; otherwise the file is written from the start.
            fileOutputStream = FileOutputStream(targetFile, hasRange)
            var bytesRead: Int
            val buffer = ByteArray(BUFFER_SIZE)
            // The read happens before the cancel check, so a chunk read after cancellation is
            // neither written nor counted in location.
            while ((inputStream?.read(buffer) ?: -1).also { bytesRead = it } != -1 && !cancelled) {
                fileOutputStream.write(buffer, 0, bytesRead)
                curPos += bytesRead

                // 下载进度, 进度通知
                downloadInfo.location = curPos
                downloadInfo.statusCode = DownloadStatus.StatusLoading.statusCode
                notifyProgress()
            }
            fileOutputStream.flush()

            // 下载结束
            if (curPos == (downloadInfo.fileSize)) {
                // 计算文件MD5
                val md5 = FileUtils.getFileMD5ToString(targetFile)
                downloadInfo.fileMd5 = md5
                // 下载成功,更改状态
                downloadInfo.statusCode = DownloadStatus.StatusComplete.statusCode
                Log.e("fileDownload", "=========>md5:" + downloadInfo.fileMd5)
            } else if (cancelled) {
                // 任务被取消，状态改为中止
                downloadInfo.statusCode = DownloadStatus.StatusPause.statusCode
            }

            // Clearing the flag lets the same task object run again after a pause.
            cancelled = false
            calls.remove(downloadInfo.uniqueId)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("fileDownload", "=============>下载失败 ${e.message}")
            isSuccess = false
            downloadInfo.statusCode = DownloadStatus.StatusFail.statusCode
        } finally {
            try {
                inputStream?.close()
                fileOutputStream?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Runs on every exit path, so listeners and the database always receive the final
            // status.
            notifyProgress()
        }

        return isSuccess
    }

    /**
     * Sends the whole record as a Serializable extra under its own action, then persists it.
     * Room's update matches the row by its primary key id.
     */
    private fun notifyProgress() {
        val intent = Intent(downloadInfo.action)
        intent.putExtra("EXTRA_DOWNLOAD_FILE", downloadInfo)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)

        // 更改数据库
        val downloadDao = DownloadDatabase.getDatabase(context).downloadDao()
        downloadDao.update(downloadInfo)
    }

    /**
     * The flag is volatile, so the download thread sees it at the next loop check. Location is
     * kept, which lets a resubmitted task continue from there.
     */
    fun cancel() {
        cancelled = true
    }


    /**
     * The result of download is ignored, and exceptions are logged rather than thrown to the pool
     * thread.
     */
    override fun run() {
        Log.e("fileDownload", "=======>Download run.thread name:${Thread.currentThread().name}")
        try {
            download()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}
