/*
 * Reports analytics events for one messages page through ComplianceUbtHelper: page entry and exit,
 * and exposure and clicks of service-news and activity-news items. The companion holds shared
 * state. tabLocation is written by trackPageView and read by trackPageViewOut, so exit events
 * carry the last tab seen, or 0 if no page view was tracked first. The exposure list methods stamp
 * each item's _index with its rank, and the click methods read it back, so a click reports the
 * rank from that item's latest exposure.
 */
package com.cytavel.userbundle.business.unreadmessage.message

import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.userbundle.business.unreadmessage.model.entity.MessagesInfo
import com.cytavel.userbundle.business.unreadmessage.model.entity.ReadSection
import com.cytavel.userbundle.business.unreadmessage.ubt.ComplianceUbtHelper
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity.ActivityMsgInfo

/**
 * service_news: 直链通知消息
 * activity_news: 其他运营通知及活动类消息
 */
class MessageTracker {

    companion object {

        /**
         * Page key shared by every event this tracker sends.
         */
        private const val PAGE_KEY = "APP_\u6d88\u606f\u4e2d\u5fc3\u9875"

        /**
         * Process-wide, not per page instance; starts at 0 until trackPageView sets it.
         */
        private var tabLocation = 0

        fun trackPageViewOut() {
            PageViewOutEvent("platform", PAGE_KEY).also {
                it.putBusinessInfo("tab_location", tabLocation)
                ComplianceUbtHelper.trackEvent(it)
            }
        }

        fun trackPageView(tab: Int) {
            // Stored before sending so a later trackPageViewOut reports the same tab.
            tabLocation = tab
            PageViewEvent("platform", PAGE_KEY).also {
                it.putBusinessInfo("tab_location", tab)
                ComplianceUbtHelper.trackEvent(it)
            }
        }

        private fun trackServiceNewsExpose(index: Int, readSection: ReadSection?) {
            // Writes the rank onto the message so trackServiceNewsClick can report it. A null
            // section or messagesInfo still sends an exposure, with empty msgid and title.
            readSection?.messagesInfo?._index = index

            ExposeEvent("platform", PAGE_KEY, "Service_news", "Service_news", 1).also {
                it.putBusinessInfo("content_rank", index)
                it.putBusinessInfo("msgid", readSection?.messagesInfo?.msgId ?: "")
                it.putBusinessInfo("news_title", readSection?.messagesInfo?.msgTitle ?: "")
                ComplianceUbtHelper.trackEvent(it)
            }
        }

        fun trackServiceNewsExposeList(index: Int, readSection: List<ReadSection?>?) {
            // Null or empty lists send nothing. Ranks count upward from the given index.
            if (readSection.isNullOrEmpty()) return
            var idx = index
            readSection.forEach {
                // Null entries are skipped without using up a rank: index 3 with [a, null, b]
                // gives a rank 3 and b rank 4.
                it ?: return@forEach
                trackServiceNewsExpose(idx, it)
                idx++
            }
        }

        fun trackServiceNewsClick(messagesInfo: MessagesInfo?) {
            messagesInfo ?: return
            ClickButtonEvent("platform", PAGE_KEY, "Service_news").also {
                // Rank comes from the last exposure call that stamped this message.
                it.putBusinessInfo("content_rank", messagesInfo._index)
                it.putBusinessInfo("msgid", messagesInfo.msgId)
                it.putBusinessInfo("news_title", messagesInfo.msgTitle)
                ComplianceUbtHelper.trackEvent(it)
            }
        }

        private fun trackActivityNewsExpose(index: Int, activityMsgInfo: ActivityMsgInfo?) {
            // Unlike service news, a null item sends no exposure at all.
            activityMsgInfo ?: return

            // Stamped so trackActivityNewsClick reports the same content_rank.
            activityMsgInfo._index = index

            // 有数据再上报曝光
            ExposeEvent("platform", PAGE_KEY, "activity_news", "activity_news", 1).also {
                it.putBusinessInfo("content_rank", index)
                it.putBusinessInfo("msgid", activityMsgInfo.msgId)
                it.putBusinessInfo("news_title", activityMsgInfo.title)
                ComplianceUbtHelper.trackEvent(it)
            }
        }

        fun trackActivityNewsClick(activityMsgInfo: ActivityMsgInfo?) {
            activityMsgInfo ?: return
            ClickButtonEvent("platform", PAGE_KEY, "activity_news").also {
                it.putBusinessInfo("content_rank", activityMsgInfo._index)
                it.putBusinessInfo("msgid", activityMsgInfo.msgId)
                it.putBusinessInfo("news_title", activityMsgInfo.title)
                ComplianceUbtHelper.trackEvent(it)
            }
        }

        fun trackActivityNewsExposeList(index: Int, activityMsgList: List<ActivityMsgInfo?>?) {
            if (activityMsgList.isNullOrEmpty()) return
            var idx = index
            activityMsgList.forEach {
                // Nulls are skipped without advancing idx, as in the service-news list.
                it ?: return@forEach
                trackActivityNewsExpose(idx, it)
                idx++
            }
        }
    }

}
