/*
 * Renders each payment-method row of a list: a title with balance text, icons, a check mark, a
 * recommend tag, marketing tags, a tip line, a horizontal installment list and an expandable
 * sub-channel list. configure() stores the balance amount and two selection flags, and every later
 * bind reads them. A local isEnable flag tracks whether the row's own check icon may show. Rows
 * with too little balance, installment plans or sub-channels hide it. User actions leave through
 * three nullable listener fields, which report the parent row's position as data.indexOf(item).
 */
package com.cytavel.unpaid.adapter

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.allpay.base.ability.PromptTagBinder
import com.cytavel.allpay.init.PayConfigHolder
import com.cytavel.allpay.paycomponent.adapter.HuabeiListAdapter
import com.cytavel.allpay.paycomponent.adapter.SubChannelListAdapter
import com.cytavel.allpay.paycomponent.model.entity.HuaBeiInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.allpay.utils.PayStringUtils
import com.cytavel.rentcar.R

/**
 * 支付方式列表适配器。
 */
class PayChannelAdapter(data: List<PayTypeBean>) : BaseQuickAdapter<PayTypeBean, BaseViewHolder>(
        com.cytavel.hellobikeatlas.R.layout.pay_view_hello_pay_item_view, data), PromptTagBinder {

    /**
     * Receives the parent row's index after an installment option is tapped; the selected flags
     * are already written into that row's HuaBeiInfoBean list.
     */
    var huabeiSelectListener: ((Int) -> Unit)? = null

    /**
     * Receives the tapped sub-channel bean and the index of the row that owns it.
     */
    var payItemSelectListener: ((PayTypeBean, Int) -> Unit)? = null

    /**
     * Passed to the marketing tag binder and forwarded from each sub-channel adapter, so one
     * listener gets check changes from both sources.
     */
    var subChannelCheckListener: ((Boolean, PayTypeBean) -> Unit)? = null

    /** 是否支持同时选中多个支付方式 */
    private var enableMultiSelect = false

    /** 强制选中指定支付方式 */
    private var forceCheck = false

    /** 用于判断余额是否足够的金额 */
    private var accountBalanceAmount: String? = "0"

    /**
     * Rows already on screen are not redrawn here, so these values only take effect on rows bound
     * after the call.
     */
    fun configure(accountBalanceAmount: String?, enableMultiSelect: Boolean, forceCheck: Boolean) {
        this.accountBalanceAmount = accountBalanceAmount
        this.enableMultiSelect = enableMultiSelect
        this.forceCheck = forceCheck
    }

    /**
     * 根据下标更新花呗分期列表选中状态（仅选中第 [index] 项）
     *
     * @param index 选中的花呗分期下标
     * @param infos 花呗分期列表
     */
    private fun selectHuabeiIndex(index: Int, infos: List<HuaBeiInfoBean>) {
        // Example: index 2 over four entries leaves only the third selected, and an index outside
        // the list, such as -1, clears every entry.
        infos.forEachIndexed { i, huaBeiInfoBean ->
            huaBeiInfoBean.selected = i == index
        }
    }

    /**
     * 加载支付渠道图标，空白时隐藏
     *
     * @param view    图标 ImageView
     * @param iconUrl 图标地址
     */
    private fun loadIcon(view: ImageView, iconUrl: String?) {
        // A whitespace-only address also hides the icon.
        if (iconUrl.isNullOrBlank()) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
            // If no config or image loader is set, the view stays visible with no image loaded.
            PayConfigHolder.config?.imageLoader?.loadImage(mContext, iconUrl, view)
        }
    }

    /**
     * 更新底部提示文案，分期 > 子渠道 > 每月提醒，互斥显示
     *
     * @param item 当前支付渠道数据
     * @param view 提示 TextView
     */
    private fun updateTipsText(item: PayTypeBean, view: TextView) {
        // The first matching branch wins, so a row with both installments and sub-channels shows
        // only the installment tip.
        when {
            !item.fqInfos.isNullOrEmpty() -> {
                view.visibility = View.VISIBLE
                view.text = mContext.getString(R.string.pay_item_fq_tips)
            }
            // The sub-channel tip shows only while the sub-channel list is expanded.
            item.hasSubChannel == "Y" && !item.subChannelList.isNullOrEmpty() && item.isSubChannelShow -> {
                view.visibility = View.VISIBLE
                view.text = mContext.getString(R.string.pay_item_sub_channel_tips)
            }
            !item.openHelloHuabeiMonthlyGuide.isNullOrEmpty() -> {
                view.visibility = View.VISIBLE
                view.text = item.openHelloHuabeiMonthlyGuide ?: ""
            }
            else -> {
                view.visibility = View.GONE
            }
        }
    }

    /**
     * 绑定营销标签
     *
     * @param item   当前项
     * @param xRecyclerView 标签列表 RecyclerView
     */
    private fun loadMarketingTags(item: PayTypeBean, xRecyclerView: RecyclerView) {
        // Without an Activity context nothing is rebound, so a reused view keeps the tags it
        // showed before.
        val activity = mContext as? Activity ?: return
        // Uses the same scene string and flags as the sub-channel adapter built in convertItem,
        // read at bind time.
        bindPrompts(
            activity,
            "DefaulterCashier",
            item,
            null,
            forceCheck,
            enableMultiSelect,
            xRecyclerView,
            subChannelCheckListener
        )
    }

    override fun convert(helper: BaseViewHolder, item: PayTypeBean) {
        convertItem(helper, item)
    }

    /**
     * Every branch sets visibility and alpha explicitly because row views are reused across items.
     */
    protected fun convertItem(helper: BaseViewHolder, item: PayTypeBean) {
        val payItemTitleTv = helper.getView<TextView>(R.id.pay_item_title_tv)
        val checkIv = helper.getView<ImageView>(R.id.check_iv)
        val channelCode = item.channelCode
        val payChannel = PayStringUtils.emptyIfNull(item.payChannel)
        val huabeiRv = helper.getView<RecyclerView>(R.id.huabei_recyclerview)
        val iconIv = helper.getView<ImageView>(R.id.pay_item_icon_iv)
        val tipsTv = helper.getView<TextView>(R.id.pay_tips_tv)
        val dividerLine = helper.getView<View>(R.id.divider_line)
        val marketingTagRv = helper.getView<RecyclerView>(R.id.marketing_tag_rv)
        // Starts enabled and is switched off by the balance, installment and sub-channel branches;
        // it decides the check icon's visibility at the end.
        var isEnable = true

        // The all-balance channel counts as enough even when isBalanceEnough would report
        // otherwise.
        if (item.isBalanceChannel() || channelCode == PayTypeEnum.ALL_BALANCE_PAY.channelCode) {
            // An empty or null balance is shown as "0" in the title.
            val accountBalance = if (item.accountBalance.isNullOrEmpty()) "0" else item.accountBalance
            // A null configured amount falls back to "0" for the comparison.
            if (item.isBalanceEnough(accountBalanceAmount ?: "0") || channelCode == PayTypeEnum.ALL_BALANCE_PAY.channelCode) {
                payItemTitleTv.text = (payChannel + mContext.getString(R.string.pay_dialog_account_balance_enough, accountBalance))
                helper.itemView.alpha = 1f
                val url = item.icon
                loadIcon(iconIv, url)
            } else { //余额不足
                payItemTitleTv.text = (payChannel + mContext.getString(R.string.pay_dialog_account_balance_not_enough, accountBalance))
                // Half opacity marks the balance row as unusable; the other branches reset alpha
                // to 1 for reused views.
                helper.itemView.alpha = 0.5f
                val url = (if (item.balanceEnough == null) {
                    "https://resource.example/channel_003_unable.png"
                } else {
                    item.icon
                })
                loadIcon(iconIv, url)
                // Hides the check icon for this row.
                isEnable = false
            }
        } else {
            payItemTitleTv.text = payChannel
            helper.itemView.alpha = 1f
            val url = item.icon
            loadIcon(iconIv, url)
        }

        // The icon image follows isCheck even if the icon is hidden later by isEnable.
        val checked = item.isCheck
        checkIv.setImageResource(
                if (checked) R.drawable.allpay_sheet_pay_icon_sel else R.drawable.allpay_sheet_pay_icon_regular)

        //推荐标签
        helper.getView<TextView>(R.id.ali_recommend_tv).visibility = if(item.isRecommendChannel()) View.VISIBLE else View.GONE

        val subIconIv = helper.getView<ImageView>(R.id.pay_item_sub_icon_iv)
        val subIconUrl = item.subIconUrl
        if (!subIconUrl.isNullOrEmpty()) {
            // Visibility is set after the load, so an exception from the loader skips VISIBLE and
            // the catch hides the view.
            try {
                PayConfigHolder.config?.imageLoader?.loadImage(mContext, subIconUrl, subIconIv)
                subIconIv.visibility = View.VISIBLE
            } catch (e: Exception) {
                subIconIv.visibility = View.GONE
            }
        } else {
            subIconIv.visibility = View.GONE
        }

        loadMarketingTags(item, marketingTagRv)

        //提示文案（分期账单 > 子渠道 > 每月提醒，互斥）
        updateTipsText(item, tipsTv)

        //花呗分期计划
        if (!item.fqInfos.isNullOrEmpty()) {
            // Rows with installment plans hide their own check icon, and selection happens through
            // the plan list instead.
            isEnable = false
            huabeiRv.visibility = View.VISIBLE
            // A new adapter is built on each bind over item.fqInfos itself, so selected flags
            // written there survive a rebind.
            val adapter = HuabeiListAdapter(mContext, item.fqInfos!!)
            val layoutManager = LinearLayoutManager(mContext)
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            huabeiRv.layoutManager = layoutManager
            huabeiRv.adapter = adapter
            // A tap rewrites the selected flags, redraws the whole plan list, then reports the
            // parent row; indexOf matches by equals, so equal beans report the first match.
            adapter.setOnItemClickListener { clickedAdapter, _, position ->
                val huabeiAdapter = clickedAdapter as HuabeiListAdapter
                selectHuabeiIndex(position, huabeiAdapter.data)
                huabeiAdapter.notifyDataSetChanged()
                huabeiSelectListener?.invoke(data.indexOf(item))
            }
        } else {
            huabeiRv.visibility = View.GONE
        }

        val subChannelRv = helper.getView<RecyclerView>(R.id.dcepRv)
        val moreIv = helper.getView<ImageView>(R.id.moreSubChannelIv)
        // Same condition as the sub-channel tip, minus the expanded check.
        if (!item.hasSubChannel.isNullOrEmpty() && item.hasSubChannel == "Y" && !item.subChannelList.isNullOrEmpty()) {
            isEnable = false
            moreIv.visibility = View.VISIBLE
            // Gets a new list holding the same sub-channel bean objects as item.subChannelList.
            val subAdapter = SubChannelListAdapter(
                item.subChannelList?.toMutableList(),
                "DefaulterCashier",
                null,
                forceCheck,
                enableMultiSelect
            )
            val layoutManager = LinearLayoutManager(mContext)
            layoutManager.orientation = LinearLayoutManager.VERTICAL
            subChannelRv.layoutManager = layoutManager
            subChannelRv.adapter = subAdapter

            // Expanded shows the list; collapsed hides it and shows a down arrow.
            subChannelRv.visibility = if (item.isSubChannelShow) View.VISIBLE else View.GONE
            if (item.isSubChannelShow) {
                // When expanded, the arrow is hidden once any sub-channel is checked, otherwise an
                // up arrow is shown.
                val hasCheckedSubChannel = item.subChannelList?.find { it.isCheck } != null
                if (hasCheckedSubChannel) {
                    moreIv.visibility = View.GONE
                } else {
                    moreIv.visibility = View.VISIBLE
                    moreIv.setImageResource(R.drawable.allpay_icon_dc_wallet_up_arrow)
                }
            } else {
                moreIv.visibility = View.VISIBLE
                moreIv.setImageResource(R.drawable.allpay_icon_dc_wallet_down_arrow)
            }

            // Rebinding the parent row afterwards rebuilds the sub adapter from the item's current
            // state.
            subAdapter.setOnItemSelected { childAdapter, position ->
                payItemSelectListener?.invoke(childAdapter.data[position], data.indexOf(item))
                notifyItemChanged(data.indexOf(item))
            }
            subAdapter.setCheckListener { isChecked, subChannel ->
                subChannelCheckListener?.invoke(isChecked, subChannel)
            }
        } else {
            moreIv.visibility = View.GONE
            subChannelRv.visibility = View.GONE
        }

        checkIv.visibility = if (isEnable) View.VISIBLE else View.GONE
        // Only the first row hides its divider; an item not found in data gives -1 and keeps the
        // divider.
        if (!data.isNullOrEmpty() && data.indexOf(item) == 0) {
            dividerLine.visibility = View.GONE
        } else {
            dividerLine.visibility = View.VISIBLE
        }
    }

    companion object
}
