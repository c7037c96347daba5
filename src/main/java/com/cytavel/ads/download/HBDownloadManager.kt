/*
 * Downloads a file over HTTP into a directory, and enqueues one-time WorkManager jobs.
 * downloadFile gets the response body through ServiceFactory's download service.
 * writeResponseBodyToDisk then copies it on the IO dispatcher into a temporary file named by
 * timestamp and renames that file to the requested name. Exceptions on that path are logged and
 * come back as false rather than being thrown. startWorker builds a request, enqueues it and keeps
 * it in requestBuild.
 */
package com.cytavel.ads.download

import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.cytavel.ads.dataservice.datafetcher.api.ServiceFactory
import com.cytavel.ads.ext.logd
import com.cytavel.ads.seeting.Setting
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.ads.utils.FileUtils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.ResponseBody

import retrofit2.await

object HBDownloadManager {
    private val TAG = "HBDownloadManager"
    const val ADUNIT_ID = "adUnitId"
    var requestBuild: OneTimeWorkRequest? = null

    /**
     * 下载文件并写入磁盘
     */
    suspend fun downloadFile(fileUrl: String?, realFileName: String?, path: String? = Setting.PATH): Boolean {
        "开始下载广告 $fileUrl".logd()
        // A null URL or a null request returns false before anything is awaited. Exceptions from
        // the network call or the disk write are logged and turned into false.
        return try {
            val downloadRequest = ServiceFactory.downloadService.downloadFileWithDynamicUrlSync(
                    fileUrl ?: return false
            ) ?: return false
            val response = downloadRequest.await()
            return (writeResponseBodyToDisk(response, realFileName, path).apply {
                (if (this) "下载成功" else "下载失败").logd()
            })
        } catch (e: Exception) {
            e.message?.logd()
            return false
        }
    }

    /**
     * 内容写入磁盘
     */
    private suspend fun writeResponseBodyToDisk(body: ResponseBody, realFileName: String?, path: String?): Boolean {
        // A null or empty directory fails at once, so no temporary file is created.
        if (path.isNullOrEmpty()) {
            return false
        }
        return withContext(Dispatchers.IO) {
            // The body is first written under a millisecond timestamp name in the target
            // directory. The final name appears only after a complete copy and a successful
            // rename.
            val futureStudioIconFile = File(path, System.currentTimeMillis().toString())
            try {
                val inputStream = body.byteStream()
                val outputStream: OutputStream = FileOutputStream(futureStudioIconFile)

                try {
                    val fileReader = ByteArray(4096)
                    while (true) {
                        val read = inputStream.read(fileReader)
                        if (read == -1) {
                            break
                        }
                        outputStream.write(fileReader, 0, read)
                    }
                    outputStream.flush()
                    // Returning from inside try still runs finally, so both streams are closed on
                    // success too.
                    if (FileUtils.renameFile(futureStudioIconFile.path, File(path, realFileName).path)) {
                        return@withContext true
                    }
                } catch (e: IOException) {
                    ("IOException: " + e.message).logd()
                } finally {
                    inputStream.close()
                    outputStream.close()
                }
            } catch (e: IOException) {
            }

            // Reached when opening or copying throws IOException or the rename fails; the temporary
            // file is removed and the result is false.
            futureStudioIconFile.delete()
            false
        }
    }

    /**
     * 启动下载任务
     */
    fun startWorker(data: Data?, workerClass: Class<out ListenableWorker>) {
        OneTimeWorkRequest.Builder(workerClass)
                .run {
                    data?.let {
                        setInputData(it)
                    }
                    build()
                }
                .also {
                    // Each call overwrites requestBuild, so it holds only the most recently
                    // enqueued request.
                    requestBuild = it
                    WorkManager.getInstance(AdsUtil.app).enqueue(it)
                }
    }
}
