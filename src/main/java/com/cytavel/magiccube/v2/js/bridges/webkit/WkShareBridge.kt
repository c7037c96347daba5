/*
 * Bridges a script share request either to the native share flow or, for share type "5", to saving
 * a node's bitmap to the gallery. execute checks the bridge, host activity and first argument,
 * then copies the fields of its params map into locals. It loads an optional node bitmap, and then
 * either saves it at once or builds a ShareContent and posts share to the main thread. share
 * fetches a ShareHelper from SingletonRegistry and keeps it in shareHelper so that onRelease can
 * release it. Both paths answer the script through callback with "success" or "error" plus the
 * share type.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import android.app.Activity
import android.graphics.Bitmap
import com.cytavel.magiccube.share.ShareHelper
import com.cytavel.magiccube.share.SingletonRegistry
import com.cytavel.magiccube.utils.AppHelper
import com.cytavel.magiccube.utils.SafeUtils
import com.cytavel.magiccube.v2.configs.ShareContent
import com.cytavel.magiccube.v2.js.value.JsArgs
import com.cytavel.magiccube.v2.js.bridge.JsArrayHandle
import com.cytavel.magiccube.v2.js.value.JsObject
import com.cytavel.publicbundle.util.FileUtils2

/**
 * 分享桥
 * 参数取自 params：nodeId、mediaType、shareType（5=保存图片到相册）等
 */
class WkShareBridge : BaseBridge(), WKJsBridge {
    /**
     * Set only when share runs; onRelease reads it.
     */
    private var shareHelper: ShareHelper? = null

    override fun getName(): String = "share"

    /**
     * Returns a bitmap only for a non-blank nodeId when mediaType is "2" or shareType is "5"; for
     * example, mediaType "1" with shareType "3" gives null. The node's bitmap is passed through
     * FileUtils2.scaleBitmap with 500.0.
     */
    private fun loadShareBitmap(nodeId: String, mediaType: String, shareType: String?): Bitmap? {
        if (nodeId.isBlank()) return null
        if (mediaType != "2" && shareType != "5") return null
        val card = magicCard ?: return null
        val rawBitmap = card.findNode(nodeId)?.getBitmap() ?: return null
        return FileUtils2.scaleBitmap(500.0, rawBitmap)
    }

    private fun share(
        activity: Activity,
        info: ShareContent,
        bridgeArgs: BridgeArgs,
        jsObject: JsObject
    ) {
        // Checked again here because share runs later on the main thread, after execute's own
        // checks.
        if(!isActive || !AppHelper.isContextAlive(activity)){
            return
        }
        // The helper is looked up in the registry with the activity and the key
        // "share_WKShareHelper", and the factory creates it when none exists.
        val helper = (SingletonRegistry.getOrCreate(activity, "share_WKShareHelper", factory = {ShareHelper()}) as ShareHelper)
        shareHelper = helper
        helper.share(activity, info) { shareType, isOk ->
            SafeUtils.runSafely {
                // The result can arrive after the bridge args are released or the activity has
                // died, and in that case no callback is sent.
                if(bridgeArgs.isReleased || !AppHelper.isContextAlive(activity)){
                    return@runSafely
                }
                val status = if (isOk) "success" else "error"
                callback(
                    jsObject,
                    status,
                    JsArrayHandle(bridgeArgs.context)
                        .withShareType(shareType)
                )
            }
        }
    }
    override fun execute(main: BridgeArgs, jsObject: JsObject?, callbackId: JsArgs?) {
        if(!isActive){
            return
        }
        val activity = hostActivity ?: return
        config ?: return
        val jsObject = callbackId?.getObject(0) ?: return
        if(jsObject.isUndefined || jsObject.isNull){
            return
        }

        if(!AppHelper.isContextAlive(activity)){
            return
        }

        //分享参数
        val options = jsObject.getMap("params")
        // Missing values become empty strings, except shareType and the mini program user name and
        // path, which stay null. A non-numeric miniProgramType falls back to 0.
        val configNodeId = options?.get("nodeId")?.toString().orEmpty()
        val configShareType = options?.get("shareType")?.toString()
        val mediaType = options?.get("mediaType")?.toString().orEmpty()
        val title = options?.get("title")?.toString().orEmpty()
        val desc = options?.get("desc")?.toString().orEmpty()
        val content = options?.get("content")?.toString().orEmpty()
        val shareUrl = options?.get("shareUrl")?.toString().orEmpty()
        val shareImageUrl = options?.get("shareImageUrl")?.toString().orEmpty()
        val miniProgramUserName = options?.get("miniProgramUserName")?.toString()
        val miniProgramPath = options?.get("miniProgramPath")?.toString()
        val miniProgramType =
            options?.get("miniProgramType")?.toString()?.toIntOrNull() ?: 0


        val loadedBitmap = loadShareBitmap(configNodeId, mediaType, configShareType)
        //保存到相册
        if(configShareType == "5"){
            // loadedBitmap can be null here, and the save's boolean result alone picks the status.
            AppHelper.saveBitmapToGallery(activity, loadedBitmap){
                if(main.isReleased){
                    return@saveBitmapToGallery
                }
                val status = if (it){
                    "success"
                } else {
                    "error"
                }
                callback(
                    jsObject,
                    status,
                    JsArrayHandle(main.context).withShareType(configShareType)
                )
            }
            return
        }

        val shareContent = ShareContent().apply {
            shareType = configShareType
            this.mediaType = mediaType
            this.title = title
            this.desc = desc
            this.content = content
            this.shareUrl = shareUrl
            this.shareImageUrl = shareImageUrl
            bitmap = loadedBitmap
            this.miniProgramPath = miniProgramPath
            setMiniProgramType(miniProgramType)
            this@apply.miniProgramUserName = miniProgramUserName
        }

        runOnMain {
            share(activity, shareContent, main, jsObject)
        }
    }

    /**
     * Releases the helper obtained in share; if share never ran, shareHelper is null and nothing
     * is released.
     */
    override fun onRelease() {
        super.onRelease()
        shareHelper?.release()
    }
}
