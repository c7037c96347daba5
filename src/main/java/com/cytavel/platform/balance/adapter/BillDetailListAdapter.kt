/*
 * Binds a bill history list that mixes month header rows and bill records, dispatching on each
 * item's type (1 record, 2 month header). Headers get the month text, the income and expense
 * totals and the stored month click listener. Record rows fill fixed fields, and several optional
 * views (label, discount line, charge source) are shown only when their value is non-empty. Unlike
 * the balance list, no tracking events are sent from this adapter.
 */
package com.cytavel.platform.balance.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.allpay.init.PayConfigHolder
import com.cytavel.allpay.utils.SpannableString.SpannableStringFactory
import com.cytavel.hellobikeatlas.R
import com.cytavel.platform.balance.model.item.BillDetailListItem
import com.cytavel.platform.balance.util.formatDateTime
import com.cytavel.platform.balance.view.MonthHeadView

class BillDetailListAdapter(data: List<BillDetailListItem>?,private val fromPage:String?) : BaseMultiItemQuickAdapter<BillDetailListItem, BaseViewHolder>(data) {

    /**
     * Assigned to each header when it is bound, so a listener set later reaches only headers bound
     * after that.
     */
    private var monthClickListener: MonthHeadView.MonthClickListener? = null

    /**
     * 额外的信息
     */
    private var extraInfo: String? = null

    init {
        //1: 记录, 2: 月份头部
        addItemType(1, R.layout.pb_item_bill_detail_list)
        addItemType(2, R.layout.pb_head_item_month)
    }

    private fun bindMonthHead(helper: BaseViewHolder, item: BillDetailListItem) {
        val context = helper.itemView.context
        val monthHeadView = helper.getView<MonthHeadView>(com.cytavel.rentcar.R.id.month_head_view)
        val headData = item.headData
        // A null head data object passes null for the month and for both totals.
        monthHeadView.setMonthText(headData?.monthTime)
        val incomePrefix = context?.getString(com.cytavel.rentcar.R.string.pb_common_prefix_income)?: ""
        val totalIn = headData?.totalInAmount
        // Empty totals become null, so the header gets one value for both null and empty input.
        val totalInAmount = when {
            totalIn.isNullOrEmpty() -> null
            else -> totalIn
        }
        monthHeadView.setIncomeText(incomePrefix, totalInAmount)
        val expendPrefix = context?.getString(com.cytavel.rentcar.R.string.pb_common_prefix_expend)?: ""
        val totalOut = headData?.totalOutAmount
        val totalOutAmount = when {
            totalOut.isNullOrEmpty() -> null
            else -> totalOut
        }
        monthHeadView.setExpendText(expendPrefix, totalOutAmount)
        monthHeadView.monthClickListener = monthClickListener
    }

    private fun bindRecord(helper: BaseViewHolder, item: BillDetailListItem) {
        val record = item.billRecord
        // A row without a record is hidden but keeps its position, and the row is made visible
        // again below because holders are reused.
        if (null == record) {
            helper.itemView.visibility = View.GONE
            return
        }
        helper.itemView.visibility = View.VISIBLE
        val context = helper.itemView.context
        val iconIv = helper.getView<ImageView>(com.cytavel.rentcar.R.id.icon_iv)
        val descTv = helper.getView<TextView>(com.cytavel.rentcar.R.id.desc_tv)
        val labelTv = helper.getView<TextView>(com.cytavel.rentcar.R.id.label_tv)
        val timeTv = helper.getView<TextView>(com.cytavel.rentcar.R.id.time_tv)
        val amountTv = helper.getView<TextView>(com.cytavel.rentcar.R.id.amount_tv)
        val discountsTv = helper.getView<TextView>(com.cytavel.rentcar.R.id.discounts_tv)
        val chargeSourceTv = helper.getView<TextView>(com.cytavel.rentcar.R.id.charge_source_tv)
        val lineView = helper.getView<View>(com.cytavel.rentcar.R.id.line_view)
        //图标
        val iconUrl = record.iconUrl
        // INVISIBLE keeps the icon's space, and no image is loaded when no image loader is
        // configured.
        if (iconUrl.isNullOrEmpty()) {
            iconIv.visibility = View.INVISIBLE
        } else {
            iconIv.visibility = View.VISIBLE
            PayConfigHolder.getConfig()?.imageLoader?.loadImage(helper.itemView.context, iconUrl, iconIv)
        }
        //描述
        descTv.text = record.desc ?: ""
        //标签
        val label = record.label
        // Each optional view is switched both ways, because a recycled row may still show a
        // previous record's value.
        if (label.isNullOrEmpty()) {
            labelTv.visibility = View.GONE
        } else {
            labelTv.visibility = View.VISIBLE
            labelTv.text = label
        }
        //时间
        timeTv.text = record.finishTime.formatDateTime()
        //金额
        amountTv.text = record.orderVoucherAmount ?: ""
        //优惠金额
        val discountsAmount = record.discountsAmount
        if (discountsAmount.isNullOrEmpty()) {
            discountsTv.visibility = View.GONE
        } else {
            discountsTv.visibility = View.VISIBLE
            // The discount line starts with the localized discount prefix and appends the amount,
            // so "3.00" follows the prefix; build() runs before text() is read.
            val spannableBuilder: SpannableStringFactory.Builder = SpannableStringFactory.from(context.getString(com.cytavel.rentcar.R.string.pb_bill_discounts))
            spannableBuilder.append(discountsAmount)
            spannableBuilder.build()
            discountsTv.text = spannableBuilder.text()
        }
        //充电来源
        val chargeSourceName = record.chargeSourceName
        if (chargeSourceName.isNullOrEmpty()) {
            chargeSourceTv.visibility = View.GONE
        } else {
            chargeSourceTv.visibility = View.VISIBLE
            chargeSourceTv.text = chargeSourceName
        }
        //分割线
        if (item.isFirstInSection) {
            lineView.visibility = View.GONE
        } else {
            lineView.visibility = View.VISIBLE
        }
    }

    protected fun convertItem(helper: BaseViewHolder, item: BillDetailListItem) {
        // Types other than 1 and 2 are not bound here.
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

    override fun convert(helper: BaseViewHolder, item: BillDetailListItem) {
        convertItem(helper, item)
    }
}
