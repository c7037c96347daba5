/*
 * Fetches splash advert data on a WorkManager background thread, reports the position info it
 * carries, stores the guide adverts as JSON and caches their media files in the app's external
 * DCIM directory. doWork calls clearExpiredFiles first. That call deletes directory files that no
 * current advert names and fills fileList with one target file per advert, in list order. The
 * download loop then relies on that index match to find each advert's file. Each download is
 * written under a temporary name and renamed only once the whole body is written.
 */
package com.cytavel.advertbundle.splash.worker

import android.content.Context
import android.os.Environment
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.cytavel.advertbundle.netapi.client.AdvertNetClient
import com.cytavel.advertbundle.netapi.service.AdRequestService
import com.cytavel.advertbundle.splash.model.api.SplashAdvertRequest
import com.cytavel.advertbundle.splash.model.entity.AdInfo
import com.cytavel.advertbundle.utils.AdPositionReporter
import com.cytavel.advertbundle.utils.GuideAdvertStore
import com.cytavel.android.component.logger.core.HbLogger
import com.cytavel.bundlelibrary.util.ByteStrings
import com.cytavel.publicbundle.util.FileUtils2
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.publicbundle.util.TipUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.apache.commons.io.FilenameUtils

class AdvertDownloadWorker(val context: Context, params: WorkerParameters) : Worker(context, params) {
    /**
     * Each cached file is named by the last path segment of its advert's contentId inside this
     * directory.
     */
    private val downloadDir: String = FileUtils2.getExternalFilesDirPath(context, Environment.DIRECTORY_DCIM)
    /**
     * Entry i belongs to advert i of the latest guide list. The list is only ever appended to, so
     * indices line up only for the first clearExpiredFiles call on an instance.
     */
    private val fileList = ArrayList<File>()

    /**
     * An exception from the advert request, or from a download's request, ends the run with
     * failure and skips the remaining adverts. IOExceptions raised while copying a body are logged
     * inside downloadFile and do not fail the run.
     */
    override fun doWork(): Result {
        HbLogger.info(logTag, "获取广告信息,后续独立接口调用！！！")
        try {
            // A blocking execute is acceptable here because WorkManager calls doWork off the main
            // thread.
            val observable = AdvertNetClient.getPlatformService(AdRequestService::class.java).loadSplashAdvert(SplashAdvertRequest())
            val hiResponse = observable.execute()
            if (hiResponse.isSuccessful) {
                // Both the HTTP status and the body's own isSuccess flag must hold; otherwise
                // nothing is reported, saved or downloaded, yet the run still returns success.
                hiResponse.body()?.takeIf { it.isSuccess }?.apply {
                    AdPositionReporter.reportPosInfo(context, data.posInfo, data.evPosInfo, data.taxiPosInfo)
                    AdPositionReporter.reportEndPosInfo(context, data.endPosInfo, data.evEndPosInfo)
                    val guideBannerList = data.guideInfo
                    // This runs before the null check, so a null or empty list is stored in its
                    // JSON form too.
                    GuideAdvertStore.saveGuideAdvert(context, JsonUtils2.toJson(guideBannerList))
                    // This must run before the loop because it builds fileList. With a null or
                    // empty list it removes every file in the directory.
                    clearExpiredFiles(guideBannerList)
                    if (guideBannerList != null && guideBannerList.isNotEmpty()) {
                        for (i in guideBannerList.indices) {
                            val adInfo = guideBannerList[i]
                            // mediaType 2 takes the video URL; any other value uses the
                            // high-quality image URL.
                            val downloadUrl = if (adInfo.mediaType == 2) adInfo.videoUrl else adInfo.highQualityImgUrl
                            // Adverts whose file already exists are skipped, so a repeat run
                            // fetches only new or missing media.
                            if (!fileList[i].exists() && !downloadUrl.isNullOrEmpty()) {
                                HbLogger.info(logTag, "开始下载广告$i")
                                downloadFile(downloadUrl, fileList[i])
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            HbLogger.error(logTag, e.message)
            return Result.failure()
        }
        return Result.success()
    }

    /**
     * Returns at once if the target exists and lets request failures propagate to doWork.
     * IOExceptions during the copy are logged and swallowed.
     */
    private fun downloadFile(url: String, file: File) {
        var inputStream: InputStream? = null
        var outputStream: FileOutputStream? = null
        if (file.exists()) return
        // the file is first written under an encoded temporary name and renamed when complete
        val nameBytes = file.name.toByteArray(Charset.forName("utf-8"))
        val tempFileName = ByteStrings.encode(nameBytes, 0, nameBytes.size)
        val tempFile = File(downloadDir, tempFileName)
        // A leftover temporary file from an interrupted copy is discarded so the new write starts
        // from an empty file.
        if (tempFile.exists()) {
            tempFile.delete()
        }
        val request: Request = Request.Builder().url(url).build()
        // A client with OkHttp defaults is built for each download.
        val builder = OkHttpClient.Builder()
        val okHttpClient: OkHttpClient = builder.build()
        val call: Call = okHttpClient.newCall(request)
        val response: Response = call.execute()
        if (response.isSuccessful) {
            val buf = ByteArray(1024 * 4)
            // use closes the response on every exit path, including the early return for a missing
            // body.
            response.use {
                try {
                    val responseBody = it.body()
                    if (responseBody == null) {
                        HbLogger.info(logTag, ">>>下载失败")
                        return
                    }
                    val total = responseBody.contentLength()
                    inputStream = responseBody.byteStream()
                    outputStream = FileOutputStream(tempFile)
                    var sum: Long = 0
                    var len: Int = -1
                    // The lambda assigns len and yields it, so the loop stops when read returns -1
                    // at the end of the stream.
                    while ({ len = inputStream!!.read(buf); len }() > 0) {
                        outputStream!!.write(buf, 0, len)
                        sum += len
                        // This percentage is for logging only; for example, 2048 of 8192 bytes
                        // gives 25.
                        val progress = (sum * 1.0f / total * 100).toInt()
                        HbLogger.info(logTag, ">>>正在下载 $progress")
                    }
                    outputStream!!.apply {
                        flush()
                    }
                    // Renaming only after a full copy means the final name exists only for
                    // complete downloads, which the exists check in doWork depends on.
                    FileUtils2.renameFile(tempFile.path, file.path)
                    HbLogger.info(logTag, ">>>下载完成")
                } catch (e: IOException) {
                    HbLogger.info(logTag, ">>>下载失败---" + e)
                    e.printStackTrace()

                } finally {
                    try {
                        inputStream?.close()
                        outputStream?.close()
                    } catch (e: IOException) {
                        HbLogger.info(logTag, ">>>下载失败---" + e)
                        e.printStackTrace()
                    }
                }
            }
        } else {
            // Closed explicitly here because the use block runs only on success.
            response.close()
            HbLogger.info(logTag, ">>>下载失败")
        }
    }

    /**
     * Besides deleting files, this fills fileList, which doWork needs before downloading.
     */
    private fun clearExpiredFiles(guideBannerList: List<AdInfo>?) {
        val dirFiles = File(downloadDir).listFiles()
        if (guideBannerList != null && guideBannerList.isNotEmpty()) {
            for (i in guideBannerList.indices) {
                val adInfo = guideBannerList[i]
                // getName keeps only the text after the last separator; for example, a contentId
                // of a/b/c.mp4 gives c.mp4.
                fileList.add(File(downloadDir, FilenameUtils.getName(adInfo.contentId)))
            }
        }
        // files in the directory that no current advert refers to
        val expiredFiles = dirFiles.subtract(fileList)
        for (file in expiredFiles) {
            HbLogger.info(logTag, "过期文件文件名" + file.name)
            // The stored tip entries whose keys end with the expired file's name are cleared
            // before the file is deleted.
            TipUtils.clearTip(context, "last_freedeposit_ridecard_count" + file.name, "last_freedeposit_ridecard_time" + file.name)
            file.delete()
        }
    }

    companion object {
        /**
         * The class name serves as the tag for every log call in this worker.
         */
        private val logTag = AdvertDownloadWorker::class.java.name
    }
}
