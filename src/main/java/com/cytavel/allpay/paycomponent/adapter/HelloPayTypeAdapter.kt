/*
 * Renders each payment channel row of the checkout list: title, icons, recommend badge, tips text,
 * an installment strip, an expandable sub-channel list, a radio mark and marketing tags. convert
 * hands every row to bindItem, and a local flag there decides whether the row's own radio shows. A
 * balance shortfall, a non-empty installment list or a non-empty sub-channel list each hides the
 * radio, because selection then happens in the nested list or not at all. The nested
 * HuabeiListAdapter and SubChannelListAdapter are rebuilt on each bind and report back through
 * onHuabeiSelected, onItemSelected and onSubChannelCheck with the row's index in data. Constructor
 * values and selectable are read only while binding, so rows must be rebound to reflect a later
 * setSelectable.
 */
package com.cytavel.allpay.paycomponent.adapter

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.allpay.base.ability.PromptTagBinder
import com.cytavel.allpay.init.PayConfigHolder
import com.cytavel.allpay.paycomponent.model.entity.HuaBeiInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.allpay.utils.PayStringUtils
import com.cytavel.hellobikeatlas.R

/**
 * 收银台：支付渠道条目 Adapter（{@link PayTypeBean.PAY_TYPE_ITEM} 多类型）。
 *
 * <p>营销文案 tag 列表由 {@link PromptTagBinder} 接口的默认实现绑定；
 * 子渠道列表使用 {@link SubChannelListAdapter}；花呗分期列表使用 {@link HuabeiListAdapter}。
 *
 * @property viewType 收银台展示类型
 * @property composeBalanceChannel 组合余额渠道（传给 SubChannelListAdapter 与营销 tag 绑定）
 * @property supportMultiSign 是否支持多签约
 */
class HelloPayTypeAdapter(
    private var payMoney: String,
    data: List<PayTypeBean>?,
    private val viewType: String = "StandardCashier",
    private val composeBalanceChannel: PayTypeBean? = null,
    private var supportMultiSign: Boolean
) : BaseMultiItemQuickAdapter<PayTypeBean, BaseViewHolder>(data), PromptTagBinder {
    /**
     * Not used for this row's own radio; it is only forwarded to SubChannelListAdapter and
     * bindPrompts at bind time.
     */
    private var selectable: Boolean = false

    /** 子渠道选中后回调所在条目的位置。 */
    var onItemSelected: ((Int) -> Unit)? = null

    /** 花呗分期选中后回调所在条目的位置。 */
    var onHuabeiSelected: ((Int) -> Unit)? = null

    /**
     * 子渠道勾选回调；
     * 由 [com.cytavel.allpay.paycomponent.adapter.SubChannelListAdapter] 上抛
     * （checked, subChannelObj）。
     */
    var onSubChannelCheck: ((Boolean, PayTypeBean) -> Unit)? = null

    init {
        // Only this one layout is registered, so every bound PayTypeBean is expected to report
        // PAY_TYPE_ITEM as its item type.
        addItemType(PayTypeBean.PAY_TYPE_ITEM, R.layout.pay_view_hello_pay_item_view)
    }

    private fun bindMarketingTags(bean: PayTypeBean, rv: RecyclerView) {
        // When mContext is not an Activity nothing is bound, and the tag list keeps whatever a
        // recycled view last showed.
        val activity = mContext as? Activity ?: return
        bindPrompts(
            activity,
            viewType,
            bean,
            composeBalanceChannel,
            selectable,
            supportMultiSign,
            rv,
            onSubChannelCheck
        )
    }

    /**
     * 加载渠道 icon。activity 已销毁、地址为空或加载出错时隐藏。
     */
    private fun loadIcon(url: String?, target: ImageView) {
        val ctx = mContext
        // A non-Activity context skips this check and goes straight to loading.
        if (ctx is Activity && (ctx.isDestroyed || ctx.isFinishing)) {
            target.visibility = View.GONE
            return
        }
        if (!url.isNullOrEmpty()) {
            target.visibility = View.VISIBLE
            try {
                // A null config or image loader returns with the view already VISIBLE and nothing
                // loaded; only an exception thrown while loading falls through to GONE below.
                val payConfig = PayConfigHolder.getConfig() ?: return
                val imageLoader = payConfig.imageLoader ?: return
                imageLoader.loadImage(ctx, url, target)
                return
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Reached for a null or empty url, or after a caught loading exception.
        target.visibility = View.GONE
    }

    fun setSelectable(selectable: Boolean) {
        this.selectable = selectable
    }

    override fun convert(helper: BaseViewHolder, item: PayTypeBean) {
        bindItem(helper, item)
    }

    protected fun bindItem(helper: BaseViewHolder, item: PayTypeBean) {
        val name = helper.getView<TextView>(R.id.pay_item_title_tv)
        val checkIv = helper.getView<ImageView>(R.id.check_iv)
        val channelCode = item.channelCode
        val payName: String = PayStringUtils.emptyIfNull(item.payChannel)
        var isShow: Boolean
        val huaBeiRecyclerView = helper.getView<RecyclerView>(R.id.huabei_recyclerview)
        val iconView = helper.getView<ImageView>(R.id.pay_item_icon_iv)
        val payTipsTv = helper.getView<TextView>(R.id.pay_tips_tv)
        val dividerLine = helper.getView<View>(R.id.divider_line)
        val marketingTagRv = helper.getView<RecyclerView>(R.id.marketing_tag_rv)
        // ALL_BALANCE_PAY is treated as a balance row even when isBalanceChannel() is false, and
        // the next check keeps it from ever being greyed out.
        if (item.isBalanceChannel() || channelCode == PayTypeEnum.ALL_BALANCE_PAY.channelCode) {
            // A null or blank balance is shown as "0" in the title text.
            val accountBalance = item.accountBalance?.takeIf { it.isNotBlank() } ?: "0"
            // The shortfall test uses the payMoney passed to the constructor.
            if (!item.isBalanceEnough(payMoney) && channelCode != PayTypeEnum.ALL_BALANCE_PAY.channelCode) {
                // 余额不足时置灰，不显示勾选框
                name.text = payName + mContext.getString(
                    R.string.pay_dialog_account_balance_not_enough,
                    accountBalance
                )
                // The whole row is dimmed, and because views are recycled every other branch
                // resets alpha to 1.0.
                helper.itemView.alpha = 0.5f
                // A null balanceEnough selects a fixed disabled icon; otherwise the channel's own
                // icon is shown under the dimmed alpha.
                val disableIcon =
                    if (item.balanceEnough == null) "https://static.example/channel_003_unable.png"
                    else item.icon
                loadIcon(disableIcon, iconView)
                isShow = false
            } else {
                name.text = payName + mContext.getString(
                    R.string.pay_dialog_account_balance_enough,
                    accountBalance
                )
                helper.itemView.alpha = 1.0f
                loadIcon(item.icon, iconView)
                isShow = true
            }
        } else {
            val phoneNum = item.phoneNum
            // For example payName "Pay" with phoneNum "1234" gives "Pay(1234)"; a null or empty
            // number leaves just the name.
            val title = if (phoneNum.isNullOrEmpty()) payName else "$payName($phoneNum)"
            name.text = title
            helper.itemView.alpha = 1.0f
            loadIcon(item.icon, iconView)
            isShow = true
        }

        // recommend tag visibility
        val aliRecommendTv = helper.getView<TextView>(R.id.ali_recommend_tv)
        aliRecommendTv.visibility = if (item.isRecommendChannel()) View.VISIBLE else View.GONE

        // sub icon
        val iconSubView = helper.getView<ImageView>(R.id.pay_item_sub_icon_iv)
        val subIconUrl = item.subIconUrl
        // The blank check here also hides whitespace-only urls, which loadIcon alone would try to
        // load.
        if (subIconUrl != null && subIconUrl.isNotBlank()) {
            loadIcon(subIconUrl, iconSubView)
        } else {
            iconSubView.visibility = View.GONE
        }
        bindTipsText(item, payTipsTv)

        // 处理花呗分期
        val fqInfos = item.fqInfos

        // The installment adapter is created again on every bind over the bean's own fqInfos, so
        // the choice survives rebinding only through HuaBeiInfoBean.selected.
        if (!fqInfos.isNullOrEmpty()){
            huaBeiRecyclerView.visibility = View.VISIBLE
            val adapter = HuabeiListAdapter(mContext, fqInfos)
            val linearLayoutManager = LinearLayoutManager(mContext)
            linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            huaBeiRecyclerView.layoutManager = linearLayoutManager
            huaBeiRecyclerView.adapter = adapter
            // The lambda captures this row's item; position is the index inside the installment
            // strip, not in this adapter.
            adapter.setOnItemClickListener { adapter, view, position ->
                onHuabeiItemClick(item, adapter, view, position)
            }
            // A row with installments hides its radio, since picking an installment is the
            // selection.
            isShow = false
        } else {
            huaBeiRecyclerView.visibility = View.GONE
        }

        // 处理子渠道
        val subChannelRv = helper.getView<RecyclerView>(R.id.dcepRv)
        val moreSubChannelIv = helper.getView<ImageView>(R.id.moreSubChannelIv)
        // Only the exact value "Y" enables sub-channels.
        if (!item.hasSubChannel.isNullOrEmpty() && "Y" == item.hasSubChannel) {

            val subChannelList = item.subChannelList
            if (subChannelList != null && subChannelList.isNotEmpty()) {
                moreSubChannelIv.visibility = View.VISIBLE
                
                // The copied list still holds the same PayTypeBean objects, so
                // hasCheckedSubChannel reads whatever isCheck those beans carry.
                val adapter = SubChannelListAdapter(subChannelList.toMutableList(), viewType, composeBalanceChannel, selectable, supportMultiSign)

                val linearLayoutManager = LinearLayoutManager(mContext)
                linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
                subChannelRv.layoutManager = linearLayoutManager
                subChannelRv.adapter = adapter
                // Arrow states: expanded with a checked sub-channel hides the arrow, expanded
                // without one shows the up arrow, and collapsed shows the down arrow.
                subChannelRv.visibility = if (item.isSubChannelShow) View.VISIBLE else View.GONE
                if (item.isSubChannelShow) {
                    // 已经选中子渠道就隐藏更多
                    if (hasCheckedSubChannel(item)) {
                        moreSubChannelIv.visibility = View.GONE
                    } else {
                        moreSubChannelIv.visibility = View.VISIBLE
                        moreSubChannelIv.setImageResource(R.drawable.allpay_icon_dc_wallet_up_arrow)
                    }
                } else {
                    moreSubChannelIv.visibility = View.VISIBLE
                    moreSubChannelIv.setImageResource(R.drawable.allpay_icon_dc_wallet_down_arrow)
                }
                // The row position is looked up when the callback fires rather than captured at
                // bind, and notifyItemChanged rebinds the row so the arrow and tips follow the new
                // checks.
                adapter.setOnItemSelected { _, _ ->
                    this.onItemSelected?.invoke(data.indexOf(item))
                    notifyItemChanged(data.indexOf(item))  // 局部刷新
                }
                // 透传子渠道勾选状态
                adapter.setCheckListener { checked, subChannelObj ->
                    onSubChannelCheck?.invoke(checked, subChannelObj)
                }
                // A row with sub-channels hides its own radio.
                isShow = false
            } else {
                // Resets both views because a recycled row may have shown another channel's list.
                moreSubChannelIv.visibility = View.GONE
                subChannelRv.visibility = View.GONE
            }
        } else {
            moreSubChannelIv.visibility = View.GONE
            subChannelRv.visibility = View.GONE
        }
        // Visible only when there is no balance shortfall, no installments and no sub-channel
        // list.
        checkIv.visibility = if (isShow) View.VISIBLE else View.GONE
        // The image is set even when the radio is hidden, so a later visibility change shows the
        // right state.
        checkIv.setImageResource(
            if (item.isCheck) R.drawable.icon_radio_select
            else R.drawable.icon_radio_default
        )

        // 营销文案 tag（由 PromptTagBinder 接口的默认实现绑定）
        bindMarketingTags(item, marketingTagRv)

        // 分割线显隐：第一项隐藏
        val dataList = data
        // The position comes from equals-based indexOf, so the first bean in data never shows a
        // divider.
        if (!dataList.isNullOrEmpty() && data.indexOf(item) == 0) {
            dividerLine.visibility = View.GONE
        } else {
            dividerLine.visibility = View.VISIBLE
        }
    }

    private fun selectHuabeiItem(position: Int, list: List<HuaBeiInfoBean>) {
        // Single choice: in a list of three with position 1 the flags become false, true, false;
        // an out-of-range position clears all.
        list.forEachIndexed { index, bean ->
            bean.selected = index == position
        }
    }

    private fun onHuabeiItemClick(item: PayTypeBean, adapter: BaseQuickAdapter<*, *>?,
                                  view: View?, position: Int) {
        // The click listener is only set on a HuabeiListAdapter in bindItem, so the cast holds
        // here.
        val mAdapter = adapter as HuabeiListAdapter
        selectHuabeiItem(position, mAdapter.data)
        // A full refresh is needed so the previously chosen cell also redraws as unselected.
        mAdapter.notifyDataSetChanged()
        // Reports the outer row's index, not the installment position.
        this.onHuabeiSelected?.invoke(data.indexOf(item))
    }

    private fun bindTipsText(bean: PayTypeBean, view: TextView) {
        // Priority: installments show the installment tip; otherwise an expanded, non-empty
        // sub-channel list shows its tip; otherwise the monthly guide text if non-empty; otherwise
        // the view is hidden.
        val fqInfoList = bean.fqInfos
        val suffix: String
        if (fqInfoList.isNullOrEmpty()) {
            // 有子渠道且展开时显示提示
            if ("Y" == bean.hasSubChannel) {
                val subList = bean.subChannelList
                if (!subList.isNullOrEmpty() && bean.isSubChannelShow) {
                    view.visibility = View.VISIBLE
                    suffix = mContext.getString(R.string.pay_item_sub_channel_tips)
                    view.text = suffix
                    return
                }
            }
            val tips = bean.openHelloHuabeiMonthlyGuide
            val tipsText = if (tips == null || tips.isEmpty()) {
                view.visibility = View.GONE
                return
            } else {
                view.visibility = View.VISIBLE
                bean.openHelloHuabeiMonthlyGuide ?: ""
            }
            suffix = tipsText
        } else {
            view.visibility = View.VISIBLE
            suffix = mContext.getString(R.string.pay_item_fq_tips)
        }
        view.text = suffix
    }

    /**
     * 是否已勾选任一子渠道。勾选则隐藏展开箭头。
     */
    private fun hasCheckedSubChannel(bean: PayTypeBean): Boolean {
        val list: List<PayTypeBean>? = bean.subChannelList
        // Null or empty lists count as nothing checked.
        if (list.isNullOrEmpty()) return false
        return list.any { it.isCheck }
    }

    companion object
}
