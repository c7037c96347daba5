/*
 * Captures the current frame of a live player and saves it as a PNG in the app's private files
 * directory. It returns both the absolute file path and a tiny-app local URL for the file. The
 * play id comes from the request, and the uuid picks a per-caller subfolder. Success and any
 * exception are both reported through the callback, with a success flag.
 */
package com.cytavel.bifrost.jsbridge.businessApi

import android.app.Activity
import android.graphics.Bitmap
import com.alibaba.ariver.commonability.file.H5ResourceHandlerUtil
import com.alibaba.fastjson.JSONObject
import com.alipay.android.phone.mobilecommon.multimedia.api.APMToolService
import com.alipay.mobile.beehive.video.h5.live.MRLivePlayerHelper
import com.alipay.mobile.nebula.util.H5Utils
import com.cytavel.bifrost.annotation.BifrostService
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@BifrostService(name = "Hippo")
class BiFrostLiveCaptureAPI : BaseBiFrostPlugin() {

    companion object {
        const val Live_CAPTURE_API_KEY = "liveCapture"
    }

    override fun doAction(
        context: Activity,
        uuid: String?,
        jsonObject: JSONObject,
        callback: (JSONObject) -> Unit,
        bifrostTinyAppDelegate: IBifrostTinyAppDelegate
    ) {
        try {
            var playId = jsonObject.get("playId")
            val bitmap: Bitmap = MRLivePlayerHelper.capturePlayerFrame(playId.toString());
            // The millisecond timestamp gives names of the form live_capture_<yyyy-MM-dd
            // HH:mm:ss.SSS>.png, so two captures share a name only within the same millisecond.
            var formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
            var time=formatter.format(Date())
            var fileName = "live_capture_${time}.png"
            val path = context.filesDir.absolutePath
            // Each uuid gets its own folder. mkdir creates only this single level under filesDir,
            // and a null uuid is concatenated as the text null.
            val folder = File(path + File.separator + uuid)
            if (folder.exists().not()) {
                folder.mkdir()
            }
            val file = File(folder, fileName)
            // use closes the stream even if compression throws. The quality argument of 100 has no
            // effect for the lossless PNG format.
            FileOutputStream(file).use { outStream ->
            bitmap.compress(
                Bitmap.CompressFormat.PNG,
                100,
                outStream
            )
            outStream.flush()
            }
            // The saved file is encoded to a local id through the multimedia tool service. That id
            // is then turned into an image URL the tiny app page can load, and the URL is returned
            // as tinyPath.
            var service: APMToolService =
                H5Utils.findServiceByInterface(APMToolService::class.java.name)
            var url: String = H5ResourceHandlerUtil.localIdToUrl(
                service.encodeToLocalId(file.absolutePath),
                "image"
            )
            var map = JSONObject()
            map.put("success", true)
            map.put("realPath", file.absolutePath)
            map.put("tinyPath", url)
            map.put("message", "操作成功")
            callback.invoke(map)

        } catch (e: Exception) {
            var map = JSONObject()
            map.put("success", false)
            map.put("exception", e.message)
            map.put("message", "操作失败")
            callback.invoke(map)
        }
    }

    override fun onInitialized() {

    }

    override fun onFinalized() {

    }
}
