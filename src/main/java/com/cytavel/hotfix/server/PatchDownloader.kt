/*
 * Downloads a hot-fix patch with a blocking OkHttp call, checks it against the expected MD5 and
 * hands it to Tinker for installing. If an archive with a matching MD5 already exists, the
 * download is skipped and that file is installed straight away. A fresh download goes to a temp
 * file first. That file is moved to the patch location only after its MD5 matches. The patch info
 * is stored as the pending patch before Tinker is called. Start and success are reported to
 * HotFixTracker, along with the release id of the previously stored patch.
 */
package com.cytavel.hotfix.server

import android.content.Context
import android.webkit.URLUtil
import com.cytavel.hotfix.core.HotFixLog
import com.cytavel.hotfix.entity.PatchInfo
import com.cytavel.hotfix.track.HotFixTracker
import com.cytavel.hotfix.track.TrackEvent
import com.cytavel.hotfix.util.FileMd5
import com.cytavel.hotfix.util.getPatchArchive
import com.cytavel.hotfix.util.getPatchFile
import com.cytavel.hotfix.util.getTmpFile
import com.cytavel.hotfix.util.createClient
import com.cytavel.hotfix.util.PatchInfoStore
import com.tencent.tinker.lib.tinker.TinkerInstaller
import com.tencent.tinker.loader.shareutil.ShareTinkerLog
import okhttp3.Request

object PatchDownloader {

    private const val TAG = "Tinker.HelloDownloadManager"
    
    private val client by lazy {
        createClient()
    }

    /**
     * This has side effects. On an MD5 match it stores the info and starts the Tinker install, so
     * a true result means installing has already begun.
     */
    private fun isPatchDownloaded(context: Context, info: PatchInfo): Boolean {
        var result = false
        val patchFile = getPatchArchive(context)
        if (patchFile.exists()) {
            val md5 = FileMd5.getMd5(patchFile.absolutePath)
            result = md5.equals(info.patchMD5, ignoreCase = true)
            if (result) {
                PatchInfoStore.saveTmpPatch(context, info)
                ShareTinkerLog.i(TAG, "有效补丁已存在无需下载，马上进行Tinker应用")
                TinkerInstaller.onReceiveUpgradePatch(context, patchFile.getAbsolutePath())
            }
        }
        return result
    }

    fun syncDownloadPatch(context: Context, info: PatchInfo) {
        ShareTinkerLog.i("tinker", "syncDownloadPatch, url = ${info.downloadUrl}")
        // A missing MD5 or a URL that is not http or https returns silently, with no tracking or
        // log file entry.
        if (info.patchMD5.isNullOrEmpty() || (!URLUtil.isHttpUrl(info.downloadUrl) && !URLUtil.isHttpsUrl(info.downloadUrl))) {
            return
        }
        // The existing archive is already being installed, so downloading again would only repeat
        // the work.
        if (isPatchDownloaded(context, info)) {
            return
        }

        val lastPatchInfo = PatchInfoStore.getPatch(context)
        HotFixTracker.track(TrackEvent(info.releaseId, "patch_download_start", lastPatchInfo.releaseId))
        HotFixLog.writeLog(context, "start download;\n")

        // 构建下载请求
        val request = Request.Builder()
            .url(info.downloadUrl!!)
            .get()
            .build()

        // 同步执行下载请求
        val response = client.newCall(request).execute()
        // isSuccessful means a 2xx code; a network IOException from execute() is not caught and
        // goes to the caller.
        if (response.isSuccessful) {
            ShareTinkerLog.i("tinker", "syncDownloadPatch, success")
            val tmpFile = getTmpFile(context)
            // 将响应体写入临时文件
            response.body?.byteStream()?.use {
                tmpFile.outputStream().use { out ->
                    it.copyTo(out)
                    out.flush()
                }
            }

            val md5 = FileMd5.getMd5(tmpFile.absolutePath)
            // The comparison ignores case, so upper-case and lower-case hex digests both match.
            if (md5.equals(info.patchMD5, ignoreCase = true)) {
                HotFixTracker.track(TrackEvent(info.releaseId, "patch_download_success", lastPatchInfo.releaseId))
                val realFile = getPatchFile(context)
                // renameTo reports failure by returning false. The pending patch is saved only
                // after the file is in its final place.
                if (tmpFile.renameTo(realFile)) {
                    PatchInfoStore.saveTmpPatch(context, info)
                    ShareTinkerLog.i(TAG, "补丁下载完成, 马上进行Tinker应用")
                    HotFixLog.writeLog(context, "download success;\n")
                    TinkerInstaller.onReceiveUpgradePatch(context, realFile.absolutePath)
                } else {
                    // The temp file is removed so that a failed download does not stay on disk.
                    tmpFile?.takeIf { it.exists() }?.delete()
                    ShareTinkerLog.w(TAG, "补丁临时文件重命名失败")
                    HotFixLog.writeLog(context, "rename failed;\n")
                }
            } else {
                tmpFile?.takeIf { it.exists() }?.delete()
                ShareTinkerLog.w(TAG, "当前下载的补丁文件md5校验不通过")
                HotFixLog.writeLog(context, "md5 error;\n")
            }
        } else {
            ShareTinkerLog.w(TAG, "补丁文件Http下载异常, request = $request\nresponse = $response")
            HotFixLog.writeLog(context, "download fail;\n")
            // On this branch the response is closed explicitly; on the success branch the use
            // block on the body stream closes it.
            response.close()
        }
    }
}
