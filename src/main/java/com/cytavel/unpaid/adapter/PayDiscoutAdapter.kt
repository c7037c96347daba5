/*
 * Draws each discount line of an arrears payment: a money-formatted value and a title, each
 * colored by its own highlight rule.
 */
package com.cytavel.unpaid.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.ext.view.util.ViewUtils
import com.cytavel.hellobikeatlas.R
import com.cytavel.unpaid.model.entity.AmountDetail

class PayDiscoutAdapter(context: Context, data: List<AmountDetail?>?) : BaseQuickAdapter<AmountDetail?, BaseViewHolder>(
    R.layout.unpaid_order_item_arrears_pay_discount, data
) {
    override fun convert(holder: BaseViewHolder, item: AmountDetail?) {
        bindView(holder, item)
    }

    protected fun bindView(helper: BaseViewHolder, detail: AmountDetail?) {
        // A null entry returns early, so a recycled row keeps what it showed before.
        detail ?: return
        // The text is set before the empty check, so an empty value is still formatted, but its
        // view is then hidden.
        helper.getView<TextView>(R.id.discount_num_tv).text = mContext.getString(
            R.string.order_common_money,
            detail.value
        )
        helper.getView<TextView>(R.id.discount_name_tv).text = detail.title
        val discountNumTv = helper.getView<View>(R.id.discount_num_tv)
        if (detail.value.isNullOrEmpty()) {
            ViewUtils.hide(discountNumTv)
        } else {
            ViewUtils.show(discountNumTv)
            // Any minus sign marks the value as highlighted; for example, "-3.00" shows in color_R
            // and "3.00" in color_879099.
            val highLight: Boolean = detail.value.contains("-")
            helper.getView<TextView>(
                R.id.discount_num_tv
                ).setTextColor(
                    if (highLight) mContext.resources.getColor(R.color.color_R)
                    else mContext.resources.getColor(R.color.color_879099)
                )
        }
        // The title color follows isTitleHighLight alone, independent of the value.
        val titileHighLight: Boolean = detail.isTitleHighLight
        helper.getView<TextView>(R.id.discount_name_tv)
            .setTextColor(
                if (titileHighLight) mContext.resources.getColor(R.color.color_R)
                else mContext.resources.getColor(R.color.color_879099)
            )
    }
}
