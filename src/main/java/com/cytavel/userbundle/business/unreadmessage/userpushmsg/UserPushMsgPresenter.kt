/*
 * Defines the contract between a push-message list screen and its presenter. The presenter
 * initialises from a Bundle and loads or refreshes activity messages. New batches are placed at
 * the head or tail of the list together with a new-message count. The nested View renders results,
 * toggles refresh state and switches between content and empty states.
 */
package com.cytavel.userbundle.business.unreadmessage.userpushmsg

import android.os.Bundle

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.unreadmessage.adapter.UserPushMsgAdapter
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity.ActivityMsgInfo

interface UserPushMsgPresenter : BasePresenter {

    /**
     * 刷新
     */
    fun refresh()

    /**
     * 加载消息
     */
    fun loadMessages()

    /**
     * 初始化
     */
    fun initData(bundle: Bundle?)

    /**
     * 显示头部插入消息
     * @param messages 消息数据
     * @param newMsgCount 新消息数量
     */
    fun insertMessages(messages: List<ActivityMsgInfo>, newMsgCount: Int)

    /**
     * 显示尾部追加消息
     * @param messages 消息数据
     * @param newMsgCount 新消息数量
     */
    fun appendMessages(messages: List<ActivityMsgInfo>, newMsgCount: Int)

    /**
     * Combines the shared error, loading and message display contracts with list-specific
     * callbacks.
     */
    interface View : ErrorMessageView, LoadingView, MessageView {

        // Gives the presenter access to the list adapter the view holds.
        fun getAdapter(): UserPushMsgAdapter

        // nameMap defaults to null, so callers without a keyed lookup can omit it.
        fun refreshView(
            messages: List<ActivityMsgInfo>,
            hasMore: Boolean,
            nameMap: Map<Int, ActivityMsgInfo>? = null
        )

        fun setRefreshing(isRefreshing: Boolean)

        /**
         * 显示新消息
         */
        fun showCount(newMessageCount: Int)

        /**
         * 显示有数据的列表
         */
        fun showContent()

        /**
         * 显示空数据
         */
        fun showEmpty()
    }


}
