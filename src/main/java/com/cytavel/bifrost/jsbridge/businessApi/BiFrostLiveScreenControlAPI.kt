/*
 * Moves a video element in the tiny app's web page into or out of a fullscreen landscape layout.
 * It does this by injecting JavaScript, toggling the title bar and setting the activity
 * orientation, all inside a main-thread coroutine. The request supplies the element id, the
 * fullscreen flag and an optional height. Entering fullscreen stashes the element's original style
 * values on window, and the exit script reads them back, so an exit relies on an earlier enter on
 * the same page.
 */
package com.cytavel.bifrost.jsbridge.businessApi

import android.app.Activity
import android.content.pm.ActivityInfo
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.annotation.BifrostService
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.mpaas.mriver.engine.MRRender
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@BifrostService(name = "live-player")
class BiFrostLiveScreenControlAPI : BaseBiFrostPlugin() {

    companion object {}

    override fun doAction(
        context: Activity,
        uuid: String?,
        jsonObject: JSONObject,
        callback: (JSONObject) -> Unit,
        bifrostTinyAppDelegate: IBifrostTinyAppDelegate
    ) {

        try {
            var videoId = jsonObject.getString("videoId")
            // getBooleanValue yields false when the flag is missing, so such a request takes the
            // exit branch.
            var fullscreen = jsonObject.getBooleanValue("fullscreen")
            var height = jsonObject.getString("height")
            // The page render must be an MRRender. Any other type throws and is answered by the
            // catch below with success false.
            var renderView = bifrostTinyAppDelegate.tinyPage.render as MRRender
            var webView = renderView.webView
            if (webView != null) {
                var switchScreenFullJs: String
                var switchOrientie = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                // The block runs later on the main thread, so the success callback below fires
                // before the script or orientation change happens. Exceptions inside the block
                // never reach the surrounding catch.
                GlobalScope.launch(Dispatchers.Main) {
                    if (fullscreen) {
                        // Only this branch replaces an empty height with 360px. The exit branch
                        // passes height through unchanged.
                        if(TextUtils.isEmpty(height)){
                            height = "360px"
                        }
                        val videoIdJs = toJsString(videoId)
                        val heightJs = toJsString(height)
                        // Stores the element's position, top, zIndex and marginTop on window. It
                        // then pins the element fixed at the top with a very large z-index and
                        // sets the __react-content root to the same height with hidden overflow.
                        switchScreenFullJs = "window.videoContainerPostion=document.getElementById(${videoIdJs}).style.position\n" +
                                "window.videoContainerTop=document.getElementById(${videoIdJs}).style.top;\n" +
                                "window.videoContainerZIndex=document.getElementById(${videoIdJs}).style.zIndex;\n" +
                                "window.videoContainerMarginTop=document.getElementById(${videoIdJs}).style.marginTop;\n" +
                                "document.getElementById(${videoIdJs}).style.height=${heightJs};\n" +
                                "document.getElementById(\"__react-content\").style.height=${heightJs};\n" +
                                "document.getElementById(${videoIdJs}).style.position=\"fixed\";\n" +
                                "document.getElementById(${videoIdJs}).style.top=\"0\";\n" +
                                "document.getElementById(${videoIdJs}).style.marginTop=\"0\";\n" +
                                "document.getElementById(${videoIdJs}).style.zIndex=9999999;\n" +
                                "document.getElementById(\"__react-content\").style.overflow=\"hidden\""
                        bifrostTinyAppDelegate.tinyPage.pageContext?.titleBar?.content?.visibility = View.GONE;
                        switchOrientie = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    } else {
                        val videoIdJs = toJsString(videoId)
                        val heightJs = toJsString(height)
                        // Restores the four values saved by the fullscreen script and removes the
                        // root's inline style. Without an earlier fullscreen call, those window
                        // values are undefined.
                        switchScreenFullJs = "document.getElementById(${videoIdJs}).style.height=${heightJs};" +
                                "document.getElementById(${videoIdJs}).style.position=window.videoContainerPostion;\n" +
                                "document.getElementById(${videoIdJs}).style.top=window.videoContainerTop;\n" +
                                "document.getElementById(${videoIdJs}).style.zIndex=window.videoContainerZIndex;\n" +
                                "document.getElementById(${videoIdJs}).style.marginTop=window.videoContainerMarginTop;\n" +
                                "document.getElementById(\"__react-content\").removeAttribute(\"style\")"
                        bifrostTinyAppDelegate.tinyPage.pageContext?.titleBar?.content?.visibility =
                            View.VISIBLE;
                    }
                    Log.d("switchScreenFullJs", switchScreenFullJs)
                    // The result callback is empty, so errors in the script are not sent back to
                    // the caller.
                    webView.evaluateJavascript("javascript:${switchScreenFullJs}", {})

                    bifrostTinyAppDelegate.tinyPage.render.activity.requestedOrientation =
                        switchOrientie
                }

            }
            var successObject = JSONObject()
            successObject["success"] = true
            successObject["message"] = "操作成功"
            callback.invoke(successObject)
        } catch (e: Exception) {
            var successObject = JSONObject()
            successObject["success"] = false
            successObject["exception"] = e.message
            successObject["message"] = "操作失败"
            callback.invoke(successObject)
        }
    }

    override fun onFinalized() {
    }

    override fun onInitialized() {
    }

    /**
     * Serializes the value as a JSON string literal, so quotes and backslashes are escaped before
     * it is placed in the script. For example, an id of a"b becomes "a\"b" including the outer
     * quotes. A null value becomes the quoted text "null".
     */
    private fun toJsString(value: String?): String {
        return JSON.toJSONString(value.toString())
    }
}
