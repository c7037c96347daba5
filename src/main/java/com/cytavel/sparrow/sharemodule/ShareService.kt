/*
 * Serves the gateway's "share" service by turning SparrowShareContent into a ShareInfo, handing it
 * to the share library's handlers, and reporting the outcome through serviceEntity.callback.
 * Channel names become integer types through _shareChannelToType, and result types become names
 * again through _shareTypeToChannel, so every result map carries a channel string. singleShare and
 * shareWXMini both go through _doSingleShare, and qrcode drives a QrShareHandler directly.
 * showPanel builds a dialog whose handlers dismiss it before reporting.
 */
package com.cytavel.sparrow.sharemodule

import com.talrelia.ckshare.ShareInfo
import com.cytavel.bundlelibrary.share.shareView.BaseShareView
import com.cytavel.bundlelibrary.share.shareView.ShareItemHandler
import com.cytavel.bundlelibrary.share.shareView.shareall.ShareAllView
import com.cytavel.bundlelibrary.share.shareView.sharehandler.QrShareHandler
import com.cytavel.bundlelibrary.share.shareView.sharehandler.ShareCoreHandler
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity
import com.cytavel.sparrow_invocation.share.SparrowShareContent
import com.cytavel.sparrow_invocation.share.SparrowShareService
import com.cytavel.sparrow_invocation.share.SparrowWXMiniContent

@SparrowService("share")
class ShareService: BaseSparrowService(), SparrowShareService{

    override fun singleShare(
        shareContent: SparrowShareContent,
        channel: String,
        serviceEntity: ServiceEntity
    ) {
        // An unknown channel name maps to 0, and that value is passed on to isChannelSupported
        // like any other type.
        _doSingleShare(_shareChannelToType(channel),
            _sparrowShareContentToShareInfo(shareContent),
            serviceEntity)
    }

    override fun shareWXMini(
        miniContent: SparrowWXMiniContent,
        serviceEntity: ServiceEntity
    ) {
        // The base conversion copies only title, desc, content, URL and image, so the mini-program
        // fields are set here afterwards, and they are copied even when blank.
        val shareInfo = _sparrowShareContentToShareInfo(miniContent)
        shareInfo.miniProgramUserName = miniContent.programId
        shareInfo.miniProgramPath = miniContent.programPath
        shareInfo.miniProgramType = miniContent.programType
        // 1 = wechat friends
        _doSingleShare(1,
            shareInfo,
            serviceEntity)
    }

    override fun qrcode(
        qrShare: String,
        serviceEntity: ServiceEntity
    ) {
        // The third argument is an empty string here, where showPanel passes the content's
        // qrShareImg.
        val qrShareHandler = QrShareHandler(serviceEntity.activity, qrShare, "")
        qrShareHandler.setShareResultListener(object : ShareItemHandler.ShareResultListener {
            override fun OnShareResult(shareType: Int, isOk: Boolean) {
                // The type the handler reports back, not the 6 passed to share, decides the
                // channel name in the result.
                _dealShareResultCallback(shareType, isOk, serviceEntity)
            }
        })
        // 6 = qr code
        qrShareHandler.share(6)
    }

    override fun showPanel(
        shareContent: SparrowShareContent?,
        channels: List<String>,
        serviceEntity: ServiceEntity
    ) {
        val shareAllView = ShareAllView(serviceEntity.activity)
        // The dialog is created first so the listeners below can dismiss it, but it is shown only
        // after every handler and listener is attached.
        val shareDig = shareAllView.showAsDialog()
        shareAllView.setShareType(_shareChannelsToTypes(channels))
        // This uses the private converter, so mini-program data is included when present, and null
        // content yields a default ShareInfo.
        val shareCoreHandler = ShareCoreHandler(serviceEntity.activity, sparrowShareContentToShareInfo(shareContent))
        // The QR handler is added before the core handler, and with null content it receives a
        // null URL and a null image.
        shareAllView.addShareItemHandler(
            QrShareHandler(
                serviceEntity.activity,
                shareContent?.shareUrl,
                shareContent?.qrShareImg
            )
        )
        shareAllView.addShareItemHandler(shareCoreHandler)
        // Any item click dismisses the dialog. The QR handler here has no result listener, so only
        // shares through the core handler produce a callback.
        shareAllView.setOnShareClickListener(object : BaseShareView.OnShareClickListener {
            override fun onChangeListener(position: Int, res: Int) {
                shareDig.dismiss()
            }
        })
        shareCoreHandler.setShareResultListener(object : ShareItemHandler.ShareResultListener {
            override fun OnShareResult(shareType: Int, isOk: Boolean) {
                shareDig.dismiss()
                _dealShareResultCallback(shareType, isOk, serviceEntity)
            }
        })
        shareDig.show()
    }

    /**
     * Each field becomes null when the content is null, and mini-program fields are never copied
     * here.
     */
    fun _sparrowShareContentToShareInfo(sparrowShareContent: SparrowShareContent?): ShareInfo{

        return ShareInfo().apply {
            title = sparrowShareContent?.title
            desc = sparrowShareContent?.desc
            content = sparrowShareContent?.content
            shareUrl = sparrowShareContent?.shareUrl
            imageUrl = sparrowShareContent?.shareImageUrl
        }
    }

    /**
     * Order is kept, and unknown names become 0 entries in the list.
     */
    fun _shareChannelsToTypes(channels: List<String>): List<Int>{
        return channels.map {
            _shareChannelToType(it)
        }
    }

    /**
     * Success gives code 0 and failure code 1. For example, type 3 with isOk false reports code 1
     * with shareType "qq_friends", while type 0 reports an empty shareType.
     */
    fun _dealShareResultCallback(shareType: Int, isOk: Boolean, serviceEntity: ServiceEntity) {
        val result = hashMapOf<String, Any>()
        if (isOk) {
            result["code"] = 0
            result["msg"] = "分享成功"
        } else {
            result["code"] = 1
            result["msg"] = "分享失败"
        }
        result["shareType"] = _shareTypeToChannel(shareType)
        serviceEntity.callback.onCallback(result)
    }

    /**
     * A fresh handler is built on every call. For an unsupported channel nothing is shared, and
     * failure is reported at once with the requested type.
     */
    fun _doSingleShare(channel: Int, shareInfo: ShareInfo, serviceEntity: ServiceEntity){
        val shareCoreHandler = ShareCoreHandler(serviceEntity.activity)
        if (shareCoreHandler.isChannelSupported(channel)){
            shareCoreHandler.setShareInfo(shareInfo)
            shareCoreHandler.setShareResultListener(object : ShareItemHandler.ShareResultListener {
                override fun OnShareResult(shareType: Int, isOk: Boolean) {
                    _dealShareResultCallback(shareType, isOk, serviceEntity)
                }
            })
            shareCoreHandler.share(channel)
        } else {
            _dealShareResultCallback(channel, false, serviceEntity)
        }
    }

    /**
     * Inverse of _shareTypeToChannel for types 1 to 7, and every other name yields 0.
     */
    fun _shareChannelToType(channel: String): Int{
        return when (channel){
            "wechat_friends" -> 1
            "wechat_circle" -> 2
            "qq_friends" -> 3
            "qq_zone" -> 4
            "weibo" -> 5
            "qr_code" -> 6
            "message" -> 7
            else -> 0
        }
    }

    fun _shareTypeToChannel(type: Int): String{
        return when (type){
            1 -> "wechat_friends"
            2 -> "wechat_circle"
            3 -> "qq_friends"
            4 -> "qq_zone"
            5 -> "weibo"
            6 -> "qr_code"
            7 -> "message"
            else -> ""
        }
    }

    /**
     * With null content the ShareInfo keeps its defaults. Mini-program fields are copied only when
     * both programId and programPath are non-blank, so half-filled mini-program data is dropped.
     */
    private fun sparrowShareContentToShareInfo(sparrowShareContent: SparrowShareContent?): ShareInfo{
        return ShareInfo().apply {
            if (sparrowShareContent != null){
                title = sparrowShareContent.title
                desc = sparrowShareContent.desc
                content = sparrowShareContent.content
                shareUrl = sparrowShareContent.shareUrl
                imageUrl = sparrowShareContent.shareImageUrl

                if (sparrowShareContent.programId.isNullOrBlank().not() && sparrowShareContent.programPath.isNullOrBlank().not()){
                    miniProgramUserName = sparrowShareContent.programId
                    miniProgramPath = sparrowShareContent.programPath
                    miniProgramType = sparrowShareContent.programType
                }
            }
        }
    }

}
