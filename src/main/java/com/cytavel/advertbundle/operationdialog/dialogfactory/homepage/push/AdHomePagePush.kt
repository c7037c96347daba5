/*
 * Loads home-page in-app push items from the network and picks one through AdPushManager. It turns
 * that item into an ActionPush with a fixed five-second show time and reports the outcome to a
 * DialogLoadCallback. pushInfo and actionInfo are filled on load and then read by the tap handler,
 * the show listener and onResume. A tap records tracking, opens the item's jump URL and dismisses
 * the push. A tap made while logged out also sets pendingJump, which makes onResume open the page
 * again once login is detected.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.push

import android.content.Context
import android.view.LayoutInflater
import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent

import com.cytavel.advertbundle.AdvertManager
import com.cytavel.advertbundle.netapi.client.AdvertNetClient
import com.cytavel.advertbundle.netapi.service.AdRequestService
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.push.model.api.HomePagePushRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.push.model.entity.PushInfo
import com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.push.model.entity.cache.AdPushManager
import com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.push.view.ActionPush
import com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.push.view.PushChangedListener
import com.cytavel.advertbundle.operationdialog.DialogLoadCallback
import com.cytavel.advertbundle.ubt.UbtModel
import com.cytavel.android.component.logger.core.HbLogger
import com.cytavel.bundlelibrary.util.IntentNavigator
import com.cytavel.hellobikeatlas.R
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener

import kotlinx.coroutines.launch

class AdHomePagePush(context: Context) : OperationDialog(context) {

    /**
     * A single builder is reused for every load. Its view and listeners are attached once in init,
     * and each applyPushInfo call sets the content and creates a new ActionPush.
     */
    private val pushBuilder = ActionPush.Builder(context)

    /**
     * Holds the tracking parameters sent with both the exposure event and the click event.
     */
    private val actionInfo : HashMap<String, String> by lazy {
        HashMap<String, String>()
    }

    /**
     * This is the selected item. The tap handler, the show listener and onResume all read it, so
     * they act on the most recently loaded push.
     */
    private var pushInfo : PushInfo? = null

    // Set when the jump was attempted without login; the jump is retried on resume once logged in
    private var pendingJump = false

    override fun createUbtModel(): UbtModel {
        return UbtModel(modelId = "home_push", modelDesc = "首页端内push")
    }


    init {
        // The view is inflated with no parent and becomes the push's view, so a tap anywhere on it
        // runs this listener.
        LayoutInflater.from(context).inflate(R.layout.ad_pop_top_push, null).apply {
            setOnClickListener(object : NoDoubleClickListener(){
                override fun onNoDoubleClick(view: View) {

                    pushInfo?.let { info ->
                            if (!info.jumpUrl.isNullOrEmpty() && info.canJump) {
                                // Records whether login was missing at tap time. The page is
                                // opened either way, and onResume opens it again if login has
                                // happened by then.
                                pendingJump = !AdvertManager.isLogin()

                                trackEvent(ubtModel.modelId, actionInfo)

                                val intent = IntentNavigator.create(context).url(info.jumpUrl)
                                AdvertManager.openWebPage(context, intent)

                                actionPush?.dismiss()
                            }
                        }
                }
            })
            pushBuilder.setView(this)
            pushBuilder.setPushChangedListener(object : PushChangedListener {
                override fun realShow() {

                    trackModelEvent(actionInfo)

                    // The guid goes to AdPushManager only when the push actually appears, not when
                    // it is loaded.
                    AdPushManager.saveTip(pushInfo?.guid)
                }

                override fun realDismiss() { }
            })
        }
    }

    private fun applyPushInfo(pushInfos: ArrayList<PushInfo>?, callBack: DialogLoadCallback?) {
        // Error code 101 covers both an empty list and a list from which AdPushManager selects
        // nothing.
        if (pushInfos.isNullOrEmpty()){
            callBack?.onLoadFailed(101, "未获取到活动信息！")
        }
        else {
            pushInfo = AdPushManager.getPushInfo(pushInfos)
            if (pushInfo == null) {
                callBack?.onLoadFailed(101, "未获取到活动信息！")
                return
            }

            // The map is cleared before refilling, and a null title or guid is stored as an empty
            // string.
            actionInfo.clear()
            actionInfo["activity_name"] = pushInfo?.activityTitle ?: ""
            actionInfo["activity_id"] = pushInfo?.guid ?: ""

            pushInfo?.let {
                // The show time is fixed at 5000 ms. The result goes into actionPush, the same
                // field the tap handler dismisses.
                actionPush = pushBuilder.setActivityPic(it.activityPic)
                    .setMainTitle(it.mainTitle)
                    .setSubTitle(it.subTitle)
                    .setCanJump(it.canJump)
                    .setShowtime(5000L)
                    .create()
            }
            // Success is reported with this object rather than with the ActionPush.
            callBack?.onLoadSuccess(this)
        }
    }


    override fun initContent(callBack: DialogLoadCallback?) {

        HbLogger.log("${ubtModel.modelDesc}-------${page?.pageDesc}")

        // A successful response goes through applyPushInfo. Otherwise the response's own code and
        // message are passed to the callback.
        coroutineSupport.launch {
            val request = AdvertNetClient.getPlatformService(AdRequestService::class.java).loadHomePagePush(HomePagePushRequest())
            val response = request.awaitHiResponse()
            if (response.isSuccess()) {
                applyPushInfo(response.data, callBack)
            }
            else {
                callBack?.onLoadFailed(response.code, response.msg)
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // The flag limits the retry to taps made while logged out, and the login check waits until
        // login has happened. Clearing the flag first means the page opens only once.
        if (pendingJump && AdvertManager.isLogin()) {
            pendingJump = false
            pushInfo?.jumpUrl?.let {
                val intent = IntentNavigator.create(context).url(it)
                AdvertManager.openWebPage(context, intent)
            }
        }
    }
}
