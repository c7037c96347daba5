/*
 * Binds Order entries to rows of the single layout passed to the constructor. convert fills each
 * row with a time title, price, optional texts, status colour and a REFUND tag. It uses the same
 * formatting rules as MultiOrderListAdapter's order rows, but has no item-type dispatch and does
 * no filtering of entries.
 */
package com.cytavel.userbundle.business.orderlist.adapter

import android.graphics.Color
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.kit.view.utils.ViewUtils
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.orderlist.model.Order
import com.cytavel.userbundle.business.orderlist.view.OrderContentView
import com.cytavel.userbundle.utils.DateUtils
import com.cytavel.business.order.util.TimeFormatUtil as TimeFormatUtils

import java.text.SimpleDateFormat
import java.util.Locale

class OrderListAdapter(layoutResId: Int, data: List<Order>)
        : BaseQuickAdapter<Order, BaseViewHolder>(layoutResId, data) {

    /**
     * For today or tomorrow it replaces the date part with a label, keeping the text after the
     * first space; for example, 09:30 today becomes the today label plus " 09:30". Any exception
     * returns an empty string.
     */
    private fun formatTime(time: Long): String {
        return try {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
            val str = sdf.format(time)
            val index = str.indexOf(" ")

            when {
                DateUtils.isToday(time) -> mContext.getString(R.string.message_today) + " " + str.substring(index + 1)
                DateUtils.isTomorrow(time) -> mContext.getString(R.string.message_tomorrow) + " " + str.substring(index + 1)
                else -> str
            }
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * A null or non-numeric createTime throws inside the try and yields an empty string, as does a
     * null result.
     */
    private fun formatTimeString(createTime: String?): String {
        return try {
            TimeFormatUtils.format(createTime!!.toLong()) ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Uses startTime and endTime only when both are positive, otherwise createTime. Equal bounds
     * give one time, and same-day ranges shorten the end to HH:mm.
     */
    private fun formatTimeRange(createTime: String?, startTime: Long, endTime: Long): String {
        return try {
            if (startTime > 0 && endTime > 0) {
                if (startTime == endTime) {
                    formatTime(startTime)
                } else {
                    if (DateUtils.isSameDay(startTime, endTime)) {
                        "${formatTime(startTime)}-${SimpleDateFormat("HH:mm", Locale.CHINA).format(endTime)}"
                    } else {
                        "${formatTime(startTime)}-${formatTime(endTime)}"
                    }
                }
            } else {
                formatTime(createTime!!.toLong())
            }
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Each optional view is hidden or shown on every bind, since recycled holders keep the
     * previous row's state. Only businessType 21 gets a time range in the title.
     */
    protected override fun convert(helper: BaseViewHolder, item: Order) {
        helper.getView<OrderContentView>(R.id.viewOrderContent).setItems(item.orderDetail)
        helper.getView<TextView>(R.id.tv_price).apply {
            if (item.money.isNullOrEmpty()) ViewUtils.hide(this)
            else {
                ViewUtils.show(this)
                text = mContext.getString(R.string.user_format_prince_yuan, item.money)
            }
        }
        helper.getView<TextView>(R.id.tv_order_title).apply {
            val createTime = when (item.businessType) {
                21 -> formatTimeRange(item.createTime, item.startTime, item.endTime)
                else -> formatTimeString(item.createTime)
            }
            text = mContext.getString(R.string.user_separation_two_by_vertical_divider, createTime, item.businessText)
        }

        helper.getView<TextView>(R.id.tv_other_price).apply {
            //其他金额
            if (item.otherMoney.isNullOrEmpty()) {
                ViewUtils.hide(this)
            } else {
                text = item.otherMoney
                ViewUtils.show(this)
            }
        }
        helper.getView<TextView>(R.id.tv_pay_explanation).apply {
            //支付说明
            if (item.payExplanation.isNullOrEmpty()) {
                ViewUtils.hide(this)
            } else {
                text = item.payExplanation
                ViewUtils.show(this)
            }
        }

        helper.getView<TextView>(R.id.tv_remark).apply {
            //备注
            if (item.remark.isNullOrEmpty()) {
                ViewUtils.hide(this)
            } else {
                text = item.remark
                ViewUtils.show(this)
            }
        }

        helper.getView<TextView>(R.id.tv_status).apply {
            text = item.statusText
            // parseColor throws on null or malformed input; the catch applies the grey fallback.
            try {
                setTextColor(Color.parseColor(item.statusColor))
            } catch (e: Exception) {
                setTextColor(ViewUtils.getColor(this, R.color.text_color_999999))
            }
        }

        helper.getView<TextView>(R.id.tv_tags).apply {
            // Hidden first, so it stays hidden unless a REFUND tag has text.
            ViewUtils.hide(this)
            item.tags?.let {
                it.forEach {
                    if (it.tagType == "REFUND") {
                        if (!it.text.isNullOrEmpty()) {
                            text = it.text
                            ViewUtils.show(this)
                        }
                        try {
                            setTextColor(
                                    if (it.textColor.isNullOrEmpty()) ViewUtils.getColor(this, R.color.text_color_999999)
                                    else Color.parseColor(it.textColor))
                        } catch (e: Exception) {
                            setTextColor(ViewUtils.getColor(this, R.color.text_color_999999))
                        }
                        // This non-local return ends convert at the first REFUND tag, so later
                        // tags are ignored. Code added below this block would be skipped for those
                        // rows.
                        return
                    }
                }
            }
        }
    }

    /**
     * Ignored unless both the current list and newData are non-empty; otherwise it replaces the
     * whole list through setNewData.
     */
    fun updateData(newData: List<Order>) {
        val data = getData()
        if (data.isNullOrEmpty() || newData.isNullOrEmpty()) return
        setNewData(newData)
    }
}
