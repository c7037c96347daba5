package com.cytavel.bifrost.jsbridge.share

import android.app.Activity
import com.cytavel.wechatauth.config.AuthKeys
import com.talrelia.ckshare.ShareInfo
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Shares a mini-program's ShareInfo to WeChat: channel 1 to a friend (as the mini-program card when
 * the info names one), 2 to moments (as a web page). Other channels are not offered by the
 * mini-program share dialog and are ignored.
 */
class BiFrostShareCoreHandler(private val activity: Activity, private val shareInfo: ShareInfo) {

    /** Returns whether the request was handed to WeChat. */
    fun handleShare(shareType: Int): Boolean {
        val scene = when (shareType) {
            1 -> SendMessageToWX.Req.WXSceneSession
            2 -> SendMessageToWX.Req.WXSceneTimeline
            else -> return false
        }
        val media = if (shareType == 1 && !shareInfo.miniProgramUserName.isNullOrEmpty()) {
            WXMiniProgramObject().apply {
                webpageUrl = shareInfo.shareUrl
                userName = shareInfo.miniProgramUserName
                path = shareInfo.miniProgramPath
                miniprogramType = shareInfo.miniProgramType
            }
        } else {
            WXWebpageObject(shareInfo.shareUrl)
        }
        val message = WXMediaMessage(media).apply {
            title = shareInfo.title
            description = shareInfo.desc ?: shareInfo.content
        }
        val req = SendMessageToWX.Req().apply {
            transaction = "bifrost_share" + System.currentTimeMillis()
            this.message = message
            this.scene = scene
        }
        val api = WXAPIFactory.createWXAPI(activity, AuthKeys.defaultAppId(), true)
        return api.sendReq(req)
    }
}
