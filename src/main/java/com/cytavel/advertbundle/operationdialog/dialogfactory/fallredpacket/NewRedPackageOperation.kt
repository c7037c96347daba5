/*
 * Drives a marketing red-packet dialog from loading through claiming. initContent checks a
 * per-user, per-business show limit, fetches activity info from one of two endpoints chosen by
 * sourceType, and passes it to handleInfoLoaded. handleInfoLoaded validates the reply, fills
 * awardList and loads the top and footer images. Each image completion calls showDialogWhenReady,
 * which builds the dialog once both ready flags are set. Listeners registered in init turn clicks
 * into navigation and tracking; a manual claim goes to receiveRedPacket, which refetches the
 * awards and refreshes the open dialog. The limit counter is bumped on show for auto-sent prizes
 * and after a successful claim otherwise.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.advertbundle.netapi.client.AdvertNetClient
import com.cytavel.advertbundle.operationdialog.DialogLoadCallback
import com.cytavel.advertbundle.operationdialog.basedialog.DialogChangedListener
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.MarketingService
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api.FallRedPacketDialogActivityRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api.NewRedPacketDialogRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api.RecieveNewRedPackageRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.AwardBean
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.FallRedPacketInfo
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.NewPageContentBean
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.FallRedPacketDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.NewRedPacketDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.adapter.NewRedPacketListAdapter
import com.cytavel.advertbundle.ubt.UbtModel
import com.cytavel.advertbundle.utils.AdvertCountHelper
import com.cytavel.advertbundle.utils.AdvertTypeResolver
import com.cytavel.advertbundle.utils.UbtTracker
import com.cytavel.android.component.logger.core.HbLogger
import com.cytavel.bundlelibrary.util.ByteStrings
import com.cytavel.bundlelibrary.util.IntentNavigator
import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageStrategy
import com.cytavel.magiccube.utils.LottieHelper
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.log.LogUtils
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.rentcar.R
import com.cytavel.ui.widget.HMUIToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NewRedPackageOperation(context: Context) : OperationDialog(context) {
    /**
     * visit and scene are read from extras in initContent and feed businessType, the request
     * bodies and the tracking maps. scene becomes "" when its extra is missing, so the later `?:
     * ""` and `?: "2"` fallbacks only matter before initContent has run.
     */
    private var visit: String? = null
    private var scene: String? = null
    /**
     * Set in handleInfoLoaded after the JSON parse. receiveRedPacket depends on it being non-null,
     * because mergeAwardsForDialog adds nothing without it.
     */
    private var pageContent: NewPageContentBean? = null
    /**
     * Stored only once the reply's award list is non-empty. Its autoSendPrize flag selects the
     * counting and tracking branches, and its activityCode and eventCode feed the claim request.
     */
    private var fallInfo: FallRedPacketInfo? = null
    @Volatile
    private var topImageReady = false
    @Volatile
    private var footImageReady = false
    /**
     * Set only for a non-Lottie top image and handed to setDrawable; it stays null otherwise.
     */
    private var topDrawable: Drawable? = null
    private val dialogBuilder: NewRedPacketDialog.Builder = NewRedPacketDialog.Builder(context)

    /**
     * Dialog items in display order. onItemClick indexes it by adapter position, so it must keep
     * the order of the list given to the dialog. receiveRedPacket replaces it with a fresh list.
     */
    private var awardList: ArrayList<AwardBean> = ArrayList()
    /**
     * Shared tracking parameters. The map starts with activitychannel, gains businessDepartment
     * and businessPageId in initContent, and gains activityname and activitycode in
     * handleInfoLoaded.
     */
    private val actionInfo: HashMap<String, String> by lazy { hashMapOf("activitychannel" to "app") }

    /**
     * Null when the user id is null. The config keys then contain the text "null", since Kotlin
     * string concatenation renders null that way.
     */
    private val base64User by lazy {
        UserDbHelper.getInstance().user.userId?.toByteArray()?.let {
            ByteStrings.encodeBase64(it, 0, it.size)
        }
    }

    /**
     * First read happens in initContent's canShow check, so visit and scene must already be set;
     * the value is then cached. Scenes "3" and "4" append visit+scene, while others append only
     * visit. Example: tag "A", visit "v" and scene "3" give "Av3"; scene "" gives "Av".
     */
    private val businessType by lazy {
        ((dialogTag ?: AdvertTypeResolver
            .typeName(priority)) + if (scene == "3" || scene == "4") {
            visit + scene
        } else {
            visit
        })
    }
    /**
     * Both keys share the business type and user suffix, so each user and business pair has its
     * own counter, checked by canShow with limit 1 and bumped by increaseCount.
     */
    private val countConfigKey: String by lazy {
        "last_fall_red_packet_dialog_count" + businessType + base64User
    }
    private val timeConfigKey: String by lazy {
        "last_fall_red_packet_dialog_time" + businessType + base64User
    }


    init {
        dialogBuilder.setDialogChangedListener(object : DialogChangedListener {
            override fun onShow() {
                reportDialogShow()
                // Auto-sent prizes are counted as soon as the dialog shows. Manual ones are
                // counted in receiveRedPacket after a successful claim.
                if (fallInfo?.autoSendPrize == true) {
                    AdvertCountHelper
                            .increaseCount(context, countConfigKey, timeConfigKey)
                }
                trackDefaultEvent(actionInfo)
            }

            override fun onDismiss() {}
        })
        // The adapter calls back for each award item shown, which leads to reportAwardShowing.
        dialogBuilder.bindReportInter(object : NewRedPacketListAdapter.ReportInter {
            override fun reportItemShowing(position: Int, item: AwardBean) {
                reportAwardShowing(position, item)
            }
        })
        dialogBuilder.bindOnDialogOtherClickListener(object : NewRedPacketDialog.OnDialogOtherClickListener {
            override fun onHeaderImageClick() {
                trackEvent("", actionInfo)
            }
        })
        dialogBuilder.setFallRedPacketDialogClickListener(object : NewRedPacketDialog.FallRedPacketDialogClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // -1 means no valid adapter position. Any other index is read from awardList as it
                // currently stands.
                if (position == -1) return
                val bean = awardList[position]
                val targetUrl = bean.targetUrl
                // Items without a target URL do nothing on click: there is no tracking, no
                // navigation and no dismissal.
                if (targetUrl != null) {
                    // A copy, so batchCode does not leak into the shared actionInfo used by later
                    // events.
                    val temActionMap = HashMap(actionInfo)
                    temActionMap["batchCode"] = bean.prizeCode ?: ""
                    // Only the "go to use" button or the synthetic top-image entry from
                    // insertFixedTopAward is tracked; other clicks still navigate.
                    if (view?.id == R.id.tvGoToUse || bean.isTopImage) {
                        trackEvent("", temActionMap)
                    }
                    IntentNavigator.with(context).toUrl(targetUrl).start()
                    dialog?.dismiss()
                }
            }

            override fun onReceive(isReceived: Boolean,
                                   hasReuseBtn: Boolean?,
                                   url: String?) {
                val actionType: String
                // When already received, the button opens the url (if any) and closes the dialog.
                // Otherwise it starts a claim and leaves the dialog open for receiveRedPacket to
                // refresh. hasReuseBtn picks the "2" or "1" event names, with null treated as
                // false.
                if (isReceived) {
                    url?.let { urlStr ->
                        IntentNavigator.with(context).toUrl(urlStr).start()
                    }
                    dialog?.dismiss()
                    actionType = if (hasReuseBtn == true) {
                        "APP_fallingbag_popup_manuallygets2_touse"
                    } else {
                        "APP_fallingbag_popup_manuallygets1_touse"
                    }
                } else {
                    // If the dialog is not a FallRedPacketDialog, the safe cast yields null and
                    // the claim still runs, only without a result callback.
                    val recieveCallback = (dialog as? FallRedPacketDialog)?.getRecieveCallback()
                    // eventCode is sent as the red packet code. receiveRedPacket returns without a
                    // request if either code is null or empty.
                    receiveRedPacket(fallInfo?.activityCode, fallInfo?.eventCode, recieveCallback)
                    actionType = if (hasReuseBtn == true) {
                        "APP_fallingbag_popup_manuallygets2_gets"
                    } else {
                        "APP_fallingbag_popup_manuallygets1_gets"
                    }
                }

                trackEvent(actionType, actionInfo)
            }

            override fun onRefuse(isReceived: Boolean) {
                val actionType = if (isReceived) {
                    "APP_fallingbag_popup_manuallygets2_nouse"
                } else {
                    "APP_fallingbag_popup_manuallygets2_nogets"
                }
                trackEvent(actionType, actionInfo)
            }

            override fun onCloseDialog() {
                // The close event name depends on whether the prize was auto-sent.
                val actionType = if (fallInfo?.autoSendPrize == true) {
                    "APP_fallingbag_popup_autosends_x"
                } else {
                    "APP_fallingbag_popup_manuallygets1_x"
                }
                trackEvent(actionType, actionInfo)
            }

        })
    }

    /**
     * Tracking model with no id and a fixed description; its modelDesc is logged at the start of
     * initContent.
     */
    override fun createUbtModel(): UbtModel {
        return UbtModel(null, "营销弹窗天降红包")
    }

    override fun initContent(callBack: DialogLoadCallback?) {
        HbLogger.log(ubtModel.modelDesc + "-------" + page?.pageDesc)
        // These must be set before countConfigKey is touched, because the keys depend on them
        // through the lazy businessType.
        visit = extras?.getString("visit")
        scene = extras?.getString("scene") ?: ""

        // Stops with code -1, and without any request, when canShow refuses for this user and
        // business.
        if (!AdvertCountHelper.canShow(context, countConfigKey, timeConfigKey, 1)) {
            callBack?.onLoadFailed(-1, "今天已经领取过天降红包奖励！")
            return
        }

        // The department is the dialog tag when present, else the type name derived from priority.
        // The same rule is repeated in handleInfoLoaded and receiveRedPacket.
        val department = dialogTag ?: AdvertTypeResolver.typeName(priority)
        actionInfo["businessDepartment"] = department
        actionInfo["businessPageId"] = page?.pageId ?: ""

        coroutineSupport.launch {
            val map = HashMap<String, String>()
            map["department"] = department
            map["fallingbagScene"] = scene ?: ""
            map["fallingbagVisit"] = visit ?: ""
            UbtTracker.trackMarketExpose(actionInfo["businessPageId"], "APP_fallingbag_callingAPI", map)
            var response: HiResponse<FallRedPacketInfo>? = null
            // sourceType 0 requests the dialog by department, visit and scene. 1 uses the message
            // content's code, or "" when absent. Any other value leaves response null, so the run
            // block is skipped and neither onLoadSuccess nor onLoadFailed is called.
            when (sourceType) {
                /**
                 * 接口获取
                 */
                0 -> {
                    response = AdvertNetClient.getMarketingService(MarketingService::class.java).newRedPacketDialog(NewRedPacketDialogRequest(department, visit, scene)).awaitHiResponse()
                }
                /**
                 * 消息获取
                 */
                1 -> {
                    val code = msgContent?.code
                    response = AdvertNetClient.getMarketingService(MarketingService::class.java).fallRedPacketDialogActivity(FallRedPacketDialogActivityRequest(department, visit, code
                            ?: "", scene)).awaitHiResponse()
                }
                else -> {
                }
            }

            // An unsuccessful response forwards its own code and msg to the callback.
            response?.run {
                if (this.isSuccess) {
                    handleInfoLoaded(this.data, callBack)
                } else {
                    callBack?.onLoadFailed(this.code, this.msg)
                }
            }

        }
    }
      /**
       * Fails with code -1 and an empty message on any of three cases: null info, an empty award
       * list or an unparseable pageContent. The API-success event, and the receive event for
       * auto-sent prizes, are tracked before the award check, so both fire even when the dialog is
       * then refused.
       */
      private fun handleInfoLoaded(info: FallRedPacketInfo?,
                                 callBack: DialogLoadCallback?) {
        if (info == null) {
            callBack?.onLoadFailed(-1, "")
            return
        }
        val department = dialogTag ?: AdvertTypeResolver.typeName(priority)
        val map = HashMap<String, String>()
        map.put("department", department)
        map.put("fallingbagScene", scene ?: "")
        map.put("fallingbagVisit", visit ?: "")
        putActivityName(map, info)
        map.put("activitycode", info.activityCode ?: "")
        UbtTracker.trackMarketExpose(actionInfo["businessPageId"], "APP_fallingbag_callingAPISuccess", map)

        if (info.autoSendPrize) {
            val params = HashMap<String, String>(map)
            // sendType "1" marks an auto-sent receipt; receiveRedPacket sends "2" for manual
            // claims.
            params.put("sendType", "1")
            UbtTracker.trackMarketExpose(actionInfo["businessPageId"], "APP_fallingbag_receiveSuccess", params)
        }
        if (info.awardList.isNullOrEmpty()) {
            callBack?.onLoadFailed(-1, "")
            return
        }
        fallInfo = info
        putActivityName(actionInfo, info)
        actionInfo["activitycode"] = info.activityCode ?: ""


        val pageContentModel = JsonUtils2.fromJson(info.pageContent, NewPageContentBean::class.java)
        if (pageContentModel == null) {
            callBack?.onLoadFailed(-1, "")
            return
        }
        page?.categoryId = "market"
        // The page id drives tracking. Auto-sent prizes use the autosends page; manual ones use
        // manuallygets2 when showTemporary() is true and manuallygets1 otherwise.
        page?.pageId = if (info.autoSendPrize) {
            "APP_fallingbag_popup_autosends"
        } else {
            if (pageContentModel.showTemporary()) {
                "APP_fallingbag_popup_manuallygets2"
            } else {
                "APP_fallingbag_popup_manuallygets1"
            }
        }


        pageContent = pageContentModel

        // awardList is empty on the first load, so the result is exactly the expanded awards plus
        // any fixed top item.
        mergeAwardsForDialog(pageContentModel, info.awardList, awardList)

        // The dialog must not be built before both flags are true. A missing top image counts as
        // ready at once. A URL ending in ".json" is loaded as a Lottie composition whose callback
        // sets the flag, without keeping the composition. Any other URL is loaded as a Drawable on
        // the IO dispatcher.
        coroutineSupport.launch {
            pageContentModel.run {
                topBgNew?.topImgJson?.let { imgUrl ->
                    if (imgUrl.endsWith(".json")) {
                        LottieHelper.loadLottieComposition(context,
                                imgUrl) { lottieComposition ->
                            topImageReady = true
                            showDialogWhenReady(awardList, info, pageContentModel, callBack)
                        }
                    } else {
                        topDrawable = withContext(Dispatchers.IO) {
                            ImageLoader.loadDrawable(
                                    ImageStrategy.withErrorRes(0).buildRequest(imgUrl),
                                    context)
                        }
                        topImageReady = true
                        showDialogWhenReady(awardList, info, pageContentModel, callBack)
                    }
                }
                if (topBgNew?.topImgJson == null) {
                    topImageReady = true
                }

                // The footer drawable is fetched and discarded here; only the flag and the
                // follow-up call matter. The block's Unit result is non-null, so the elvis branch
                // runs only without a footer URL. With a Lottie top, the footer's call may come
                // first and do nothing; the Lottie callback then creates the dialog.
                footBg?.backgroundImage?.let { bgImgUrl ->
                    withContext(Dispatchers.IO) {
                        ImageLoader.loadDrawable(
                                ImageStrategy.withErrorRes(0).buildRequest(bgImgUrl),
                                context)
                        footImageReady = true
                        showDialogWhenReady(awardList, info, pageContentModel, callBack)
                    }
                } ?: let {
                    footImageReady = true
                    showDialogWhenReady(awardList, info, pageContentModel, callBack)
                }
            }
        }
    }

    /**
     * Appends to targetList without clearing it, and only when it is an ArrayList. An award with
     * hitNum 3 is added three times as the same object, so a flag set on one copy shows on all;
     * hitNum 0 or 1 adds it once. A null pageContent or list skips everything, including the fixed
     * top item.
     */
    private fun mergeAwardsForDialog(pageContent: NewPageContentBean?, rewardList: List<AwardBean>?,
                                     targetList: MutableList<AwardBean>?) {
        if (pageContent != null && targetList != null && rewardList != null) {
            rewardList.forEach { hit ->
                 if (targetList is ArrayList) {
                     if (hit.hitNum > 1){
                         repeat(hit.hitNum){
                             targetList.add(hit)
                         }
                     }else targetList.add(hit)
                 }
            }
            insertFixedTopAward(pageContent, targetList)
        }
    }

    /**
     * Type 0 prepends a synthetic image entry (fixedImgJson as adUrl, isTopImage set), which is
     * clickable only when clickType exists and judgeClickable accepts it. Type 1 flags the first
     * award as isTop, and so every copy of it when it was repeated. Other types and a null
     * fixMidTop leave the list unchanged.
     */
    private fun insertFixedTopAward(pageContent: NewPageContentBean,
                                    awardList: List<AwardBean>) {
        val fixedTopModel = pageContent.fixMidTop
        fixedTopModel?.run {
            when (type) {
                0 -> { // 固定图片
                    val topAward = AwardBean()
                    topAward.adUrl = fixedTopModel.fixedImgJson
                    topAward.awardType = 0
                    topAward.isTopImage = true
                    clickType?.let { clickType ->
                        if (pageContent.judgeClickable(clickType)) {
                            topAward.targetUrl = fixedTopModel.targetUrl?.app
                        }
                    }
                    // The parameter is typed as a read-only List, so insertion goes through this
                    // ArrayList check. Any other list gets no top image.
                    if (awardList is java.util.ArrayList) {
                        awardList.add(0, topAward)
                    }
                }
                1 -> { // 最顶部奖品
                    if (awardList?.isNotEmpty() == true) {
                        awardList[0].isTop = true
                    }
                }
            }
        }
    }

    // 上报奖品标签展示
    private fun reportAwardShowing(position: Int, bean: AwardBean) {
        // Sends the exposure report first, then logs the position and builds a second expose event
        // only when one of the three codes is non-blank.
        reportAwardExposure(position, bean)
        val componentType = ""
        val departmentType = ""
        val componentName = ""

        LogUtils.logInfoWithTag("",
                "position: >> $position $departmentType")
        if (!departmentType.isBlank() || !componentType.isBlank() || !componentName.isBlank()) {
            val showEvent = ExposeEvent("market", componentName, componentType, departmentType, 1)
            showEvent.putBusinessInfo("activitycode", fallInfo?.activityCode)
            showEvent.putBusinessInfo("activitychannel", "app")
            showEvent.putBusinessInfo("activityname", fallInfo?.activityName)
            showEvent.putBusinessInfo("batchCode", bean.prizeCode)
            showEvent.putBusinessInfo("businessDepartment", actionInfo["businessDepartment"]
                    ?: "")
            showEvent.putBusinessInfo("businessPageId", actionInfo["businessPageId"]
                    ?: "")
            HiUbtManager.getInstance().trackEvent(showEvent)
        }
    }

    /**
     * Up to two calls arrive per load, from the top and footer paths and possibly from background
     * contexts. Hopping to Main serializes them, and an existing dialog ends the call, so only one
     * dialog is created. Example: footer done with top pending does nothing; top done then sees
     * both flags, builds the dialog and calls onLoadSuccess.
     */
    private fun showDialogWhenReady(awardList: List<AwardBean>?,
                                    info: FallRedPacketInfo,
                                    pageContentModel: NewPageContentBean,
                                    callBack: DialogLoadCallback?) {
        GlobalScope.launch(Dispatchers.Main) {
            dialog?.run {
                return@launch
            }
            if (topImageReady && footImageReady) {
                dialog = dialogBuilder.setDrawable(topDrawable)
                        .setComponentKey(info.componentKey)
                        .setAutoSendPrize(info.autoSendPrize)
                        .setPageContent(pageContentModel)
                        .setAwardList(awardList.orEmpty().toMutableList())
                        .create()
                callBack?.onLoadSuccess(this@NewRedPackageOperation)
            }
        }
    }

    /**
     * Writes "" for a missing name so every map value stays a String.
     */
    private fun putActivityName(map: HashMap<String, String>, info: FallRedPacketInfo?) {
        val name = info?.activityName ?: ""
        map["activityname"] = name
    }

    /**
     * The manual receiveSuccess event (sendType "2") is tracked before validation, and a missing
     * code returns without calling the callback. On success, the award list is rebuilt with the
     * same expansion and top-item rules, pushed into the open dialog, and the count is bumped.
     * isApiFailed toasts the server message; other failures show nothing. The callback gets
     * isSuccess after every request.
     */
    private fun receiveRedPacket(activityCode: String?, redPacketCode: String?, callback: FallRedPacketDialog.ReceieveCallback?) {
        val map = HashMap<String, String>()
        val department = dialogTag ?: AdvertTypeResolver.typeName(priority)
        map.put("department", department)
        map.put("fallingbagScene", scene ?: "")
        map.put("fallingbagVisit", visit ?: "")
        putActivityName(map, fallInfo)
        map.put("activitycode", activityCode ?: "")
        map.put("sendType", "2")
        UbtTracker.trackMarketExpose(actionInfo["businessPageId"], "APP_fallingbag_receiveSuccess", map)
        if (activityCode.isNullOrEmpty() || redPacketCode.isNullOrEmpty()) {
            return
        }
        coroutineSupport.launch {
            val data = RecieveNewRedPackageRequest(activityCode, department, redPacketCode, scene
                    ?: "2")
            val response = AdvertNetClient.getMarketingService(MarketingService::class.java).receiveNewRedPacket(data).awaitHiResponse()
            if (response.isSuccess) {
                val info = response.data
                val awards = info?.awardList
                // Uses a new list rather than clear(), so the dialog's copy stays untouched until
                // upDateDialogInfo.
                awardList = java.util.ArrayList()
                mergeAwardsForDialog(pageContent, awards, awardList)
                var diag = (dialog as NewRedPacketDialog)
                diag.upDateDialogInfo(awardList)
                AdvertCountHelper.increaseCount(context, countConfigKey, timeConfigKey)
            } else if (response.isApiFailed) {
                HMUIToast.toast(context, response.msg)
            }
            callback?.onResponse(response.isSuccess)
        }

    }

    /**
     * Logs the position and builds an expose event carrying activity, batch and business info only
     * when any of the three codes is non-blank.
     */
    private fun reportAwardExposure(position: Int, bean: AwardBean) {
        val compentCode = ""
        val centerCode = ""
        val placeCode = ""
        LogUtils.logInfoWithTag("", "position: >> $position $centerCode")
        if (!placeCode.isBlank() || !centerCode.isBlank() || !compentCode.isBlank()) {
            val exposeEvent = ExposeEvent("market", placeCode, centerCode, compentCode, 1)
            exposeEvent.putBusinessInfo("activitycode", fallInfo?.activityCode)
            exposeEvent.putBusinessInfo("activitychannel", "app")
            exposeEvent.putBusinessInfo("activityname", fallInfo?.activityName)
            exposeEvent.putBusinessInfo("batchCode", bean.prizeCode)
            exposeEvent.putBusinessInfo("businessDepartment", actionInfo["businessDepartment"]
                    ?: "")
            exposeEvent.putBusinessInfo("businessPageId", actionInfo["businessPageId"]
                    ?: "")
            HiUbtManager.getInstance().trackEvent(exposeEvent)
        }
    }

    /**
     * Called from onShow. It follows the same pattern as the award reports, with activity and
     * business info but no batch code.
     */
    private fun reportDialogShow() {
        val componentName = ""
        val componentCode = ""
        LogUtils.logInfoWithTag("", "dialog show >> $componentCode")
        if (!componentName.isBlank() || !componentCode.isBlank() || !componentCode.isBlank()) {
            val showEvent = ExposeEvent("market", componentName, componentCode, componentCode, 1)
            showEvent.putBusinessInfo("activitycode", fallInfo?.activityCode)
            showEvent.putBusinessInfo("activitychannel", "app")
            showEvent.putBusinessInfo("activityname", fallInfo?.activityName)
            showEvent.putBusinessInfo("businessDepartment", actionInfo["businessDepartment"]
                    ?: "")
            showEvent.putBusinessInfo("businessPageId", actionInfo["businessPageId"]
                    ?: "")
            HiUbtManager.getInstance().trackEvent(showEvent)
        }
    }

}
