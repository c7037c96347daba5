/*
 * Fetches payment channels for unpaid orders from OrderService, splits them into a shown list and
 * a folded list, and renders them in a RecyclerView with a "more channels" panel below it. A call
 * to load() stores the request parameters and starts realLoad(). A successful response reaches
 * showChannel(); a failure either falls back to default channels or leaves the list unchanged.
 * Item clicks, sub-channel clicks and installment clicks all update the shared selection pair
 * curSelectType and lastCheckIndex, and selection changes are reported through onChannelExpose.
 * getCurrentChannel() then turns the selection into a ChannelInfo that carries the signing
 * decision.
 */
package com.cytavel.unpaid.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.cytavel.allpay.base.ability.ChannelSelectAbility
import com.cytavel.allpay.base.network.OrderService
import com.cytavel.allpay.base.network.ServiceFactory2
import com.cytavel.allpay.base.ext.findPayType
import com.cytavel.allpay.base.ext.resolveAgreementChannel
import com.cytavel.allpay.base.listener.MoreChannelListener
import com.cytavel.allpay.base.model.entity.MoreChannelInfo
import com.cytavel.allpay.base.view.MoreChannelView
import com.cytavel.allpay.paycomponent.PayComponentUtils
import com.cytavel.allpay.paycomponent.builder.PayTypeListBuilder
import com.cytavel.allpay.paycomponent.callback.OnChannelLoadCallback
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.utils.PayLogger
import com.cytavel.networking.http.core.callback.ResponseSubscriber
import com.cytavel.rentcar.R
import com.cytavel.unpaid.adapter.PayChannelAdapter
import com.cytavel.unpaid.model.ChannelInfo
import com.cytavel.unpaid.model.ChannelViewRequestModel
import com.cytavel.unpaid.tracking.UnPaidTracker
import io.reactivex.android.schedulers.AndroidSchedulers

class PayChannelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), ChannelSelectAbility {

    companion object {
        /**
         * PAGE_INIT and FINISH share the value 0, so load() only tells "loading" apart from "not
         * loading".
         */
        const val PAGE_INIT = 0
        const val LOADING = 1
        const val FINISH = 0

        /**
         * Reported to onChannelLoadCallback when the server says the login or token is invalid.
         */
        const val ERROR_TOKEN = 103

        /**
         * A failure with this code keeps the current list instead of showing default channels.
         */
        const val ERROR_CHANNEL_EMPTY = 4005
    }

    //服务端下发的支付方式等信息，不包含默认构建的
    private var mPayChannelInfo: PayTypeData? = null

    //请求参数
    private var mPayParams: ChannelViewRequestModel? = null

    //手动收起的支付方式
    private val mFoldPayTypeDatas = ArrayList<PayTypeBean>()

    //实际展开展示的支付方式
    private val mShowPayTypeDatas = ArrayList<PayTypeBean>()

    //是否点击了更多展开按钮
    private var isClickedExpand = false

    /**
     * Set to LOADING by load() and back to FINISH by each response handler, which blocks
     * overlapping requests.
     */
    private var mLoadState = PAGE_INIT

    /**
     * Starts empty; showChannel replaces its data and unfoldMoreLayer appends the folded channels
     * after the shown ones.
     */
    private val mAdapter = PayChannelAdapter(ArrayList())

    //当前选中的父渠道
    private var curSelectType: PayTypeBean? = null


    //默认选中的渠道,
    private var defaultChannelSetting: String? = ""

    //当前选中的父渠道的下标
    private var lastCheckIndex = -1

    //曝光和点击
    var onChannelExpose: ((isChannelLoadSuc: Boolean) -> Unit)? = null

    /**
     * Receives the server data on success, or an error code and message on failure.
     */
    var onChannelLoadCallback: OnChannelLoadCallback? = null

    //更多渠道区域
    var onMoreListShow: ((PayTypeData?, PayTypeBean?) -> Unit)? = null

    //更多按钮
    var onMoreBtnClick: ((PayTypeData?, Boolean, PayTypeBean?) -> Unit)? = null

    //滚动
    var onScrollToPosition: ((recyclerView: RecyclerView, position: Int) -> Unit)? = null

    init {
        // The more-channels panel stays hidden until setMoreLayerData decides whether there is
        // anything folded to offer.
        LayoutInflater.from(context).inflate(com.cytavel.hellobikeatlas.R.layout.unpaid_pay_channel_view, this)
        initRecyclerView()

        findViewById<MoreChannelView>(R.id.moreChannelView).visibility = View.GONE
    }

    /**
     * Exposes the internal list itself, so callers see it cleared and refilled on each successful
     * load.
     */
    val foldChannelList: List<PayTypeBean>
        get() = mFoldPayTypeDatas

    val requestModel: ChannelViewRequestModel?
        get() = mPayParams

    val showChannelList: List<PayTypeBean>
        get() = mShowPayTypeDatas

    /**
     * Returns false when the context is not an Activity, so response handlers only bail out for an
     * Activity that is finishing or destroyed.
     */
    private fun checkActivityClose(): Boolean {
        return (context as? Activity)?.run {
            if (this.isFinishing || this.isDestroyed) true else false
        } ?: false
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.channelListView).run {
            adapter = mAdapter
            layoutManager = LinearLayoutManager(context)

            // 设置不播放刷新动画
            val animator = itemAnimator as SimpleItemAnimator?
            animator?.supportsChangeAnimations = false
            // Dropping the animator removes all item animations, so selection refreshes redraw in
            // place.
            itemAnimator = null

            // The list does not take part in nested scrolling, so scrolling is left to the
            // enclosing container.
            isNestedScrollingEnabled = false
        }

        mAdapter.setOnItemClickListener { adapter, view, position ->
            if (position > mAdapter.data.size - 1) return@setOnItemClickListener
            val curItem = mAdapter.data[position]

            if (curItem.isBalanceChannel()) {
                // A balance channel whose balance does not cover the amount cannot be selected; a
                // missing amount is checked as an empty string.
                val balanceEnough = curItem.isBalanceEnough(mPayParams?.amount ?: "")
                if (!balanceEnough) {
                    return@setOnItemClickListener
                }
            }

            // Only the first item with a non-empty sub-channel list is treated as the sub-channel
            // group.
            val subChannelItem = mAdapter.data.firstOrNull { !it.subChannelList.isNullOrEmpty() }

            //点击的不是子渠道显示的区域
            if (subChannelItem == null || position != mAdapter.data.indexOf(subChannelItem)) {
                //是花呗分期区域 不响应点击，子渠道生效
                if (!curItem.fqInfos.isNullOrEmpty()) {
                    return@setOnItemClickListener
                }

                // Example: A at index 0 is selected and B at index 2 is tapped. B is checked, A is
                // unchecked and its installments are cleared, all sub-channels are unchecked,
                // lastCheckIndex becomes 2, and onChannelExpose(false) fires. Tapping A again
                // while A is selected fires nothing.
                var shouldNotifyChannelExpose = true
                //上一次选择的 不是一个渠道
                if (curSelectType?.channelCode != curItem.channelCode) {
                    curItem.isCheck = true
                    curSelectType?.isCheck = false
                    //取消花呗分期选中
                    curSelectType?.fqInfos?.forEach {
                        it.selected = false
                    }
                    curSelectType = curItem

                    //点击其他渠道后 子渠道渠道取消选中
                    subChannelItem?.subChannelList?.forEach {
                        it.isCheck = false
                    }
                    lastCheckIndex = position
                } else {
                    //再次点击同一渠道，不触发刷新
                    shouldNotifyChannelExpose = false
                }

                //选中的渠道有变化时通知
                if (shouldNotifyChannelExpose) {
                    onChannelExpose?.invoke(false)
                }

                return@setOnItemClickListener
            }

            //选中二级 不响应父渠道的点击
            if (subChannelItem.subChannelList!!.any { it.isCheck }) {
                // While a sub-channel is checked, tapping the group row neither collapses it nor
                // changes the selection.
                return@setOnItemClickListener
            }

            //取反，已展开就收起
            mAdapter.data[position].isSubChannelShow = !mAdapter.data[position].isSubChannelShow
            mAdapter.notifyItemChanged(position)


        }

        //子渠道选中监听
        mAdapter.payItemSelectListener = { clickChannel, mainIndex ->
            onSubChannelItemOnClick(mAdapter, clickChannel, mainIndex)
        }

        //花呗分期选中监听
        mAdapter.huabeiSelectListener = { mainIndex ->
            onFqInfoItemClick(mAdapter, mainIndex)
        }

        // Sends an exposure event with the full channel state, including the more-panel info if
        // that panel is visible.
        mAdapter.subChannelCheckListener = { position, channelInfo ->
            UnPaidTracker.trackPayChannelExpose(
                position,
                channelInfo,
                mPayChannelInfo,
                mShowPayTypeDatas,
                mFoldPayTypeDatas,
                this.moreChannelInfo
            )
        }
    }

    /**
     * Selects the parent row of an installment choice. Example: lastCheckIndex 1, mainIndex 3
     * unchecks row 1, clears its installments, sets lastCheckIndex to 3 and refreshes; if
     * mainIndex equals lastCheckIndex, no refresh fires. When lastCheckIndex is out of range (such
     * as -1), it stays unchanged.
     */
    private fun onFqInfoItemClick(adapter: PayChannelAdapter, mainIndex: Int) {

        var shouldRefreshTitle = false
        // 上次选择
        if (lastCheckIndex >= 0 && lastCheckIndex <= adapter.data.size - 1) {
            if (lastCheckIndex != mainIndex) {
                adapter.data[lastCheckIndex].also {
                    it.isCheck = false
                    it.fqInfos?.forEach { it.selected = false }
                }
                shouldRefreshTitle = true
            }
            lastCheckIndex = mainIndex
        }

        //取消子渠道选中
        adapter.data.firstOrNull { !it.subChannelList.isNullOrEmpty() }?.also { bean ->
            bean.subChannelList?.forEach { it.isCheck = false }
        }
        // Any checked sub-channel was cleared just above, so the installment row becomes the only
        // selection.
        adapter.data[mainIndex].also { bean ->
            //选中 该渠道
            bean.isCheck = true
            curSelectType = bean
        }

        //选中上次 二级分期触发更新title
        if (shouldRefreshTitle) {
            onChannelExpose?.invoke(false)
        }
    }

    private fun onLoadFinish() {
        mLoadState = FINISH
    }

    private fun onLoading() {
        mLoadState = LOADING
    }

    /**
     * 子渠道 item 点击
     */
    private fun onSubChannelItemOnClick(adapter: PayChannelAdapter, curSelectType: PayTypeBean, mainIndex: Int) {
        // The parameter shadows the field, hence the this. qualifiers. With no valid previous
        // index the click is ignored, and the old parent is unchecked even when it is the same
        // row.
        if (lastCheckIndex < 0) return
        if (lastCheckIndex > adapter.data.size - 1) return
        //取消上次的选中
        adapter.data[this.lastCheckIndex].also {
            it.isCheck = false
            it.fqInfos?.forEach { it.selected = false }
        }
        //父对象选中
        this.curSelectType = curSelectType
        //改变选中位置
        this.lastCheckIndex = mainIndex
        onChannelExpose?.invoke(false)
    }

    private fun realLoad() {
        val data = mPayParams ?: return
        // With no orders the request is skipped and the load ends without any callback.
        var orders = data.orders ?: return onLoadFinish()
        // The flag is read only when extras has entries and is passed on as a String.
        val inNetHasProduct = if (data.extras.isNullOrEmpty()) null else data.extras?.get("isNetHasProduct") as String?
        ServiceFactory2.getService<OrderService>(OrderService::class.java).queryPayTypeData(
            PayTypeListBuilder.buildDefaulterPayTypeListRequest(context,
                mPayParams?.amount,
                mPayParams?.businessType,
                mPayParams?.scene, orders, defaultChannelSetting, mPayParams?.useClientBizType, inNetHasProduct, mPayParams?.selectBundleSale)
        )
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseSubscriber<PayTypeData>() {
                // A token failure clears the server data but does not show default channels,
                // reporting ERROR_TOKEN with an empty message.
                override fun notLoginOrTokenInvalid() {
                    super.notLoginOrTokenInvalid()

                    // Responses that arrive after the Activity is closing are dropped before any
                    // state or view is touched.
                    if (checkActivityClose()) return

                    onLoadFinish()
                    mPayChannelInfo = null

                    onChannelLoadCallback?.onLoadFailed(ERROR_TOKEN, "")
                }

                override fun onApiFailed(code: Int, msg: String?) {
                    super.onApiFailed(code, msg)

                    if (checkActivityClose()) return

                    onLoadFinish()
                    mPayChannelInfo = null
                    // Any failure except an empty-channel code replaces the list with default
                    // channels before the callback runs.
                    if (ERROR_CHANNEL_EMPTY != code) {
                        //渠道出错， 使用默认渠道
                        showDefaultChannel()
                    }

                    onChannelLoadCallback?.onLoadFailed(code, msg ?: "")
                }

                override fun onApiSuccess(data: PayTypeData) {
                    super.onApiSuccess(data)

                    if (checkActivityClose()) return

                    onLoadFinish()
                    resetData()
                    // The data is stored before showChannel so that setMoreLayerData, called from
                    // inside it, passes the new response to the more panel.
                    mPayChannelInfo = data
                    showChannel(data)
                    onChannelLoadCallback?.onLoadSuccess(mPayChannelInfo)
                }
            })
    }

    private fun resetData() {
        mFoldPayTypeDatas.clear()
        mShowPayTypeDatas.clear()
    }

    private fun showChannel(data: PayTypeData?) {
        val amount = mPayParams?.amount ?: ""

        if (data == null) {
            PayComponentUtils.fillDefaultChannels(mShowPayTypeDatas, mFoldPayTypeDatas)
        } else {
            // Server data is adjusted by fixSignSwitchStatus before being split. isClickedExpand
            // and the previous selection are passed on so the split can account for the earlier
            // expansion and keep the chosen channel.
            data.fixSignSwitchStatus()
            PayComponentUtils.fillChannelLists(context as? Activity, data, mShowPayTypeDatas, mFoldPayTypeDatas, amount, isClickedExpand, curSelectType)
        }

        // The selection is recomputed from both lists, because the checked channel may sit in the
        // folded part.
        curSelectType = PayComponentUtils.findCheckedChannel(
            mShowPayTypeDatas,
            mFoldPayTypeDatas
        )

        //显示渠道列表
        findViewById<RecyclerView>(R.id.channelListView).visibility = View.VISIBLE
        //隐藏loading
        findViewById<FrameLayout>(R.id.rlLoading).visibility = View.GONE

        // Without server data, multi-sign and sign state both default to false.
        mAdapter.configure(amount, data?.supportMultiSign ?: false, data?.signState ?: false)
        mAdapter.setNewData(mShowPayTypeDatas)
        // The index is taken from the adapter's data, so it matches adapter positions used by
        // click handlers.
        lastCheckIndex = PayComponentUtils.findCheckedIndex(mAdapter.data)
        //显示/隐藏更多渠道按钮
        setMoreLayerData(true)
        // true marks this as a fresh load, unlike the false passed after user selection changes.
        onChannelExpose?.invoke(true)
    }

    private fun showDefaultChannel() {
        resetData()
        showChannel(null)
    }


    private fun unfoldMoreLayer(clickPromptBtn: Boolean, channel: PayTypeBean?) {
        // Remembered and passed to fillChannelLists on later loads.
        isClickedExpand = true
        findViewById<MoreChannelView>(R.id.moreChannelView).visibility = View.GONE
        // Folded channels are appended after the shown ones, so the checked index must be
        // recomputed next.
        mAdapter.addData(mFoldPayTypeDatas)
        lastCheckIndex = PayComponentUtils.findCheckedIndex(mAdapter.data)
        onMoreBtnClick?.invoke(mPayChannelInfo, clickPromptBtn, channel)
    }

    fun getCurrentChannel(): ChannelInfo? {
        // Returns null when nothing is selected. A null pair from resolveAgreementChannel yields
        // payWithSign false and a null channelCode.
        return (curSelectType ?: return null).let {
            ChannelInfo().apply {
                this.channelInfo = mPayChannelInfo
                this.selectChannel = it

                val useNewAgreementFlow = mPayChannelInfo?.supportMultiSign ?: false
                val paySignState = mPayChannelInfo?.signState ?: false
                val pair = resolveAgreementChannel(it, useNewAgreementFlow, paySignState)
                this.payWithSign = pair?.first ?: false
                this.channelCode = pair?.second
            }
        }
    }

    val moreChannelInfo: MoreChannelInfo?
        get() = if (findViewById<MoreChannelView>(R.id.moreChannelView).visibility == View.VISIBLE) {
            findViewById<MoreChannelView>(R.id.moreChannelView).getMoreChannelInfo()
        } else {
            null
        }


    fun load(payParams: ChannelViewRequestModel) {
        // Calls made while a request is running are dropped, along with their parameters.
        if (mLoadState == LOADING) return
        onLoading()
        mPayParams = payParams
        realLoad()
    }

    //刷新渠道列表
    fun refreshAdapter() {
        // Redraws every row, for example after a caller changes bean state directly.
        mAdapter.notifyDataSetChanged()
    }

    /**
     * This must be called before load() to take effect, because realLoad reads the value when it
     * builds the request.
     */
    fun setDefaultChannelSetting(defaultChannelSetting: String?): PayChannelView {
        this.defaultChannelSetting = defaultChannelSetting
        return this
    }

    /**
     * init = true 强制初始化view
     */
    fun setMoreLayerData(initView: Boolean) {
        // With initView true, the panel's visibility, listener and data are rebuilt from the
        // folded list. With false, only the data is refreshed, and only if the panel is still
        // visible.
        if (initView) {
            //显示/隐藏更多渠道按钮
            if (mFoldPayTypeDatas.isEmpty()) {
                findViewById<MoreChannelView>(R.id.moreChannelView).visibility = View.GONE
            } else {
                findViewById<MoreChannelView>(R.id.moreChannelView).visibility = View.VISIBLE
                findViewById<MoreChannelView>(R.id.moreChannelView).listener = object : MoreChannelListener {
                    override fun onFoldClick() {
                        unfoldMoreLayer(false, null)
                    }


                    override fun onPromptBtnClick(parentChannel: PayTypeBean, channel: PayTypeBean) {
                        unfoldMoreLayer(true, channel)
                        // The list is expanded first, so the prompted sub-channel can be selected
                        // under its parent row. When that succeeds, the selection is recomputed
                        // and announced.
                        if (selectSubChannel(mAdapter, lastCheckIndex, parentChannel, { it.foldPromptTagExposure })) {
                            lastCheckIndex = PayComponentUtils.findCheckedIndex(mAdapter.data)
                            curSelectType = PayComponentUtils.findCheckedChannel(
                                mShowPayTypeDatas,
                                mFoldPayTypeDatas
                            )
                            onChannelExpose?.invoke(false)

                            // Posted to the view's queue so the scroll runs after the appended
                            // rows have been laid out.
                            findViewById<RecyclerView>(R.id.channelListView).post {
                                onScrollToPosition?.invoke(findViewById<RecyclerView>(R.id.channelListView), lastCheckIndex)
                            }

                        }
                    }


                    override fun onChannelExpose(channel: PayTypeBean?) {
                        // Forwards the panel's exposure events together with the current server
                        // data.
                        onMoreListShow?.invoke(mPayChannelInfo, channel)
                    }
                }

                findViewById<MoreChannelView>(R.id.moreChannelView).setMoreLayerData(mPayChannelInfo, mFoldPayTypeDatas, null)
            }

        } else {
            //刷新更多区域数据
            if (findViewById<MoreChannelView>(R.id.moreChannelView).visibility != View.VISIBLE) {
                PayLogger.log("更新更多View，发现更多区域已经不在.")
                return
            }
            // Skipping this while hidden avoids pushing data into a panel that has already been
            // replaced by expanded rows.
            findViewById<MoreChannelView>(R.id.moreChannelView).setMoreLayerData(mPayChannelInfo, mFoldPayTypeDatas, null)
        }
    }

    /**
     * 更新渠道已签约状态
     */
    fun updateChannelHasSign(channelCode: String?) {
        // Marks the matching channel and the overall response as signed. The adapter is then
        // reconfigured with sign state true while keeping the multi-sign flag from the server
        // data.
        val useNewAgreementFlow = mPayChannelInfo?.supportMultiSign ?: false

        val payChannel = findPayType(mPayChannelInfo?.channelList, channelCode)
        payChannel?.signState = true
        mPayChannelInfo?.signState = true
        val amount = mPayParams?.amount ?: ""
        mAdapter.configure(amount, useNewAgreementFlow, true)
    }
}
