/*
 * Shows a share dialog for a tiny app. The request parameters are parsed into a BiFrostShareBean
 * and copied field by field into a ShareInfo, and the numeric shareType list picks which channels
 * the dialog offers. When the user taps a channel, its number is written into the same ShareInfo
 * and BiFrostShareCoreHandler is asked to share. No reply goes through the callback passed to
 * doAction. Errors are only logged under SHARE_API_KEY.
 */
package com.cytavel.bifrost.jsbridge.tinyapi

import android.app.Activity
import android.util.Log
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.talrelia.ckshare.ShareInfo
import com.cytavel.bifrost.jsbridge.bean.BiFrostShareBean
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.jsbridge.share.BiFrostShareCoreHandler
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.ui.app.dialog.HMUIShareDialog
import com.cytavel.ui.model.entity.ShareType
import com.cytavel.ui.widget.HMUIToast

class BiFrostShareAPI : BaseBiFrostPlugin() {

    companion object {
        const val SHARE_API_KEY = "shareTinyAppMsg"
    }

    override fun onInitialized() {}

    override fun onFinalized() {}

    override fun doAction(
        context: Activity,
        tinyId: String?,
        params: JSONObject,
        callback: ((JSONObject) -> Unit),
        delegate: IBifrostTinyAppDelegate
    ) {
        try {
            val parseObject: BiFrostShareBean? = JsonUtils2.fromJson(JSONObject.toJSONString(params), BiFrostShareBean::class.java)
            // If parsing yields null, the ShareInfo and the channel list both stay empty, and the
            // dialog is still shown.
            val shareInfo: ShareInfo = ShareInfo()
            val shareTypes: MutableList<ShareType> = ArrayList()
            parseObject?.let {
                shareInfo.title = it.title
                shareInfo.content = it.content
                shareInfo.shareUrl = it.shareUrl
                shareInfo.imageUrl = it.imageUrl
                shareInfo.shareImageUrl = it.shareImageUrl
                shareInfo.shareUrl = it.shareUrl
                shareInfo.desc = it.desc
                shareInfo.miniProgramPath = it.miniProgramPath
                shareInfo.miniProgramType = it.miniProgramType
                shareInfo.miniProgramUserName = it.miniProgramUserName
                // Code 1 maps to WECHAT and 2 to WECHAT_MOMENT, and other values are skipped. For
                // example, [1, 2, 5] offers two channels, and a repeated code adds its channel
                // twice.
                it.shareType?.let { type ->
                    for (t in type) {
                        if (t == 1) {
                            shareTypes.add(ShareType.WECHAT)
                        }
                        if (t == 2) {
                            shareTypes.add(ShareType.WECHAT_MOMENT)
                        }
                    }
                }
            }
            // Dialog creation is posted to the Activity's UI thread. Anything thrown inside this
            // block runs later and is outside the surrounding try.
            context.runOnUiThread {
                // The handler is given the same ShareInfo instance that the click listener
                // changes. The shareType set below is therefore on the object the handler holds.
                val shareCoreHandler: BiFrostShareCoreHandler = BiFrostShareCoreHandler(context, shareInfo)
                HMUIShareDialog.Builder(context)
                        .setShareListener(object : HMUIShareDialog.ShareItemClickListener {
                            override fun onClick(view: View, shareType: ShareType?) {
                                // The dialog is dismissed and a toast naming the chosen channel is
                                // shown before sharing starts.
                                HMUIShareDialog.helper.dismiss(view)
                                HMUIToast.toast(context, "选择了${shareType?.shareTypeName}")
                                when (shareType) {
                                    ShareType.WECHAT -> {
                                        shareInfo.shareType = 1
                                        shareCoreHandler.handleShare(1)
                                    }

                                    ShareType.WECHAT_MOMENT -> {
                                        shareInfo.shareType = 2
                                        shareCoreHandler.handleShare(2)
                                    }

                                    else -> {}
                                }
                            }

                        })
                        .setCancelListener(object : HMUIShareDialog.CancelClickListener {
                            // Cancelling does nothing, so the page gets no signal that sharing was
                            // abandoned.
                            override fun onClick() {}
                        }).build(shareTypes).show()
            }
        } catch (e: Exception) {
            Log.e(SHARE_API_KEY, e.message ?: "")
        }
    }


}
