/*
 * Binds the activity-message list, where each item is either a normal message row or an ad slot,
 * depending on whether adUnitId is empty. Message rows fill their texts and icon and register
 * child clicks. On exposure, a row stamps actionTime on its item and queues it in pendingMsgs.
 * uploadPendingExposes flushes that queue by posting the batch through ActivityMsgService in a
 * coroutine. Ad slots load into an HBContainerAdView and show or hide their container depending on
 * whether the load succeeds. Swipe and exposure events are also sent through ComplianceUbtHelper.
 */
package com.cytavel.userbundle.business.unreadmessage.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder
import com.cytavel.expose.exposeHelper
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.networking.http.core.CoroutineCallAdapter
import com.cytavel.publicbundle.util.NaviCategory
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.unreadmessage.layout.MessageSwipeMenuLayout
import com.cytavel.userbundle.business.unreadmessage.ubt.ComplianceUbtHelper
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.api.MsgUploadExposeRequest
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity.ActivityMsgInfo
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.service.ActivityMsgService
import com.cytavel.userbundle.network.ApiServiceLocator
import com.cytavel.userbundle.utils.DateUtils
import kotlinx.coroutines.launch

class UserPushMsgAdapter(var context: Context, data: List<ActivityMsgInfo>?) : BaseMultiItemQuickAdapter<ActivityMsgInfo, BaseViewHolder>(data) {

    /**
     * Holds items that have been exposed but not yet uploaded; it is emptied at the start of each
     * upload.
     */
    var pendingMsgs = ArrayList<ActivityMsgInfo>()

    /**
     * Created only on the first upload.
     */
    private val coroutineScope by lazy { CoroutineScopeHolder() }

    /**
     * Registers layouts for item types 1, 2 and 3; each ActivityMsgInfo supplies its own type,
     * while convert itself branches on adUnitId.
     */
    init {
        // 普通消息
        addItemType(1, R.layout.user_push_msg_list_item_common)
        // 旧消息
        addItemType(2, R.layout.user_push_msg_list_item_old_msg)
        // 广告
        addItemType(3, R.layout.user_push_msg_list_ad)
    }

    /**
     * A null info is ignored. A batch goes out once four items are queued, or when the queue size
     * equals the whole list size; for example, with 3 items in data the third exposure gives size
     * 3 == 3 and triggers an upload.
     */
    private fun enqueueMessage(info: ActivityMsgInfo?) {
        info?.let {
            pendingMsgs.add(it)
            // 攒够4条或全部曝光后批量上报
            if (pendingMsgs.size >= 4 || pendingMsgs.size == data.size) {
                uploadPendingExposes()
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: ActivityMsgInfo) {
        with(helper) {
            // 广告位判断
            if (TextUtils.isEmpty(item.adUnitId)) {
                getView<TextView>(R.id.titleTv).text = item.title
                getView<TextView>(R.id.contentTv).text = item.content
                getView<TextView>(R.id.timeTv).text = DateUtils.formatTime(mContext, item.timestamp)
                getView<TextView>(R.id.businessLineTv).text = NaviCategory.displayName(item.signName)
                addOnClickListener(R.id.llMessageItem)
                addOnClickListener(R.id.tvMessageDelete)
                Glide.with(mContext)
                        .load(item.signIconUrl)
                        .d(R.color.color_f5f5f5)
                        .j(R.color.color_f5f5f5)
                        .into(getView<ImageView>(R.id.iconIv))
                // The details hint shows only when the item has a redirect URL.
                getView<LinearLayout>(R.id.findDetailLl).visibility = if (TextUtils.isEmpty(item.redirectUrl)) View.GONE else View.VISIBLE

                itemView.exposeHelper()?.setExposeListener {
                    // Stores whole seconds since the epoch, so 1700000000123 ms becomes
                    // 1700000000.
                    item.actionTime = System.currentTimeMillis() / 1000
                    enqueueMessage(item)
                    val event = ExposeEvent("platform", "APP_消息中心页", "platform_app_msgcenter_im", "platform_app_msgcenter_im", 1)
                    event.putBusinessInfo("msgid", item.msgId)
                    event.putBusinessInfo("msgtab", "活动")
                    ComplianceUbtHelper.trackEvent(event)
                }


                // If the row's root is not a MessageSwipeMenuLayout the cast throws; the exception
                // is swallowed, so the row binds without swipe tracking.
                try {
                    val itemView = helper.itemView as MessageSwipeMenuLayout
                    val msgId = item.msgId
                    itemView.setDeleteExpose(object : MessageSwipeMenuLayout.SwipeExposeListener {
                        override fun onExpose() {
                            trackMessageDeletion(msgId)
                        }
                    })
                    itemView.setLeftScrollExpose(object : MessageSwipeMenuLayout.SwipeExposeListener {
                        override fun onExpose() {
                           trackLeftSlide(msgId)
                        }
                    })
                } catch (e: Exception) {
                }
            } else {
                // getView may return null here, so the ad unit is set and loaded only when the ad
                // view exists.
                val adView = getView<HBContainerAdView?>(R.id.push_message_ad_adv)?.apply {
                    this.adUnitId = item.adUnitId
                }

                // The container push_message_ad_ll becomes visible after a successful load and
                // gone after a failure, so an empty slot takes no space.
                adView?.setOnAdEventListener(object: HBContainerAdView.OnHBContainerAdViewEventListener(){
                    override fun onAdLoaded() {
                        super.onAdLoaded()
                        getView<LinearLayout>(R.id.push_message_ad_ll)?.let {
                            it.visibility = View.VISIBLE
                        }
                    }

                    override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                        super.onAdFailedToLoad(errorCode, message)
                        getView<LinearLayout>(R.id.push_message_ad_ll)?.let {
                            it.visibility = View.GONE
                        }
                    }
                })

                adView?.loadAd()
            }
        }
    }

    /**
     * Sends an expose event when a row's delete button is revealed; convert registers it as the
     * swipe layout's delete callback.
     */
    fun trackMessageDeletion(msgId: String?) {
        // 埋点 -- 删除按钮曝光
        val ubtEvent = ExposeEvent("platform", "APP_消息中心页",
                "platform_message_deletion", "platform_message_deletion", 1)
        ubtEvent.putBusinessInfo("msgid", msgId)
        ComplianceUbtHelper.trackEvent(ubtEvent)
    }

    /**
     * Sends a click event for a left swipe, keyed by the row's msgId.
     */
    fun trackLeftSlide(msgId: String) {
        // 埋点 -- 左滑
        val event = ClickButtonEvent("platform", "APP_消息中心页", "platform_left_sliding")
        event.putBusinessInfo("msgid", msgId)
        ComplianceUbtHelper.trackEvent(event)
    }

    /**
     * Copying and clearing before the launch means exposures that arrive during the request start
     * a new batch instead of being sent again; an empty copy returns without making a request.
     */
    fun uploadPendingExposes() {
        val list = pendingMsgs.toMutableList()
        pendingMsgs.clear()
        if (list.isNullOrEmpty()) return

        coroutineScope.launch {
            // The response from await is not read, so the outcome of the upload does not change
            // the adapter.
            CoroutineCallAdapter.await(
                    ApiServiceLocator.instance.create(ActivityMsgService::class.java)
                            .uploadActivityMsgExpose(MsgUploadExposeRequest(list))
            )
        }
    }
}
