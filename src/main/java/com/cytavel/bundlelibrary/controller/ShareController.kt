/*
 * Links a hybrid web view to the share handlers. shareEvent, shareDirect and
 * shareDirectWithCallback each turn a SharePro into a ShareInfo through performShare and store it
 * on the ShareCoreHandler. They then either show a ShareDialog holding a ShareAllView or dispatch
 * straight away by tap type. Panel clicks come back through onChangeListener, which records
 * shareType for later success tracking. Core results reach the listener installed by
 * initShareHandlers, which logs success and posts a JavaScript callBack to the page.
 * initShareHandlers must run before any share, because until then the handlers are null and every
 * safe call on them is skipped.
 */
package com.cytavel.bundlelibrary.controller

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.dalbelio.hybrid.IWebView
import com.dalbelio.hybrid.JsonUtil
import com.dalbelio.hybrid.control.HybridCode
import com.dalbelio.hybrid.entity.HyCallBack
import com.talrelia.ckshare.ShareInfo
import com.cytavel.bundlelibrary.business.dialog.ShareDialog
import com.cytavel.bundlelibrary.share.listener.ShareListener
import com.cytavel.bundlelibrary.share.base.model.entity.DirectSharePro
import com.cytavel.bundlelibrary.share.base.model.entity.EventSharePro
import com.cytavel.bundlelibrary.share.base.model.entity.RideSharePro
import com.cytavel.bundlelibrary.share.base.model.entity.SharePro
import com.cytavel.bundlelibrary.share.base.model.entity.ShareUBTInfo
import com.cytavel.bundlelibrary.share.shareView.BaseShareView
import com.cytavel.bundlelibrary.share.shareView.shareall.ShareAllView
import com.cytavel.bundlelibrary.share.shareView.sharehandler.DefaultShareResultListener
import com.cytavel.bundlelibrary.share.shareView.sharehandler.QrShareHandler
import com.cytavel.bundlelibrary.share.shareView.sharehandler.ShareCoreHandler
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.web.callback.ShareWebCallback
import com.cytavel.bundlelibrary.web.callback.WebMenuCallback
import com.cytavel.bundlelibrary.web.hybrid.model.CallBackShareInfo
import com.cytavel.bundlelibrary.web.hybrid.model.ShareCallBackModel
import com.cytavel.bundlelibrary.web.util.ScreenshotContentObserver
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.publicbundle.util.StringUtils2
import com.cytavel.rentcar.R
import com.cytavel.router.ServiceRouter
import com.cytavel.routerprotocol.service.moment.service.IMomentXhsShareService

/**
 * Both constructor values are nullable: a null webView silences menus and callbacks, and a null
 * context yields null menu titles and skips activity launches.
 */
class ShareController(private var context: Context?, private var webView: IWebView?) :
    BaseShareView.OnShareClickListener, ShareWebCallback, WebMenuCallback {

    private var shareDialog: ShareDialog? = null

    /**
     * Remembered across shareEvent calls so that a later event without a channel can reuse the
     * last one.
     */
    private var channel: String? = null

    private var page: String? = null

    // 0 默认 1右上角按钮 2H5按钮 3直接分享
    private var shareSource = 0

    // 分享平台
    private var shareType = 0

    /**
     * Epoch millis of the last accepted direct share; 0 means none yet, and it is used only for
     * the 500 ms debounce.
     */
    private var lastShareTime = 0L

    /**
     * Created in initShareHandlers; the core handler holds the current ShareInfo that performShare
     * sets.
     */
    private var shareCoreHandler: ShareCoreHandler? = null
    private var qrShareHandler: QrShareHandler? = null
    private var screenshotObserver: ScreenshotContentObserver? = null

    /**
     * Set by shareDirect and shareEvent; click and cancel tracking do nothing while it is null or
     * its page id is empty.
     */
    private var ubtInfo: ShareUBTInfo? = null


    /**
     * Maps a platform code to a click id: 1 and 2 get their own ids, 3 and 4 share one id, 6 is
     * the QR code, and any other code such as 5 logs nothing.
     */
    private fun trackShareClick(shareType: Int) {

        if (ubtInfo != null) {
            val pageId = StringUtils2.emptyToBlank(ubtInfo?.pageid)

            if (TextUtils.isEmpty(pageId))
                return
            val buz = ubtInfo?.businessInfo
            when (shareType) {
                1 -> UbtUtil.addClickBtn(pageId, "commonsharing_app_wechat", "platform", buz)
                2 -> UbtUtil.addClickBtn(
                    pageId,
                    "commonsharing_app_wechatmoments",
                    "platform",
                    buz
                )
                3, 4 -> UbtUtil.addClickBtn(pageId, "commonsharing_app_QQ", "platform", buz)
                6 -> UbtUtil.addClickBtn(pageId, "commonsharing_app_QRcode", "platform", buz)
                else -> return
            }
        }
    }

    private fun trackShareCancel() {

        if (ubtInfo != null) {
            val pageId = StringUtils2.emptyToBlank(ubtInfo?.pageid)

            if (TextUtils.isEmpty(pageId))
                return
            val buz = ubtInfo?.businessInfo

            UbtUtil.addClickBtn(pageId, "commonsharing_app_cancel", "platform", buz)
        }
    }

    /**
     * Reads the stored shareType and shareSource, and logs only for sources 1 and 2, so direct
     * shares (source 3) are never logged here. additionValue is "QQ" only for type 3, so a type 4
     * success logs an empty value.
     */
    private fun trackShareSuccess() {

        var type = ""
        if (shareType == 3) {
            type = "QQ"
        }
        // Holds the event title with its attribute map, or null when the source has no success
        // event.
        val title = when (shareSource) {
            1 -> {
                val map = hashMapOf<String, String>(
                    "additionType" to "",
                    "additionValue" to type,
                    "flagType" to "",
                    "flagValue" to ""
                )
                Pair("点击右上角分享按钮分享成功", map)
            }
            2 -> {
                val map = hashMapOf<String, String>(
                    "additionType" to "",
                    "additionValue" to type,
                    "flagType" to "",
                    "flagValue" to ""
                )
                Pair("点击h5页面分享按钮分享成功", map)
            }
            else -> null
        }
        title?.let {
            UbtUtil.addPlatformClickBtn("", it.first, it.second)
        }
    }



    /**
     * 发送结果回调
     */
    private fun sendShareCallback(shareType: Int, isShareSuccess: Boolean) {
        // The result code is OK or FAIL, and the data carries the platform code plus the share URL
        // currently on the core handler, wrapped under the name "userShareCallBack".
        val info = HyCallBack<Any>()
        info.code =
            if (isShareSuccess) HybridCode.OK.code else HybridCode.FAIL.code
        val data = CallBackShareInfo(shareType, shareCoreHandler?.getShareCore()?.shareInfo?.shareUrl)
        // The model is serialized with JsonUtils2 and parsed back into a plain object, so that
        // JsonUtil.toJson below nests it as JSON rather than as a string.
        info.data = JsonUtil.fromJson(JsonUtils2.toJson(ShareCallBackModel("userShareCallBack",data)), Object::class.java)
        info.msg = ""
        // A fixed callbackId of "-1" is used because this push answers no specific JS request.
        info.callbackId = "-1"
        // Evaluates the page's global callBack function with the JSON inlined as its argument.
        webView?.loadUrl("javascript:callBack(" + JsonUtil.toJson(info) + ")")
    }

    fun getContext(): Context? {
        return context
    }

    /**
     * 打开新Activity
     */
    private fun startActivityInNewTask(context: Context?, intent: Intent) {
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-Activity context; with a null
        // context nothing is launched.
        if (context != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (context != null) {
            context.startActivity(intent)
        }
    }

    /**
     * 执行分享操作
     */
    private fun performShare(sharePro: SharePro) {
        // Only stores the share data on the core handler; nothing is sent until a handler's share
        // is invoked.
        var mShareInfo: ShareInfo = buildShareInfo(sharePro)
        val mediaType = sharePro.mediaType
        // A mediaType of 0 leaves the handler's current media type unchanged.
        if (mediaType != 0) {
            shareCoreHandler?.setMediaType(mediaType)
        }
        shareCoreHandler?.setShareInfo(mShareInfo)
    }

    /**
     * 纯文本分享时使用纯文本分享信息
     */
    private fun buildShareInfo(sharePro: SharePro): ShareInfo {
        return if (sharePro.isPureText) {
            sharePro.convertToPureTextShareInfo()
        } else {
            sharePro.convertToShareInfo()
        }
    }

    /**
     * 展示分享弹窗
     */
    private fun showShareDialog(
        shareParty: ArrayList<Int>?,
        qrShareBg: String?,
        shareUrl: String?,
        sourceType: Int
    ) {
        // The dialog is reused across calls, but a new ShareAllView is built every time so that
        // the platform list and source type match the current request.
        if (shareDialog == null) {
            shareDialog = ShareDialog(context)
        }
        val shareAllView = ShareAllView(context)
        shareAllView.setShareType(shareParty)
        shareAllView.setSourceType(sourceType)
        shareAllView.setOnShareClickListener(this)
        shareAllView.setOnCloseClickListener { closeShareDialog() }
        // Each showing refreshes the QR URL and background and replaces the QR result listener.
        qrShareHandler?.setQrInfo(shareUrl, qrShareBg)
        qrShareHandler?.setOnShareResultListener { shareType, isShareSuccess ->
            when (sourceType) {
                1 -> {
                    val map = hashMapOf<String, String>(
                        "additionType" to "",
                        "additionValue" to "",
                        "flagType" to "",
                        "flagValue" to ""
                    )
                    Pair("点击右上角分享按钮分享成功", map)
                }
                2 -> {
                    val map = hashMapOf<String, String>(
                        "additionType" to "",
                        "additionValue" to "",
                        "flagType" to "",
                        "flagValue" to ""
                    )
                    Pair("点击h5页面分享按钮分享成功", map)

                }
                else -> {
                    Pair("", null)
                }
            }.let {
                // A success is logged only for sources 1 and 2; any other source yields an empty
                // title and is suppressed. Unlike trackShareSuccess, additionValue here is always
                // empty.
                if (isShareSuccess and (!it.first.isNullOrEmpty())) {
                    UbtUtil.addPlatformClickBtn("", it.first, it.second)
                }
            }
        }
        shareAllView.addShareItemHandler(qrShareHandler)
        shareAllView.addShareItemHandler(shareCoreHandler)
        shareDialog?.setContentView(shareAllView)
        shareDialog?.show()
    }


    override fun addDealHistoryMenu() {
        val option = JSONObject()
        option["title"] = context?.getString(R.string.web_right_action_deal_history)
        webView?.setOptionMenu(option) {
            
        }
    }

    @Deprecated("RideHistoryActivity 已被删除")
    override fun addCustomerServiceMenu() {
        val option = JSONObject()
        option["title"] = context?.getString(R.string.bl_cust_service_title)
        // A click on this menu calls openRideHistory.
        webView?.setOptionMenu(option) { this.openRideHistory(this) }
    }

    /**
     * Targets the activity by class-name string; with a null context no class is set and
     * startActivityInNewTask launches nothing.
     */
    private fun openRideHistory(controller: ShareController) {
        val intent = Intent()
        controller.getContext()
                ?.let { intent.setClassName(it, "com.cytavel.userbundle.business.ridehistory.history.RideHistoryActivity") }
        controller.startActivityInNewTask(controller.getContext(), intent)
    }


    /**
     * Called by ShareAllView on a platform click and by shareDirectWithCallback. It closes the
     * dialog, tracks the click and records shareType for trackShareSuccess. Only when shareSource
     * is 3 does it trigger the core share itself.
     */
    override fun onChangeListener(shareType: Int, sourceType: Int) {
        if (shareDialog?.isShowing == true) {
            shareDialog?.dismiss()
        }
        trackShareClick(shareType)
        this.shareType = shareType
        if (this.shareSource == 3) {
            shareCoreHandler?.share(shareType)
        }
    }

    override fun shareDirectSimple(sharePro: DirectSharePro) {
        shareDirectWithCallback(sharePro, null)
    }

    override fun shareDirectWithCallback(
        sharePro: DirectSharePro,
        shareListener: ShareListener?
    ) {
        // Debounce: with an accepted call at t=1000, a call at t=1300 is dropped without touching
        // lastShareTime, and a call at t=1600 (600 ms later) is accepted.
        if (lastShareTime != 0L && System.currentTimeMillis() - lastShareTime < 500) {
            return
        }
        lastShareTime = System.currentTimeMillis()
        // The ShareInfo must be on the core handler before onChangeListener calls share(type).
        // shareSource must be 3 before dispatch so that onChangeListener shares directly.
        performShare(sharePro)
        shareSource = 3
        // Tap types 1–5 go through onChangeListener and are click-tracked. Type 6 shares the QR
        // code without click tracking. Type 8 needs a context and mediaType 2, and it is the only
        // branch that uses shareListener. Any other value only stores the ShareInfo.
        when (sharePro.tapType) {
            1 -> {
                onChangeListener(1, shareSource)
            }
            2 -> {
                onChangeListener(2, shareSource)
            }
            3 -> {
                onChangeListener(3, shareSource)
            }
            4 -> {
                onChangeListener(4, shareSource)
            }
            5 -> {
                onChangeListener(5, shareSource)
            }
            6 -> {
                qrShareHandler?.setQrInfo(sharePro.shareUrl, sharePro.qrShareBg)
                qrShareHandler?.share(6)
            }
            8 -> {
                var context = context ?: return
                if (sharePro.mediaType != 2) {
                    return
                }
                // The service is looked up through ServiceRouter on every call; if none is
                // registered the share is skipped silently.
                var momentXhsShareService: IMomentXhsShareService? = ServiceRouter.getService(
                    IMomentXhsShareService::class.java
                )
                momentXhsShareService?.xhsShare(context, sharePro, shareListener)


            }
        }
    }

    /**
     * This is the H5-button path: it records page and tracking data, then opens the dialog right
     * away with source 2.
     */
    override fun shareDirect(sharePro: DirectSharePro) {
        shareSource = 2
        page = sharePro.page
        ubtInfo = sharePro.ubtData
        performShare(sharePro)
        showShareDialog(
            sharePro.shareParty,
            sharePro.qrShareBg,
            sharePro.shareUrl,
            2
        )
    }

    override fun shareEvent(sharePro: EventSharePro) {
        // Channel fallback: if the first event had channel "a" and a second has none, the second
        // gets "a". The second then becomes the remembered channel as well.
        if (TextUtils.isEmpty(sharePro.channel) && !TextUtils.isEmpty(channel)) {
            sharePro.channel = channel
        }
        ubtInfo = sharePro.ubtData
        channel = sharePro.channel
        // The ShareInfo is set now, not when the menu is clicked, so any later performShare from
        // another call replaces what this menu will share.
        performShare(sharePro)
        val object_ = JSONObject()
        object_["title"] = context?.getString(R.string.bl_share)
        webView?.setOptionMenu(object_) {
            // This is the top-right button path: the click sets source 1, logs an activity event
            // only when a channel is present, and then shows the dialog.
            shareSource = 1
            if (!TextUtils.isEmpty(sharePro.channel)) {
                val paramsMap = HashMap<String, String>()
                paramsMap["channel"] = sharePro.channel ?: ""
                UbtUtil.addPlatformCustomEvent("click_activity_share", paramsMap)
            }
            showShareDialog(
                sharePro.shareParty,
                sharePro.qrShareBg,
                sharePro.shareUrl,
                1
            )
        }
    }

    @Deprecated("BikeRideShareActivity 已被删除")
    override fun shareRide(sharePro: RideSharePro) {
        val object_ = JSONObject()
        object_["title"] = context?.getString(R.string.bl_share)
        webView?.setOptionMenu(object_) {
            openRideShareActivity(sharePro, this)
        }
    }

    /**
     * Chooses the target activity by class-name string and starts it without
     * FLAG_ACTIVITY_NEW_TASK, using the controller's context.
     */
    private fun openRideShareActivity(sharePro: RideSharePro, controller: ShareController) {
        val bikeType = sharePro.bikeType
        val intent = Intent()
        intent.putExtra("orderGuid", sharePro.rideGuid)
        intent.putExtra("createTime", sharePro.createTime)
        intent.putExtra("pageIndex", 1)
        if (!TextUtils.isEmpty(bikeType) && bikeType.equals("", ignoreCase = true)) controller.getContext()?.let {
            intent.setClassName(
                it, "com.cytavel.ebike.business.rideshare.EBikeRideShareActivity"
            )
        }
        else controller.getContext()
                ?.let {
                    intent.setClassName(
                        it,
                        "com.cytavel.bike.business.rideshare.BikeRideShareActivity"
                    )
                }

        // With a null context nothing is started, but the trip-share event below is still logged.
        controller.getContext()?.startActivity(intent)
        val paramsMap = HashMap<String, String>()
        paramsMap["page"] = "1"
        paramsMap["version"] = "2"
        UbtUtil.addPlatformCustomEvent("click_trip_share", paramsMap)
    }

    /**
     * These ShareWebCallback hooks are accepted but have no effect in this controller.
     */
    override fun onShareTextChanged(text: String?) {
    }

    override fun setShareMenuEnabled(enabled: Boolean) {
    }

    override fun setScreenshotShareEnabled(enabled: Boolean) {
    }

    override fun setQrShareEnabled(enabled: Boolean) {
    }

    override fun onSharePanelHidden() {
    }

    /**
     * Must be called before any share. The core result listener first runs the default handling,
     * logs success only when isSuccess is true, and always posts the JS callback with the result.
     * The QR handler's listener is attached later, in showShareDialog.
     */
    fun initShareHandlers() {

        shareCoreHandler = ShareCoreHandler(context)
        shareCoreHandler?.setShareResultListener(object : DefaultShareResultListener(context) {

            override fun OnShareResult(shareType: Int, isSuccess: Boolean) {
                super.OnShareResult(shareType, isSuccess)
                if (isSuccess) {
                    trackShareSuccess()
                }
                sendShareCallback(shareType, isSuccess)
            }
        })
        qrShareHandler = QrShareHandler(context)
        screenshotObserver?.let { it.register() }

    }

    /**
     * Releases both handlers, then unregisters the screenshot observer and drops the reference to
     * it.
     */
    fun releaseShareHandlers() {
        screenshotObserver?.let { it.unregister() }
        shareCoreHandler?.release()
        qrShareHandler?.release()
        screenshotObserver?.let { it.unregister() }
        screenshotObserver = null
    }

    /**
     * Runs from the panel's close button: it dismisses the dialog only if it is showing, but
     * always logs the cancel event.
     */
    private fun closeShareDialog() {
        if (shareDialog != null && shareDialog!!.isShowing) {
            shareDialog?.dismiss()
        }
        trackShareCancel()
    }

    companion object
}
