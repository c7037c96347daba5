/*
 * Shows coupon tab names as a menu list and styles the row whose tab code equals the current
 * selection as selected, restyling all rows when the selection changes.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.adapter

import android.graphics.Typeface
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.ui.view.extension.disable
import com.cytavel.ui.view.extension.enable
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponTabItem

/**
 * curBizId is compared with each item's couponTabCode, so it must use the same code values.
 */
class BizMenuAdapter(
    data: MutableList<CouponTabItem>,
    private var curBizId: Int
) : BaseQuickAdapter<CouponTabItem, BaseViewHolder>(R.layout.user_new_coupon_biz_menu_item, data) {

    /**
     * 设置tab code
     */
    fun setTabCode(code: Int) {
        this.curBizId = code
        // A full refresh restyles both the previously selected row and the new one.
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder?, item: CouponTabItem?) {
        val vh = holder ?: return
        // A null item leaves its row disabled and unstyled.
        if (item == null) {
            vh.itemView.disable()
            return
        }
        vh.itemView.enable()
        val context = vh.itemView.context
        val bizMenuName = vh.getView<TextView>(R.id.bizMenuName)
        bizMenuName.text = item.couponTabName
        // A match gets bold text, the clicked background and the highlight colour; every other row
        // gets normal text and the default styling.
        val colorTextView = if (curBizId == item.couponTabCode) {
            bizMenuName.setTypeface(null, Typeface.BOLD)
            bizMenuName.setBackgroundResource(R.drawable.user_drawable_menu_item_click)
            R.color.hmui_config_color_0088FF
        } else {
            bizMenuName.setTypeface(null, Typeface.NORMAL)
            bizMenuName.setBackgroundResource(R.drawable.user_drawable_menu_item_not)
            R.color.text_color_242729
        }
        // The colour resource ID is resolved through the row's context before it is applied.
        bizMenuName.setTextColor(ContextCompat.getColor(context, colorTextView))
    }
}
