/*
 * Binds coupon entities to rows of the vip_recycler_item_coupon layout and shows each coupon's
 * name in its title text; CouponListDialogFragment fills it through setNewData.
 */
package com.cytavel.userbundle.business.vip.refactory.rightdetail

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.vip.refactory.rightdetail.model.CouponEntity

class CouponAdapter : BaseQuickAdapter<CouponEntity, BaseViewHolder>(R.layout.vip_recycler_item_coupon) {
    override fun convert(helper: BaseViewHolder, item: CouponEntity) {
        helper.itemView.findViewById<TextView>(R.id.titleTv).text = item.name
    }
}
