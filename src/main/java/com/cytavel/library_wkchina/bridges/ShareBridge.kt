/*
 * Adapts a share request from the ShareHandler interface onto two back ends: shareType 8 goes to a
 * routed moment service, and everything else goes to a ShareCoreHandler that is kept in
 * shareHandler until dismiss releases it. share copies ShareContent into a ShareInfo.
 * dispatchShare may first write the bitmap to a cache PNG, and for mini program shares
 * loadThumbnailThen may fetch and crop an image on an IO coroutine before the handler runs.
 * Results come back to the caller as a channel string plus a success flag.
 */
package com.cytavel.library_wkchina.bridges

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.media.ThumbnailUtils
import com.bumptech.glide.Glide
import com.talrelia.ckshare.ShareInfo
import com.cytavel.bundlelibrary.share.base.model.entity.DirectSharePro
import com.cytavel.bundlelibrary.share.shareView.sharehandler.ShareCoreHandler
import com.cytavel.magiccube.utils.AppHelper
import com.cytavel.magiccube.v2.configs.ShareContent
import com.cytavel.magiccube.v2.configs.ShareHandler
import com.cytavel.router.ServiceRouter
import com.cytavel.routerprotocol.service.moment.service.IMomentXhsShareService
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ShareBridge(activity: Activity) : ShareHandler {

    private var shareHandler: ShareCoreHandler? = null

    private val appContext: Context
    /**
     * Holds the latest PNG target; generateImagePath overwrites it with a new timestamped name so
     * each saved bitmap gets its own file.
     */
    private var imagePath: String

    init {
        appContext = activity.applicationContext
        imagePath = "" + getCacheDirPath(appContext) + System.currentTimeMillis() + "share.png"
    }



    /**
     * Returns the external cache dir with exactly one trailing separator, or null when no external
     * cache dir is available.
     */
    private fun getCacheDirPath(context : Context) : String? {
        val externalCacheDir = context.externalCacheDir
        if (externalCacheDir != null) {
            val cachePath = externalCacheDir.path
            if (!cachePath.endsWith(File.separator)) {
                return cachePath + File.separator
            }
            return cachePath
        }
        return null
    }


    /**
     * Picks the first non-blank image source in the order imagePath, shareImageUrl, imageUrl, and
     * returns null when all three are blank.
     */
    private fun resolveImagePath(info: ShareInfo): String? {
        return when {
            info.imagePath.isNullOrBlank().not() -> info.imagePath
            info.shareImageUrl.isNullOrBlank().not() -> info.shareImageUrl
            info.imageUrl.isNullOrBlank().not() -> info.imageUrl
            else -> null
        }
    }

    private fun generateImagePath(): String {
        imagePath = "" + getCacheDirPath(appContext) + System.currentTimeMillis() + "share.png"
        return imagePath;
    }

    override fun dismiss() {
        shareHandler?.release()
        shareHandler = null
    }

    override fun share(
            activity: Activity,
            params: ShareContent,
            success: (channel: String) -> Unit,
            error: (channel: String) -> Unit
    ) {
        // A dead activity fails at once, reporting the raw platform string, or an empty string, as
        // the channel.
        if (!AppHelper.isContextAlive(activity)) {
            error(params.platform.orEmpty())
            return
        }
        // channelType drives toPlatformType and the bitmap-to-file step, while platform drives
        // shareType; for example, platform "6" gives shareType 8.
        val s = params.channelType
        val info = ShareInfo()
        info.shareType = toShareType(params.platform)
        info.title = params.title
        info.desc = params.desc
        info.content = params.content
        info.shareUrl = params.shareUrl
        info.shareImageUrl = params.shareImageUrl
        info.shareImageBtmp = params.shareImageBtmp
        info.miniProgramUserName = params.miniProgramUserName
        info.miniProgramPath = params.miniProgramPath
        info.miniProgramType = params.miniProgramType

        dispatchShare(activity, s, info) { channel, shareSuccess ->
            if (shareSuccess) success(channel) else error(channel)
        }
    }

    private fun dispatchShare(
            activity: Activity,
            channel: String?,
            info: ShareInfo,
            callback: (channel: String, success: Boolean) -> Unit
    ) {
        // On channel "2" an unrecycled bitmap is written to a fresh cache PNG without being
        // recycled, and both path fields then point at that file; a failed write is swallowed in
        // saveBitmap and the paths are still set.
        if (info.shareImageBtmp != null && !info.shareImageBtmp.isRecycled && "2" == channel) {
            saveBitmap(info.shareImageBtmp, generateImagePath(), false)
            info.shareImageUrl = imagePath
            info.imagePath = imagePath
        }

        // 8: share to Xiaohongshu through the moment service
        if (info.shareType == 8) {
            val directSharePro = DirectSharePro()
            directSharePro.title = info.title
            directSharePro.desc = info.desc
            directSharePro.text = info.content
            directSharePro.imageUrl = info.shareImageUrl
            directSharePro.shareUrl = info.shareUrl
            val service: IMomentXhsShareService? = ServiceRouter.getService(IMomentXhsShareService::class.java)
            if (service == null) {
                // With no service registered the share fails under channel "6", which is the name
                // toShareName gives shareType 8.
                callback("6", false)
                return
            }
            service.xhsShare(activity, directSharePro, ShareResultListener(callback))
            return
        }

        // Reuses the handler from an earlier share; it is stored right after scheduling, even
        // while the runnable is still pending on the IO coroutine.
        val handler = shareHandler ?: ShareCoreHandler(activity)
        loadThumbnailThen(info, Runnable {
            handler.setShareInfo(info)
            // Maps the handler's numeric type back to a channel name; for example, 8 becomes "6",
            // and unknown types become an empty string.
            handler.setShareListener { platformType, success ->
                callback(toShareName(platformType), success)
            }
            handler.share(info.shareType, toPlatformType(channel))
        })
        shareHandler = handler
    }

    /**
     * Replaces any existing file at picName, and the quality value 80 has no effect on PNG output.
     * Errors are only printed, and the bitmap is recycled only when shouldRecycle is true.
     */
    private fun saveBitmap(bm: Bitmap, picName: String, shouldRecycle: Boolean) {
        try {
            val file = File(picName)
            if (file.exists()) {
                file.delete()
            }
            FileOutputStream(File(picName)).use { out ->
                if (bm.compress(Bitmap.CompressFormat.PNG, 80, out)) {
                    out.flush()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (shouldRecycle && !(bm.isRecycled())) {
                bm.recycle()
                System.gc()
            }
        }

    }

    // For mini program shares, loads the image and sets a thumbnail before running the share
    private fun loadThumbnailThen(info: ShareInfo, runnable: Runnable) {
        val imageSrc = resolveImagePath(info)
        // Only shareType 1 with a mini program path, a user name and an image source takes the
        // async branch; otherwise the runnable runs at once on the caller's thread.
        if (info.shareType == 1 &&
                info.miniProgramPath.isNullOrBlank().not() &&
                info.miniProgramUserName.isNullOrBlank().not() &&
                imageSrc.isNullOrBlank().not()) {
            // Here the runnable, and so handler.share, runs on an IO thread; if the load fails,
            // the coroutine returns early and neither the share nor any callback happens.
            GlobalScope.launch(Dispatchers.IO) {
                val bitmap = try {
                    // Int.MIN_VALUE for both sizes is Glide's original-size value, so the loaded
                    // bitmap keeps its full dimensions.
                    Glide.with(appContext).load(imageSrc).asBitmap().into(Int.MIN_VALUE, Int.MIN_VALUE).get()
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                } ?: return@launch
                val ratio = 0.8
                val width = bitmap.width
                // Keeps the full width and sets the height to 0.8 of it; a 500 px wide image gives
                // a 500x400 center-cropped thumbnail.
                val height = (width * ratio).toInt()
                val thumbnailBitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height)
                info.shareImageBtmp = thumbnailBitmap
                runnable.run()
            }
        } else {
            runnable.run()
        }
    }

    companion object {
        /**
         * Unknown platforms map to -1, which skips the moment-service branch and goes to
         * ShareCoreHandler.
         */
        private fun toShareType(platform: String?): Int {
            return when (platform) {
                "1" -> 1
                "2" -> 2
                "3" -> 3
                "4" -> 4
                "6" -> 8
                else -> -1
            }
        }

        private fun toShareName(shareType: Int): String {
            return when (shareType) {
                1 -> "1"
                2 -> "2"
                3 -> "3"
                4 -> "4"
                8 -> "6"
                else -> ""
            }
        }

        /**
         * Channel "1" maps to 5, "2" and "3" map to 2, and anything else, including null, maps to
         * 0.
         */
        private fun toPlatformType(channel: String?): Int {
            return when (channel) {
                "1" -> 5
                "2",
                "3" -> 2
                else -> 0
            }
        }
    }

}
