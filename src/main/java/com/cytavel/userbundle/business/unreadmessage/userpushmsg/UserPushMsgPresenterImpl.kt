/*
 * Presents a per-user list of activity messages. It first shows a copy stored in shared
 * preferences under a key built from the user id, then fetches pages from the server in coroutines
 * and hands them to the view. A fresh load (direction -1 from firstMsgId) strips leading ad slots
 * into a map keyed by position, puts the server entries ahead of the stored list, keeps at most 20
 * and stores them again. A load-more page (direction 1 from lastMsgId) is passed through
 * unchanged. handleData, renderMessages and renderLocalData share lastReadTimestamp and
 * oldMsgTitleAdded to flag the first entry at or before the last-read time for an old-messages
 * header. Item taps are debounced and tracked, and deletes wait for the server before the entry is
 * dropped from the stored list.
 */
package com.cytavel.userbundle.business.unreadmessage.userpushmsg

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.networking.http.core.await
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.EmptyUtils
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.userbundle.business.unreadmessage.MessageReposity
import com.cytavel.userbundle.business.unreadmessage.message.MessageTracker
import com.cytavel.userbundle.business.unreadmessage.message.observer.MessageHistoryLoadingObserversHolder
import com.cytavel.userbundle.business.unreadmessage.ubt.ComplianceUbtHelper
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.api.ActivityMsgRequest
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.api.DeleteActivityMsgClickRequest
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity.ActivityMsgData
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity.ActivityMsgInfo
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity.UserPushMsgInfo
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.service.ActivityMsgService
import com.cytavel.userbundle.net.UserNetClient
import java.util.Calendar
import kotlinx.coroutines.launch

/**
 * Construction at once renders any stored list and starts a fresh server load, so the view must
 * already accept setRefreshing and refreshView calls while this constructor runs.
 */
class UserPushMsgPresenterImpl(context: Context,
                               val view: UserPushMsgPresenter.View) : AbstractPresenter(context, view), UserPushMsgPresenter {

    companion object {
        /**
         * Bundle flag read by initData. When it is true after the first server load has finished,
         * the list is reloaded from scratch.
         */
        const val KEY_USER_PUSH_MSG_HAS_NEW_MSG = "key_user_push_msg_has_new_msg"
    }

    /**
     * Boundary compared with each message's timestamp when placing the old-messages header. It is
     * set only by fresh loads whose data carries a value, and initData resets it to 0.
     */
    private var lastReadTimestamp = 0L
    private var lastClickTime = 0L
    private var lastMsgId = ""
    private var firstMsgId = ""
    /**
     * In-memory copy of the stored list. renderLocalData falls back to it when a fresh load
     * returns nothing or fails.
     */
    private var cachedData: ActivityMsgData? = null

    private var userId = ""
    /**
     * Stays true until the constructor's server load completes, whether it succeeds or fails. This
     * keeps initData from starting a second load while that first one is pending.
     */
    private var initialized = true

    /**
     * Set once a header has been placed, so later load-more pages place none. It is cleared only
     * when a successful fresh load begins.
     */
    private var oldMsgTitleAdded = false

    init {
        initFromCache()
        loadDataFromServer(false)
    }

    /**
     * With no stored entry, or one that yields null, the view only shows the refresh spinner until
     * the server answers.
     */
    private fun initFromCache() {
        userId = DBAccessor.getInstance().getUserAccessor().getUserId()
        if (!SPHandle.getDefault(context).contains("sp_push_cache$userId")) {
            view.setRefreshing(true)
            return
        }

        cachedData = SPHandle.getDefault(context).getObject("sp_push_cache$userId", ActivityMsgData::class.java)

        if (cachedData != null) {
            handleData(cachedData, false)
            // handleData has just reported loading state false, so this true is the last state
            // observers see on this path.
            MessageHistoryLoadingObserversHolder.notifyLoadingState(true)
        } else {
            view.setRefreshing(true)
        }
    }

    /**
     * Only a fresh load may move lastReadTimestamp, so paging cannot shift the header boundary. A
     * null or empty message list falls through to renderLocalData, which redraws cachedData on a
     * fresh load.
     */
    private fun handleData(data: ActivityMsgData?,
                           loadMore: Boolean,
                           adUnitMap: Map<Int, ActivityMsgInfo>? = null) {
        if (!loadMore) data?.lastReadTimestamp?.let {
            lastReadTimestamp = it
        }

        if (data?.msg?.isNotEmpty() == true) {
            renderMessages(data!!.msg!!, loadMore, adUnitMap)
        } else {
            renderLocalData(loadMore)
        }

        MessageHistoryLoadingObserversHolder.notifyLoadingState(false)
    }

    /**************** 上报卡片点击和曝光  */
    private fun uploadClickExpose(activityMsgInfo: ActivityMsgInfo?) {
        activityMsgInfo?.let {
            coroutine.launch {
                msgUploadClickExpose(it)
            }
        }
    }

    private fun msgUploadClickExpose(activityMsgInfo: ActivityMsgInfo) {
    }

    /**
     * Reads the stored list again instead of relying on cachedData and drops the first entry whose
     * msgId equals the given one. The data is written back even when nothing matched, but
     * cachedData is replaced only when an entry was removed.
     */
    private fun removeMsgFromCache(msgId: String?) {
        userId = DBAccessor.getInstance().getUserAccessor().getUserId()
        if (!SPHandle.getDefault(context).contains("sp_push_cache$userId")) return
        val data = SPHandle.getDefault(context).getObject("sp_push_cache$userId", ActivityMsgData::class.java)

        if (data != null) {
            var index: Int = -1
            var activityMsgInfo: ActivityMsgInfo? = null
            val msgList: MutableList<ActivityMsgInfo>? = data.msg?.toMutableList()
            if (msgList?.isNotEmpty() == true) {
                for ((i, msg) in data.msg!!.withIndex()) {
                    if (msg.msgId == msgId) {
                        index = i
                        activityMsgInfo = msg
                        break
                    }
                }
                if (index >= 0 && activityMsgInfo != null) {
                    msgList.remove(activityMsgInfo)
                    data.msg = msgList
                    cachedData = data
                }
            }

            SPHandle.getDefault(context).putString("sp_push_cache$userId", JsonUtils.toJson(data))
        }
    }

    private fun loadDataFromServer(loadMore: Boolean) {

        coroutine.launch {
            val service = UserNetClient.create(ActivityMsgService::class.java)

            val request = ActivityMsgRequest()
            if (loadMore) {
                request.msgId = lastMsgId
                request.direction = 1
            } else {
                request.msgId = firstMsgId
                request.direction = -1
            }

            val reqest = service.getActivityMsgList(request)
            val response = reqest.await()

            if (response.isSuccess) {
                val adUnitMap: MutableMap<Int, ActivityMsgInfo> = mutableMapOf()
                // Only fresh loads are merged into the stored list. Load-more pages are rendered
                // as received.
                if (!loadMore) {
                    oldMsgTitleAdded = false
                    if (response.data?.msg?.isNotEmpty() == true) {
                        userId = DBAccessor.getInstance().getUserAccessor().getUserId()
                        val msgList = mutableListOf<ActivityMsgInfo>().apply {
                            addAll(response.data!!.msg!!)
                            // 去掉列表开头的广告位，按位置记录下来
                            val iterator = iterator()
                            // Removes every entry before the first one with a msgId. Leading
                            // entries with an adUnitId and a positive adUnitPosition go into
                            // adUnitMap keyed by that position, and a later one replaces an
                            // earlier one at the same position. The entry with a msgId ends the
                            // loop before iterator.remove, so it stays. Example: [ad at 2, another
                            // ad at 2, m1, m2] leaves [m1, m2] and maps 2 to the second ad.
                            while (iterator.hasNext()) {
                                val activityMessage = iterator.next()
                                if (!TextUtils.isEmpty(activityMessage.msgId) || !TextUtils.isEmpty(activityMessage.adUnitId)) {
                                    if (!TextUtils.isEmpty(activityMessage.msgId)) {
                                        break
                                    } else if (!TextUtils.isEmpty(activityMessage.adUnitId)) {
                                        if (activityMessage.adUnitPosition > 0) {
                                            if (adUnitMap.containsKey(activityMessage.adUnitPosition)) {
                                                adUnitMap.remove(activityMessage.adUnitPosition)
                                            }
                                            adUnitMap.put(activityMessage.adUnitPosition, activityMessage)
                                        }
                                    }
                                }
                                iterator.remove()
                            }

                            // cachedData is reloaded from storage here, and its entries follow the
                            // server entries, so the server's page comes first.
                            if (SPHandle.getDefault(context).contains("sp_push_cache$userId")) {
                                cachedData =
                                    SPHandle.getDefault(context).getObject("sp_push_cache$userId", ActivityMsgData::class.java)
                                if (cachedData?.msg?.isNotEmpty() == true) {
                                    addAll(cachedData!!.msg!!)
                                }
                            }
                        }

                        // Keeps the first 20 merged entries. For example, 3 server messages plus
                        // 19 stored ones make 22, and the last 2 stored ones are dropped.
                        response.data?.msg = if (msgList.size > 20) msgList.subList(0, 20) else msgList
                        cachedData = response.data
                        SPHandle.getDefault(context).putString("sp_push_cache$userId", JsonUtils.toJson(response.data))
                    }
                }

                view.setRefreshing(false)

                // adUnitMap stays empty for load-more pages and for fresh loads that return no
                // messages.
                handleData(response.data, loadMore, adUnitMap )

            } else {
                view.setRefreshing(false)
                // A failed fresh load shows whatever cachedData holds. A failed load-more page
                // only leaves the loading state.
                renderLocalData(loadMore)
                MessageHistoryLoadingObserversHolder.notifyLoadingState(false)
            }

            // Cleared after any completed load, which lets initData trigger reloads from now on.
            initialized = false
        }
    }

    /**
     * Accepts a tap only when more than 500 ms have passed since the last accepted one. Rejected
     * taps do not move lastClickTime. With the last tap at 1000, a tap at 1300 is rejected, and a
     * tap at 1600 is accepted and becomes the new reference.
     */
    private fun isTooFrequent(): Boolean {
        val currentClick = Calendar.getInstance().timeInMillis
        return if (currentClick - lastClickTime > 500) {
            lastClickTime = currentClick
            false
        } else {
            true
        }
    }

    /**
     * Resetting lastReadTimestamp means the header boundary is 0 unless the reloaded data supplies
     * its own value.
     */
    override fun initData(bundle: Bundle) {
        if (bundle.getBoolean(KEY_USER_PUSH_MSG_HAS_NEW_MSG) && !initialized) {
            lastReadTimestamp = 0L
            loadDataFromServer(false)
        }
    }

    /**
     * Fetches the page after lastMsgId (direction 1) rather than starting a fresh load.
     */
    override fun refresh() {
        loadDataFromServer(true)
    }

    /**
     * Starts a fresh load and, without waiting for it, zeroes the stored unread activity count and
     * the message-center flag, then asks MessageReposity to recount.
     */
    override fun loadMessages() {
        loadDataFromServer(false)
        SPHandle.getDefault(context).putInt("unReadActivityNums", 0)
        SPHandle.getInstance(context, "sp_user_msg_center")
                .putBoolean("key_sp_user_msg_center_has_user_push_msg", false)
        MessageReposity.refreshUnreadCount(context)
    }

    /**
     * Handles a tap on the entry at position. It opens redirectUrl in a web page when one is
     * present, sends the tracking events, stamps actionTime in seconds and reports the click.
     * position is expected to index into messages.
     */
    override fun appendMessages(messages: MutableList<ActivityMsgInfo>?, position: Int) {

        if (isTooFrequent()) return

        if (messages?.isNotEmpty() == true) {
            val activityMsgInfo = messages[position]
            activityMsgInfo?.let {
                if (!TextUtils.isEmpty(it.redirectUrl)) {
                    WebStarter.with(context)
                            .title(it.title)
                            .url(it.redirectUrl)
                            .start()
                }

                // 埋点
                MessageTracker.trackClick(it)

                // 消息中心点击埋点
                val platformAppMsgcenterIm = ClickButtonEvent("platform", "APP_消息中心页",
                "platform_app_msgcenter_im")
                platformAppMsgcenterIm.putBusinessInfo("msgid", EmptyUtils.checkString(it.msgId))
                platformAppMsgcenterIm.putBusinessInfo("msgtab", "活动")
                HiUBT.getInstance().track(platformAppMsgcenterIm)

                //卡片行为点击上报
                it.actionTime = System.currentTimeMillis()/1000
                uploadClickExpose(it)
            }
        }
    }

    /**
     * Flags the first entry whose timestamp is at or before lastReadTimestamp. With
     * lastReadTimestamp 100 and timestamps [150, 120, 90, 80], the entry at 90 gets the header. If
     * the first entry itself matches on a fresh load, its flag is cleared below, but
     * oldMsgTitleAdded stays true, so no later page places a header either.
     */
    private fun markOldMsgTitle(msgList: MutableList<ActivityMsgInfo>, loadMore: Boolean) {
        if (msgList.isNotEmpty()) {
            if (!oldMsgTitleAdded) {
                val iterator = msgList.iterator()
                while (iterator.hasNext()) {
                    val activityMsgInfo = iterator.next()
                    if (lastReadTimestamp >= activityMsgInfo.timestamp) {
                        activityMsgInfo.hasOldMsgTitle = true
                        oldMsgTitleAdded = true
                        break
                    }
                }
            }

            // On a fresh load the top entry never shows the header. On a load-more page the top
            // entry keeps any header placed on it.
            if (!loadMore) {
                val firstMsg = msgList[0]
                firstMsg.hasOldMsgTitle = false
            }
        }
    }

    /**
     * msgs must be non-empty, because first() and last() throw otherwise. handleData and
     * renderLocalData check this before calling.
     */
    private fun renderMessages(msgs: MutableList<ActivityMsgInfo>,
                               loadMore: Boolean,
                               adUnitMap: Map<Int, ActivityMsgInfo>? = null) {
        markOldMsgTitle(msgs, loadMore)

        view.refreshView(msgs, loadMore, adUnitMap)

        // firstMsgId anchors the next fresh load, which uses direction -1. lastMsgId is set on
        // each fresh load and afterwards advances with each load-more page, which uses
        // direction 1.
        if (!loadMore) {
            firstMsgId = EmptyUtils.checkString(msgs.first().msgId)
            lastMsgId = EmptyUtils.checkString(msgs.last().msgId)
        } else {
            lastMsgId = EmptyUtils.checkString(msgs.last().msgId)
        }
    }

    /**
     * Deletes the entry at position on the server. The entry is removed from the stored list and
     * view.showCount(position) is called only after the server confirms. On failure an error
     * message is shown and both lists stay as they were.
     */
    override fun insertMessages(messages: MutableList<ActivityMsgInfo>?, position: Int) {

        if (messages?.isNotEmpty() != true) return
        // A position equal to or past the end returns before loading is shown or anything is
        // tracked.
        if (messages.size <= position) return

        view.showLoading()
        val msgId = messages[position].msgId
        trackDeleteClick(msgId)

        coroutine.launch {
            val service = UserNetClient.create(ActivityMsgService::class.java)
            val msgRequest = DeleteActivityMsgClickRequest()
            msgRequest.msgId = msgId
            val reqest = service.deleteActivityMsgClick(msgRequest)
            val request = reqest.await()

            if (request.isSuccess) {
                view.hideLoading()
                removeMsgFromCache(msgId)
                view.showCount(position)
            } else {
                view.hideLoading()
                view.showMessage("删除失败，请稍后重试")
            }
        }
    }

    /**
     * Sent when the delete is requested, before the server answers, so it is recorded even when
     * the delete fails.
     */
    private fun trackDeleteClick(msgId: String?) {
        val ubtEvent = ClickButtonEvent("platform", "APP_消息中心页", "platform_message_deletion")
        ubtEvent.putBusinessInfo("msgid", msgId)
        ComplianceUbtHelper.trackEvent(ubtEvent)
    }

    /**
     * Uses the same header placement as markOldMsgTitle, but for UserPushMsgInfo entries compared
     * by msgSendTime. It shares oldMsgTitleAdded, so a header placed by either method blocks the
     * other until the next fresh load.
     */
    private fun markOldPushTitle(dataList: MutableList<UserPushMsgInfo>,
                                 loadMore: Boolean) {
        if (dataList.isNotEmpty()) {
            if (!oldMsgTitleAdded) {
                val iterator = dataList.iterator()
                while (iterator.hasNext()) {
                    val userPushMsgInfo = iterator.next()
                    if (lastReadTimestamp >= userPushMsgInfo.msgSendTime) {
                        userPushMsgInfo.hasOldMsgTitle = true
                        oldMsgTitleAdded = true
                        break
                    }
                }
            }

            if (!loadMore) {
                val first = dataList[0]
                first.hasOldMsgTitle = false
            }
        }
    }

    private fun renderLocalData(loadMore: Boolean) {
        if (!loadMore) {
            if (cachedData?.msg?.isNotEmpty() == true) {
                val msgList = cachedData!!.msg!!
                // Clears headers left in the stored list so markOldMsgTitle can place one again
                // against the current lastReadTimestamp.
                msgList.forEach {
                    if (it.hasOldMsgTitle) it.hasOldMsgTitle = false
                }

                renderMessages(msgList, loadMore)
                val data = ActivityMsgData().apply {
                    this.lastReadTimestamp = this@UserPushMsgPresenterImpl.lastReadTimestamp
                    this.msg = msgList
                }
                // Stores the list again with its new header flags and the current
                // lastReadTimestamp.
                SPHandle.getDefault(context).putString("sp_push_cache$userId", JsonUtils.toJson(data))
            } else {
                view.refreshView(mutableListOf(), loadMore)
            }
        } else {
            // A failed or empty load-more page adds nothing and only ends the loading state.
            view.showContent()
        }
    }
}
