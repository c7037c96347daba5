package com.cytavel.userbundle.business.unreadmessage.userpushmsg

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.library.lego.utils.LogUtils
import com.cytavel.publicbundle.prefs.PrefsStore
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.unreadmessage.UnreadMessageHelper
import com.cytavel.userbundle.business.unreadmessage.adapter.UserPushMsgAdapter
import com.cytavel.userbundle.business.unreadmessage.message.MessageStore
import com.cytavel.userbundle.business.unreadmessage.message.tracker.MessageReadTracker
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity.ActivityMsgInfo
import com.cytavel.userbundle.business.unreadmessage.view.EmptyView
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import kotlinx.android.synthetic.main.fragment_user_push_msg.*

class UserPushMsgFragment : BaseFragment(), UserPushMsgContract.View {

    private var emptyView: EmptyView? = null

    private val presenter: UserPushMsgContract by lazy {
        UserPushMsgPresenter(requireContext(), this)
    }

    private val mAdapter: UserPushMsgAdapter by lazy {
        UserPushMsgAdapter(requireContext(), null).apply {
            setEmptyView(this@UserPushMsgFragment.emptyView)
        }
    }

    private val itemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
        presenter.onMessageClick(mAdapter.data, position)
    }

    override fun getAdapter(): UserPushMsgAdapter = mAdapter

    override fun getContentViewId() = R.layout.fragment_user_push_msg

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        emptyView = EmptyView(context).apply {
            tvReloadView?.setOnClickListener {
                MessageReadTracker.instance.setRead(true)
                presenter.refresh()
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setPresenter(presenter)
        setupRefreshLayout()
    }

    private fun setupRefreshLayout() {
        mRefreshLayout.apply {
            setHeaderTriggerRate(0.5f)
            setFooterTriggerRate(0.5f)
            setRefreshHeader(ClassicsHeader(context))
            setRefreshFooter(ClassicsFooter(context))
            setEnableRefresh(true)
            setEnableOverScrollDrag(true)
            setOnLoadMoreListener {
                presenter.loadMore()
            }
            setOnRefreshListener {
                presenter.refresh()
            }
        }

        mRv.layoutManager = LinearLayoutManager(requireContext())

        (mRv.itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false

        mAdapter.setOnItemChildClickListener { _, view, position ->
            when (view?.id) {
                R.id.llMessageItem -> {
                    presenter.onMessageClick(mAdapter.data, position)
                }
                R.id.tvMessageDelete -> {
                    presenter.onMessageDelete(mAdapter.data, position)
                }
                else -> Unit
            }
        }
        mRv.adapter = mAdapter
    }

    override fun removeMessage(messageId: Int) {
        val msgData: ActivityMsgInfo? = mAdapter.getItem(messageId)
        val remoteMsgId = msgData?.msgId
        if (TextUtils.isEmpty(remoteMsgId)) return
        var targetPosition = -1
        for ((index, item) in mAdapter.data.withIndex()) {
            if (remoteMsgId == item.msgId) {
                targetPosition = index
            }
        }
        if (targetPosition >= 0) {
            mAdapter.remove(targetPosition)
            if (mAdapter.data.isEmpty()) {
                mAdapter.emptyView?.visibility = View.VISIBLE
            }
        }
    }

    fun loadData(bundle: Bundle) {
        if (context != null) {
            presenter.loadData(bundle)
        }
    }

    override fun showMessages(list: MutableList<ActivityMsgInfo>, isLoadMore: Boolean, posKeyInfo: Map<Int, ActivityMsgInfo>?) {
        if (!isLoadMore) {
            if (list.isNotEmpty()) {
                LogUtils.log("msgtracker", "init活动Msg")
                val msgList = list.toMutableList()
                /**
                 * 先去除会话流广告
                 */
                val iterator = msgList.iterator()
                while (iterator.hasNext()) {
                    val value = iterator.next()
                    val adUnitId = value.adUnitId
                    if (!TextUtils.isEmpty(adUnitId)) {
                        iterator.remove()
                    }
                }

                /*
                 * 再插入会话流广告
                 */
                if (posKeyInfo != null) {
                    posKeyInfo.forEach {
                        if (msgList.size > it.key) {
                            msgList.add(it.key, it.value)
                        }
                    }
                }

                MessageStore.instance.insert(0, msgList)
                mAdapter.setNewData(msgList)
                mAdapter.notifyDataSetChanged()
            }
            mRefreshLayout.finishRefresh()
        } else {
            LogUtils.log("msgtracker", "add活动Msg")
            MessageStore.instance.insert(mAdapter.data.size, list)
            mAdapter.addData(list)
            mRefreshLayout.finishLoadMore()
        }
    }

    override fun showLoading(visible: Boolean) {
        loadingMessageView?.run {
            if (visible) {
                loadingMessageView.visibility = View.VISIBLE
                val animation = RotateAnimation(
                    0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
                ).apply {
                    duration = 2000
                    repeatCount = Animation.INFINITE
                    interpolator = LinearInterpolator()
                }
                loading_img.animation = animation
            } else {
                loadingMessageView.visibility = View.GONE
                loading_img.clearAnimation()
            }
        }
    }

    override fun showError() {
        mRefreshLayout.visibility = View.GONE
        errorLayout.visibility = View.VISIBLE
    }

    override fun finishLoadMore4() {
        mRefreshLayout.finishLoadMore()
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        PrefsStore.getDefault(context).putInt("unReadActivityNums", 0)
        PrefsStore.getByName(context, "sp_user_msg_center").putBoolean("key_sp_user_msg_center_has_user_push_msg", false)

        UnreadMessageHelper.clearUnreadMessages(context)
        mAdapter.uploadPendingExposes()
    }
}
