/*
 * Checks a web page for a white screen after a configured delay and reports the result as a
 * tracking event. checkWhiteScreen finds the first configured entry whose url occurs in the page
 * URL, and scheduleWhiteScreenCheck posts captureWhiteScreen on the Handler. captureWhiteScreen
 * measures the view's drawing cache with BitmapUtils, stores a 0 or 1 in offlineStatus, and passes
 * the measured rate to uploadScreenshot. Depending on a switch, uploadScreenshot either uploads
 * the screenshot and then reports with its URL, or reports at once with an empty image URL.
 * offlineStatus and interval are shared object-wide state, so the last check run overwrites them.
 */
package com.cytavel.bundlelibrary.phWeb.util

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Handler
import android.util.Log
import android.view.View

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.cytavel.bundlelibrary.imgupload.model.FileUploadService
import com.cytavel.bundlelibrary.imgupload.model.api.FileUploadRequest
import com.cytavel.bundlelibrary.imgupload.model.entity.FileUploadResult
import com.cytavel.bundlelibrary.phWeb.PhWebFragment
import com.cytavel.bundlelibrary.web.hybrid.model.WhiteScreenModel
import com.cytavel.bundlelibrary.web.service.ServiceFactory2
import com.cytavel.bundlelibrary.web.util.BitmapUtils
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.UbtPointEvent
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.publicbundle.log.LogUtils

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

object WhiteScreenChecker {
    /**
     * Stays -1 until a capture runs or setOfflineStatus is called; the report in
     * uploadScreenshot's else branch reads this field, not a parameter.
     */
    private var offlineStatus: Int = -1
    private var interval: Int = 0

    /**
     * The request is only built here; nothing is sent until the returned Observable is subscribed
     * in uploadScreenshot.
     */
    private fun uploadImage(base64String: String): Observable<HiResponse<FileUploadResult>>? {
        return ServiceFactory2.createService(
            FileUploadService::class.java
        ).uploadFile(FileUploadRequest("",4,base64String))
    }

    /**
     * 检测白屏
     * @param url h5地址
     * @param webLayout h5webView容器
     */
    private fun captureWhiteScreen(
        webLayout: View,
        whiteScreenItem: WhiteScreenModel,
        url: String,
        pageStatus: Int
    ) {
        // The drawing cache must be enabled before getDrawingCache can return a bitmap; when it
        // returns null the method exits and nothing is reported.
        webLayout.isDrawingCacheEnabled = true
        val screenshot: Bitmap = webLayout.getDrawingCache() ?: return
        val result = BitmapUtils.detectBrightAreaScaled(
            screenshot,
            whiteScreenItem.settings.count,
            whiteScreenItem.settings.scale,
            whiteScreenItem.settings.divide,
            whiteScreenItem.settings.rate
        )
        // result.first picks the status (true gives 0, false gives 1), and result.second is passed
        // on as the rate; a result of (false, 35) therefore reports status 1 with rate 35.
        offlineStatus = if (result.first) 0 else 1;
        uploadScreenshot(url, result.second, whiteScreenItem.settings.interval, screenshot,pageStatus)
    }

    @SuppressLint("SuspiciousIndentation")
    private fun handleUploadResponse(
        pageUrl: String,
        rate: Int,
        interval: Int,
        pageStatus: Int,
        response: HiResponse<FileUploadResult>
    ) {
        // response.data must be non-null, otherwise the !! throws before anything is reported.
        val imageUrl: String =  response.data!!.getUrl()
            reportEmptyPage(
                pageUrl,
                offlineStatus,
                rate,
                interval,
                imageUrl,
                pageStatus
            )

        LogUtils.logErrorWithTag("PhWebFragment", (response.data as FileUploadResult).url)
        return
    }



    fun reportEmptyPage(
        url: String,
        whiteStatus: Int,
        rate: Int,
        interval: Int,
        imageUrl: String,
        pageStatus: Int
    ) {
        // The event keys and values are sent exactly as written here. whiteStatus is reported
        // under the white-status key and pageStatus under the offline-status key.
        val event = UbtPointEvent("hitch_offline_h5_empty_expose", "hitch")
        event.putBusinessInfo("hitch_hybrid_white_url", url)
        event.putBusinessInfo("hitch_hybrid_white_image_url", imageUrl)
        LogUtils.logErrorWithTag("PhWebFragment", "imageUrl: $imageUrl")
        event.putBusinessInfo("hitch_hybrid_wihte_status", whiteStatus)
        event.putBusinessInfo("hitch_hybrid_white_offline_status", pageStatus)
        event.putBusinessInfo("hitch_hybrid_white_rate", rate)
        event.putBusinessInfo("hitch_hybrid_white_interval", interval)
        HiUbtManager.getInstance().trackEvent(event)
        val webFragment = PhWebFragment()
        webFragment.flushPendingCallback()
    }

    /**
     * 上报白屏截图
     */
    @SuppressLint("CheckResult")
    fun uploadScreenshot(
        url: String,
        rate: Int,
        interval: Int,
        webLayoutBitmap: Bitmap,
        pageStatus: Int
    ) {
         if(HybridSwitches.isUploadImageTestEnabled()){
             // Compression, upload and the response handling all run on the io scheduler, so the
             // report from this branch happens off the main thread.
             BitmapUtils.compressToBase64(webLayoutBitmap).flatMap { uploadImage(it) }.subscribeOn(Schedulers.io())
                 .observeOn(Schedulers.io()).subscribe({ response ->
                     handleUploadResponse(
                         url,
                         rate,
                         interval,
                         pageStatus,
                         response
                     )
                 }, { logUploadError(it) })
         }else{
             // Without the upload switch, the report goes out at once with an empty image URL.
             reportEmptyPage(
             url,
             offlineStatus,
             rate,
             interval,
             "",
             pageStatus
         )}
    }

    private fun logUploadError(e: Throwable) {
        LogUtils.logErrorWithTag("PhWebFragment", "upload image error");
    }

    fun checkWhiteScreen(url: String, handler: Handler?, webLayout: View, pageStatus: Int) {
        // A blank URL or a missing Handler skips the check entirely, so nothing is scheduled or
        // reported.
        if (url.trim().isEmpty() || handler == null ) return;
        try {
            val screenInfo =
                ConfigCenterManager.getAbTweaks().getModuleTweak("hitch")
                    .getString("offline_check_white_5_60_0", null)
            if (screenInfo != null) {
                val gson = Gson()
                val jsonArray = JsonParser().parse(screenInfo).asJsonArray
                val screenList = ArrayList<WhiteScreenModel>()
                for (jsonElement in jsonArray) {
                    screenList.add(gson.fromJson(jsonElement, WhiteScreenModel::class.java))
                }
                if (screenList.isEmpty()) return;
                for (index in screenList.indices) {
                    // The URLs are matched by substring and the first match wins. For example, a
                    // page "/order/detail?id=1" with entries "/order" and "/order/detail" uses
                    // "/order" if it is listed first.
                    if (url.contains(screenList[index].url)) {
                        val whiteScreenItem = screenList[index]
                        scheduleWhiteScreenCheck(url, whiteScreenItem, handler, webLayout, pageStatus)
                        break
                    }
                }
            }
        } catch (e: Exception) {
            LogUtils.logErrorWithTag("PhWebFragment", "get white screen info exception")
        }
    }

    fun scheduleWhiteScreenCheck(url: String, whiteScreenItem: WhiteScreenModel, handler: Handler , webLayout: View, pageStatus: Int){
        try {
            // interval is stored before it is validated, so getInterval can return zero or a
            // negative value even when nothing was scheduled.
            this.interval = whiteScreenItem.settings.interval
            if (whiteScreenItem.settings.interval > 0 && whiteScreenItem.settings.divide > 0) {
                // The check is scheduled only when both interval and divide are positive. interval
                // is in seconds, so an interval of 3 posts the capture 3000 ms later.
                handler.postDelayed(
                    { captureWhiteScreen(webLayout, whiteScreenItem, url, pageStatus) },
                    whiteScreenItem.settings.interval.toLong() * 1000
                );
            }
        } catch (e: Exception) {
            Log.e("PhWebFragment", "check white screen exception");
        }
    }

    fun getOfflineStatus(): Int {
        return offlineStatus
    }

    /**
     * Lets callers preset the status that the no-upload path of uploadScreenshot reports; the next
     * capture overwrites it.
     */
    fun setOfflineStatus(offlineStatus: Int) {
        WhiteScreenChecker.offlineStatus = offlineStatus
    }

    fun getInterval(): Int {
        return interval
    }

}
