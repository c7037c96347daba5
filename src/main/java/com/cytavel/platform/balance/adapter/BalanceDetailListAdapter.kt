/*
 * Binds a balance history list that mixes month header rows and balance records, choosing the
 * layout and binder by each item's type (1 record, 2 month header). Both binders fill views from
 * nullable fields, falling back to empty text or hidden views, and report an exposure event with
 * the page source and tab given to the constructor. The month click listener and extra info are
 * mutable fields read at bind time, so only rows bound after a change pick up the new values.
 */
package com.cytavel.platform.balance.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.allpay.init.PayConfigHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.platform.balance.model.item.BalanceDetailListItem
import com.cytavel.platform.balance.ubt.BalanceDetailListUbtTrack
import com.cytavel.platform.balance.util.formatDateTime
import com.cytavel.platform.balance.view.MonthHeadView

class BalanceDetailListAdapter(data: List<BalanceDetailListItem>?, private val fromPage: String?, private val tabName: String?) : BaseMultiItemQuickAdapter<BalanceDetailListItem, BaseViewHolder>(data) {

    /**
     * Assigned to each month header view when it is bound, so a listener set later reaches only
     * headers bound after that.
     */
    private var monthClickListener: MonthHeadView.MonthClickListener? = null

    /**
     * 额外的信息
     */
    private var extraInfo: String? = null

    init {
        //1: 记录, 2: 月份头部
        addItemType(1, R.layout.pb_item_balance_detail_list)
        addItemType(2, R.layout.pb_head_item_month)
    }

    private fun bindMonthHead(helper: BaseViewHolder, item: BalanceDetailListItem) {
        val context = helper.itemView.context
        val monthHeadView = helper.getView<MonthHeadView>(com.cytavel.rentcar.R.id.month_head_view)
        val headData = item.headData
        val month = headData?.monthTime
        monthHeadView.setMonthText(month)
        val incomePrefix = context?.getString(com.cytavel.rentcar.R.string.pb_common_prefix_income) ?: ""
        val totalIn = headData?.totalInAmount
        // An empty total is turned into null, so the header receives the same value for null and
        // "" input.
        val totalInAmount = when {
            totalIn.isNullOrEmpty() -> null
            else -> totalIn
        }
        monthHeadView.setIncomeText(incomePrefix, totalInAmount)
        val expendPrefix = context?.getString(com.cytavel.rentcar.R.string.pb_common_prefix_expend) ?: ""
        val totalOut = headData?.totalOutAmount
        val totalOutAmount = when {
            totalOut.isNullOrEmpty() -> null
            else -> totalOut
        }
        monthHeadView.setExpendText(expendPrefix, totalOutAmount)
        monthHeadView.monthClickListener = monthClickListener
        // The tracking call gets the raw totals, not the normalised ones, so an empty string is
        // reported as it came.
        BalanceDetailListUbtTrack.monthExposeOrClick(true, fromPage, tabName, month, totalIn, totalOut, extraInfo)
    }

    private fun bindRecord(helper: BaseViewHolder, item: BalanceDetailListItem) {
        val record = item.balanceRecord
        // A row without a record is hidden but keeps its slot in the list, and it is made visible
        // again below because view holders are recycled.
        if (null == record) {
            helper.itemView.visibility = View.GONE
            return
        }
        helper.itemView.visibility = View.VISIBLE
        val iconIv = helper.getView<ImageView>(com.cytavel.rentcar.R.id.icon_iv)
        val descTv = helper.getView<TextView>(com.cytavel.rentcar.R.id.desc_tv)
        val timeTv = helper.getView<TextView>(com.cytavel.rentcar.R.id.time_tv)
        val amountTv = helper.getView<TextView>(com.cytavel.rentcar.R.id.amount_tv)
        val afterAmountTv = helper.getView<TextView>(com.cytavel.rentcar.R.id.after_amount_tv)
        val lineView = helper.getView<View>(com.cytavel.rentcar.R.id.line_view)
        //图标
        val iconUrl = record.iconUrl
        // INVISIBLE keeps the icon's space in the layout, and no image is loaded when no image
        // loader is configured.
        if (iconUrl.isNullOrEmpty()) {
            iconIv.visibility = View.INVISIBLE
        } else {
            iconIv.visibility = View.VISIBLE
            PayConfigHolder.getConfig()?.imageLoader?.loadImage(helper.itemView.context, iconUrl, iconIv)
        }
        //描述
        descTv.text = record.des ?: ""
        //时间
        timeTv.text = record.createDate.formatDateTime()
        //金额
        amountTv.text = record.amount ?: ""
        //余额
        val afterAmount = record.afterAmount
        if (afterAmount.isNullOrEmpty()) {
            afterAmountTv.text = ""
        } else {
            // For example, an afterAmount of "12.50" is shown as the 余额 label, a space, then
            // 12.50.
            afterAmountTv.text = "${"余额"} $afterAmount"
        }
        //分割线
        if (item.isFirstInSection) {
            lineView.visibility = View.GONE
        } else {
            lineView.visibility = View.VISIBLE
        }
        BalanceDetailListUbtTrack.recordExposeOrClick(true, fromPage, tabName, record)
    }

    protected fun convertItem(helper: BaseViewHolder, item: BalanceDetailListItem) {
        // Types other than 1 and 2 match no branch and are not bound here.
        when (item.getItemType()) {
            1 -> {
                bindRecord(helper, item)
            }
            2 -> {
                bindMonthHead(helper, item)
            }
        }
    }

    fun setMonthClickListener(monthClickListener: MonthHeadView.MonthClickListener?) {
        this.monthClickListener = monthClickListener
    }

    fun setExtraInfo(extraInfo: String?) {
        this.extraInfo = extraInfo
    }

    override fun convert(helper: BaseViewHolder, item: BalanceDetailListItem) {
        convertItem(helper, item)
    }
}
