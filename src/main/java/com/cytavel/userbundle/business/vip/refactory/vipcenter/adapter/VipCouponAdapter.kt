/*
 * Binds each SurpriseRewardEntity.PrizeItem to the coupon row layout, where the prize name in
 * titleTv is the only thing shown.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.SurpriseRewardEntity

class VipCouponAdapter :
    BaseQuickAdapter<SurpriseRewardEntity.PrizeItem, BaseViewHolder>(R.layout.vip_recycler_item_home_coupon) {
    override fun convert(holder: BaseViewHolder, item: SurpriseRewardEntity.PrizeItem) {
        bindPrize(holder, item)
    }

    /**
     * Only titleTv is written, so every other view in the row keeps what the layout inflated it
     * with.
     */
    protected fun bindPrize(helper: BaseViewHolder, item: SurpriseRewardEntity.PrizeItem) {
        helper.itemView
            .findViewById<TextView>(R.id.titleTv)
            .text = item.name
    }
}
