/*
 * Loads and shows a marketing dialog of falling red packets, then handles the user's choices in
 * it. initContent checks a show limit stored under per-user keys, fetches the dialog data in a
 * coroutine and passes it to handleDialogInfo. handleDialogInfo checks the data, fills awardList
 * and info, loads an image off the main thread, builds the dialog and reports success. The click
 * listeners set up in init rely on info and awardList, so they only act fully once loading has
 * finished. actionInfo is one shared tracking map that every step adds fields to and sends with
 * its events.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket

import android.content.Context
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.advertbundle.netapi.client.AdvertNetClient
import com.cytavel.advertbundle.operationdialog.DialogLoadCallback
import com.cytavel.advertbundle.operationdialog.basedialog.DialogChangedListener
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.MarketingService
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api.FallRedPacketDialogActivityRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api.FallRedPacketDialogRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api.ParamBean
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api.ReceiveFallRedRacketRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.AwardBean
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.FallRedPacketInfo
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.RedPacketPageContentBean
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.FallRedPacketDialog
import com.cytavel.advertbundle.ubt.UbtModel
import com.cytavel.advertbundle.utils.AdvertCountHelper
import com.cytavel.advertbundle.utils.AdvertTypeResolver
import com.cytavel.advertbundle.utils.UbtTracker
import com.cytavel.android.component.logger.core.HbLogger
import com.cytavel.bundlelibrary.util.ByteStrings
import com.cytavel.bundlelibrary.util.IntentNavigator
import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageStrategy
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.ui.widget.HMUIToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FallRedPacketOperation(context: Context) : OperationDialog(context) {


    /**
     * Gets its listeners in init and later builds the dialog in handleDialogInfo, so both steps
     * set up one dialog.
     */
    private val builder = FallRedPacketDialog.Builder(context)

    /**
     * Holds one entry for each unit of an award, so the positions reported by onItemChildClick
     * index this expanded list.
     */
    private val awardList = mutableListOf<AwardBean>()

    /**
     * Assigned only after the response passes the null and empty-award checks. Until then, every
     * autoSendPrize check sees null and takes the manual branch.
     */
    private var info: FallRedPacketInfo? = null

    private var visitSource: String? = null

    private var scene: String? = null

    init {
        builder.setDialogChangedListener(object : DialogChangedListener {
            override fun onShow() {

            }

            override fun onDismiss() {
                // Only auto-sent prizes count when the dialog closes. Manual claims count in
                // receiveFallRedPacket once the request succeeds.
                if (info?.autoSendPrize == true) {
                    AdvertCountHelper.increaseCount(context, countConfig, timeConfig)
                }
                this@FallRedPacketOperation.trackDefaultEvent(actionInfo)
            }
        })
        builder.setFallRedPacketDialogClickListener(object :
            FallRedPacketDialog.FallRedPacketDialogClickListener {
            // If the packet was already received, this opens the url when one is given and closes
            // the dialog. Otherwise it asks the server to claim it. hasReuseBtn picks the event
            // id: true gives the "…manuallygets2…" ids and false or null gives "…manuallygets1…".
            override fun onReceive(isReceived: Boolean, hasReuseBtn: Boolean?, url: String?) {
                val eventId = when {
                    isReceived -> {
                        url?.run { IntentNavigator.from(context).url(this).open() }
                        dialog?.dismiss()
                        if (hasReuseBtn == true) "APP_fallingbag_popup_manuallygets2_touse" else "APP_fallingbag_popup_manuallygets1_touse"
                    }
                    //未领取
                    else -> {
                        // The safe cast gives null when dialog is not a FallRedPacketDialog, and
                        // the claim then runs with no callback.
                        val recieveCallback = (dialog as? FallRedPacketDialog)?.getRecieveCallback()
                        receiveFallRedPacket(info?.activityCode, info?.componentKey, recieveCallback)
                        if (hasReuseBtn == true) "APP_fallingbag_popup_manuallygets2_gets" else "APP_fallingbag_popup_manuallygets1_gets"
                    }
                }
                this@FallRedPacketOperation.trackEvent(eventId, actionInfo)
            }

            override fun onRefuse(isReceived: Boolean) {
                val eventId = if (isReceived) "APP_fallingbag_popup_manuallygets2_nouse" else "APP_fallingbag_popup_manuallygets2_nogets"
                this@FallRedPacketOperation.trackEvent(eventId, actionInfo)
            }

            override fun onCloseDialog() {
                val eventId = if (info?.autoSendPrize == true) "APP_fallingbag_popup_autosends_x" else "APP_fallingbag_popup_manuallygets1_x"
                this@FallRedPacketOperation.trackEvent(eventId, actionInfo)
            }

            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Closes the dialog even when the award has no targetUrl.
                awardList[position].targetUrl?.let {
                    IntentNavigator.from(context).url(it).open()
                }
                dialog?.dismiss()
                this@FallRedPacketOperation.trackEvent("APP_fallingbag_popup_autosends_touse", actionInfo)
            }
        })
    }

    /**
     * Lazy, so the key is built on first use in initContent, after visitSource is set, because
     * businessType includes it. With dialogTag "A", a null visitSource and a null base64User,
     * Kotlin string templates give "last_fall_red_packet_dialog_countAnullnull".
     */
    private val countConfig by lazy { "last_fall_red_packet_dialog_count${businessType}${base64User}" }

    private val timeConfig by lazy { "last_fall_red_packet_dialog_time${businessType}${base64User}" }

    override fun createUbtModel(): UbtModel = UbtModel(null, "营销弹窗天降红包")

    override fun initContent(callback: DialogLoadCallback?) {
        HbLogger.log(ubtModel.modelDesc + "-------" + page?.pageDesc)
        visitSource = extras?.getString("visit")
        // Falls back to "2" when no scene is passed in extras.
        scene = extras?.getString("scene") ?: "2"
        // 超过频次
        if (!AdvertCountHelper.canShow(context, countConfig, timeConfig, 1)) {
            callback?.onLoadFailed(-1, "今天已经领取过天降红包奖励！")
            return
        }
        // dialogTag takes priority, and the type name from priority is used only when it is null.
        val department = dialogTag ?: AdvertTypeResolver.typeName(priority)
        actionInfo["businessDepartment"] = department
        actionInfo["businessPageId"] = page?.pageId.orEmpty()
        coroutineSupport.launch {
            // Sent before the request, so it is recorded whether or not the call succeeds.
            UbtTracker.trackMarketExpose(actionInfo["businessPageId"], "APP_fallingbag_callingAPI", hashMapOf<String, String>().apply {
                put("department", department)
                put("fallingbagScene", scene.orEmpty())
                put("fallingbagVisit", visitSource.orEmpty())
            })
            // Any other sourceType sends no request and leaves response null. The callback is then
            // called with neither success nor error.
            val response = when (sourceType) {
                // sourceType 0 asks for the general dialog, and 1 asks for a specific activity by
                // the code in msgContent.
                0 -> AdvertNetClient.getMarketingService(MarketingService::class.java).getFallRedPacketDialog(
                    FallRedPacketDialogRequest(department, visitSource, scene)
                ).awaitHiResponse()
                //消息内容中的code字段作为活动编码传给接口
                1 -> AdvertNetClient.getMarketingService(MarketingService::class.java).getFallRedPacketDialogActivity(
                    FallRedPacketDialogActivityRequest(department, visitSource, msgContent?.code.orEmpty(),scene)
                ).awaitHiResponse()
                else -> null
            }
            if (response?.isSuccess == true) {
                handleDialogInfo(response.data, callback)
            } else if (response != null) {
                // A response that arrives but is not successful passes its own code and message to
                // the caller.
                callback?.onLoadFailed(response.code, response.msg)
            }
        }
    }

    /**
     * Fails with code -1 for a null body, an empty award list or page content that cannot be
     * parsed, in that order. Exposure events may already have been sent before a later check
     * fails.
     */
    private fun handleDialogInfo(info: FallRedPacketInfo?, callback: DialogLoadCallback?) {
        if (info == null) {
            callback?.onLoadFailed(-1, "接口返回数据为空！")
            return
        }
        val businessDepartment = dialogTag ?: AdvertTypeResolver.typeName(priority)
        val exposeMap = hashMapOf<String, String>().apply {
            put("department", businessDepartment)
            put("fallingbagScene", scene.orEmpty())
            put("fallingbagVisit", visitSource.orEmpty())
            put("activityname", info.title.orEmpty()) //活动名称
            put("activitycode", info.activityCode.orEmpty()) // 活动编码
        }
        UbtTracker.trackMarketExpose(actionInfo["businessPageId"], "APP_fallingbag_callingAPISuccess", exposeMap)

        // Copies exposeMap so that adding sendType does not change the map already sent for the
        // success event.
        @Suppress("UNCHECKED_CAST")
        val receiveMap = exposeMap.clone() as HashMap<String, String>
        // A prize the system sends needs no user claim, so it is tracked as received as soon as
        // the data arrives.
        if (info.autoSendPrize) {
            receiveMap["sendType"] = "1" // 1-系统自动发放，2-用户手动领取
            UbtTracker.trackMarketExpose(actionInfo["businessPageId"], "APP_fallingbag_receiveSuccess", receiveMap)
        }

        val awards = info.awardList
        if (awards.isNullOrEmpty()) {
            callback?.onLoadFailed(-1, "接口返回优惠券列表为空！")
            return
        }
        this.info = info
        actionInfo["activityname"] = info.title.orEmpty()
        actionInfo["activitycode"] = info.activityCode.orEmpty()

        // Expands awards by amount. For amounts [2, 1, 0] the list gets two copies, then one, then
        // one, because any amount of 1 or less still adds a single entry.
        awards.forEach { award ->
            if (award.amount > 1) {
                repeat(award.amount) { awardList.add(award) }
            } else {
                awardList.add(award)
            }
        }

        val pageContentBean = JsonUtils2.fromJson(info.pageContent, RedPacketPageContentBean::class.java)
        if (pageContentBean == null) {
            callback?.onLoadFailed(-1, "接口返回UI信息为空！")
            return
        }

        page?.let {
            it.categoryId = "market"

            // Auto-send takes priority over showTemporary, and this choice gives the page id used
            // to track the dialog.
            it.pageId = when {
                info.autoSendPrize          -> "APP_fallingbag_popup_autosends"
                pageContentBean.showTemporary -> "APP_fallingbag_popup_manuallygets2"
                else                          -> "APP_fallingbag_popup_manuallygets1"
            }
        }
        coroutineSupport.launch {
            // Loads the image on Dispatchers.Default and gives null when the page content has no
            // image address.
            val drawable = withContext(Dispatchers.Default) {
                pageContentBean.tianjianghongbaoImg?.let {
                    ImageLoader.loadDrawable(ImageStrategy.withErrorRes(0).buildRequest(it), context)
                }
            }
            // Headings from info take priority, and the page-content title and subtitle are used
            // only when they are null.
            dialog = builder.setDrawable(drawable)
                .setDialogTitle(info.mainHeading ?: pageContentBean.title)
                .setTitleColor(pageContentBean.titleColor)
                .setDialogDesc(info.subHeading ?: pageContentBean.subtitle)
                .setDescColor(pageContentBean.subtitleColor)
                .setComponentKey(info.componentKey)
                .setAutoSendPrize(info.autoSendPrize)
                .setPageContent(pageContentBean)
                .setAwardList(awardList)
                .create()

            // Called only after dialog is assigned, so the caller receives an operation that is
            // ready to show.
            callback?.onLoadSuccess(this@FallRedPacketOperation)
        }
    }

    /**
     * 领取红包
     */
    private fun receiveFallRedPacket(activityCode: String?, componentKey: String?, callback: FallRedPacketDialog.ReceieveCallback?) {
        // The receive event with sendType "2" is tracked before the request is checked or sent,
        // even when the request is then skipped.
        val businessDepartment = dialogTag ?: AdvertTypeResolver.typeName(priority)
        UbtTracker.trackMarketExpose(actionInfo["businessPageId"], "APP_fallingbag_receiveSuccess", hashMapOf<String, String>().apply {
            put("department", businessDepartment)
            put("fallingbagScene", scene.orEmpty())
            put("fallingbagVisit", visitSource.orEmpty())
            put("activityname", info?.title.orEmpty()) //活动名称
            put("activitycode", activityCode.orEmpty()) // 活动编码
            put("sendType", "2") // 1-系统自动发放，2-用户手动领取
        })

        // Returns without calling callback when either key is missing, so the dialog gets no
        // response in that case.
        if (activityCode.isNullOrEmpty() || componentKey.isNullOrEmpty()) return

        coroutineSupport.launch {
            // The server receives the activity code both on its own and inside this JSON
            // parameter.
            val param = JsonUtils2.toJson(ParamBean(activityCode, componentKey))
            val response = AdvertNetClient.getMarketingService(MarketingService::class.java).receiveRedPacket(ReceiveFallRedRacketRequest(activityCode, param)).awaitHiResponse()
            // On success the dialog updates itself and the show count goes up.
            if (response.isSuccess) {
                (dialog as FallRedPacketDialog).upDateDialogInfo()
                AdvertCountHelper.increaseCount(context, countConfig, timeConfig)
            } else if (response.isApiFailed) {
                HMUIToast.toast(context, response.msg)
            }
            // Runs after every response, passing whether the claim succeeded.
            callback?.onResponse(response.isSuccess)
        }
    }

    /**
     * Encodes the current user's guid as UTF-8 bytes with ByteStrings.encode, and is null when
     * there is no guid. This keeps the count keys separate for each user.
     */
    private val base64User by lazy { UserDbHelper.getInstance().currentUser.guid?.toByteArray(charset("utf-8"))?.run { ByteStrings.encode(this, 0, size) } }

    /**
     * Joins the department with visitSource, so the limit is counted separately for each entry
     * source.
     */
    private val businessType by lazy { (dialogTag ?: AdvertTypeResolver.typeName(priority)) + visitSource }

    /**
     * Starts with activitychannel=app and gains department, page and activity fields as loading
     * goes on. Every tracked event shares this map.
     */
    private val actionInfo by lazy { hashMapOf("activitychannel" to "app") }

}
