/*
 * Binds the sectioned list of read service messages: section headers get a label and an optional
 * top spacer, and each message row gets its texts, icon, background shade and click handlers. Row
 * taps and delete taps go to the two listeners stored by the setters, and either listener may be
 * null. Swipe reveals and row exposures are sent as tracking events through ComplianceUbtHelper.
 */
package com.cytavel.userbundle.business.unreadmessage.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.expose.exposeHelper
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.rentcar.R
import com.cytavel.ui.util.DebouncedClickListener
import com.cytavel.userbundle.business.unreadmessage.layout.MessageSwipeMenuLayout
import com.cytavel.userbundle.business.unreadmessage.model.entity.MessagesInfo
import com.cytavel.userbundle.business.unreadmessage.model.entity.ReadSection
import com.cytavel.userbundle.business.unreadmessage.ubt.ComplianceUbtHelper
import com.cytavel.userbundle.utils.DateUtils

class ReadMsgAdapter(layoutResId: Int, sectionHeadResId: Int, data: MutableList<ReadSection>?) :
    BaseSectionQuickAdapter<ReadSection,
            BaseViewHolder>(layoutResId, sectionHeadResId, data) {
    /**
     * Receives the tapped row's MessagesInfo; while null, row taps do nothing.
     */
    private var clickListener: OnMessageClickListener? = null
    /**
     * Receives the MessagesInfo of the row whose delete button was tapped; while null, delete taps
     * do nothing.
     */
    private var deleteListener: OnMessageClickListener? = null

    fun setOnMessageClickListener(listener: OnMessageClickListener?) {
        clickListener = listener
    }

    fun setOnMessageDeleteListener(listener: OnMessageClickListener?) {
        deleteListener = listener
    }

    override fun convertHead(helper: BaseViewHolder, item: ReadSection) {
        helper.run {
            // The second argument is the visibility flag, so the spacer shows only when isPreHead
            // is false.
            setGone(R.id.space_head, !item.isPreHead)
            setText(R.id.msg_header_tv, item.header)
        }
    }

    /**
     * Sends an expose event when a row's delete button is revealed; convert registers it as the
     * swipe layout's delete callback.
     */
    fun trackMessageDeletion(msgid: String?) {
        // 埋点 -- 删除按钮曝光
        val ubtEvent = ExposeEvent("platform", "APP_消息中心页",
                "platform_message_deletion", "platform_message_deletion", 1)
        ubtEvent.putBusinessInfo("msgid", msgid)
        ComplianceUbtHelper.trackEvent(ubtEvent)
    }

    /**
     * Sends a click event for a left swipe; msgId is never null here because convert only
     * registers this inside the msgId let block.
     */
    fun trackLeftSlide(msgId: String) {
        // 埋点 -- 左滑
        val event = ClickButtonEvent("platform", "APP_消息中心页", "platform_left_sliding")
        event.putBusinessInfo("msgid", msgId)
        ComplianceUbtHelper.trackEvent(event)
    }

    override fun convert(helper: BaseViewHolder, item: ReadSection) {
        val messagesInfo = item.messagesInfo
        var readTime = item.lastTimeStamp
        var lastTime = messagesInfo.createDate
        // A message created after the section's last read timestamp gets color_ffffff, otherwise
        // color_fbfbfb; for example lastTimeStamp 100 and createDate 150 give color_ffffff, while
        // equal values give color_fbfbfb.
        helper.setBackgroundColor(R.id.ll_bg, mContext.resources.getColor(if (readTime < lastTime)
            R.color.color_ffffff else R.color.color_fbfbfb))
        // The details hint is shown only when the message has a link URL.
        helper.setGone(R.id.tv_goto_detail, !TextUtils.isEmpty(messagesInfo.msgLinkUrl))
        helper.setText(R.id.tv_title, messagesInfo.typeName)
        helper.setText(R.id.tv_time, DateUtils.formatTime(mContext, messagesInfo.createDate))
        helper.setText(R.id.tv_sub_title, messagesInfo.msgTitle)
        helper.setText(R.id.tv_content, messagesInfo.msgContent)
        helper.addOnClickListener(R.id.ll_bg)
        helper.addOnClickListener(R.id.tvDelete)
        Glide.with(mContext)
                .load(messagesInfo.iconUrl)
                .transform(CenterCrop(mContext)).d(R.color.color_Gb)
                .g()
                .into(helper.getView<View>(R.id.img_message) as ImageView)
        // Taps go through DebouncedClickListener, so only onNoDoubleClick forwards the bound
        // MessagesInfo to the listener.
        helper.getView<View>(R.id.ll_bg).setOnClickListener(object : DebouncedClickListener() {
            override fun onNoDoubleClick(view: View) {
                clickListener?.onClick(messagesInfo)
            }
        })

        helper.getView<View>(R.id.tvDelete).setOnClickListener(object : DebouncedClickListener() {
            override fun onNoDoubleClick(v: View?) {
                deleteListener?.onClick(messagesInfo)
            }
        })

        // If the row's root is not a MessageSwipeMenuLayout the cast throws; the exception is
        // swallowed, so binding finishes without swipe tracking.
        try {
            val itemView = helper.itemView as MessageSwipeMenuLayout
            // Swipe callbacks are set only when msgId is non-null.
            messagesInfo?.msgId?.let { msgId ->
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
            }
        } catch (e: Exception) {
        }

        // exposeHelper() can return null, in which case no row exposure is tracked; otherwise each
        // exposure sends the msgid with the tab label 服务通知.
        helper.itemView.exposeHelper()?.setExposeListener {
            val event = ExposeEvent("platform", "APP_消息中心页", "platform_app_msgcenter_im", "platform_app_msgcenter_im", 1)
            event.putBusinessInfo("msgid", item.messagesInfo?.msgId)
            event.putBusinessInfo("msgtab", "服务通知")
            ComplianceUbtHelper.trackEvent(event)
        }

    }

    /**
     * One callback type serves both row taps and delete taps.
     */
    interface OnMessageClickListener {
        fun onClick(messagesInfo: MessagesInfo)
    }

}
