/*
 * Binds award coupons to the rows of the fall red packet list through BaseQuickAdapter's convert.
 * For each item, convert chooses one of three renderers: variable-amount, discount, or
 * fixed-amount with a spending threshold. All three write into the same money, moneyPrefix and
 * maxDiscount views of the row. It then fills the title, validity and description. autoSendPrize
 * decides whether the "go to use" button shows, and taps on that button are reported through the
 * adapter's child-click listener.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.AwardBean
import com.cytavel.hellobikeatlas.R
import java.math.BigDecimal

/**
 * autoSendPrize is nullable. Only true shows the go-to-use button; both null and false hide it.
 */
class FallRedPacketListAdapter(
    list: List<AwardBean>,
    var autoSendPrize: Boolean? = false
) : BaseQuickAdapter<AwardBean, BaseViewHolder>(R.layout.ad_item_fall_red_packet_award, list) {

    /**
     * 实际立减金额
     */
    private fun setAmount(itemView: View, amount: String) {
        if (amount.contains(".")) {
            // "12.50" splits into "12" and "50". money gets "12" and moneyPrefix gets ".50"
            // followed by the money unit. dropLastWhile removes trailing empty pieces from the
            // split.
            val ss = amount.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            itemView.findViewById<TextView>(com.cytavel.rentcar.R.id.money).text = ss[0]
            itemView.findViewById<TextView>(
                com.cytavel.rentcar.R.id.moneyPrefix).text = "." + ss[1] + itemView.context.resources.getString(com.cytavel.rentcar.R.string.ad_str_money_unit_1)
        } else {
            itemView.findViewById<TextView>(com.cytavel.rentcar.R.id.money).text = amount
            itemView.findViewById<TextView>(com.cytavel.rentcar.R.id.moneyPrefix).text = itemView.context.resources.getString(com.cytavel.rentcar.R.string.ad_str_money_unit_1)
        }
    }

    /**
     * 满金额立减券 params(满xx可用，立减xx)
     */
    private fun setAmountCoupon(itemView: View, couponThreshold: BigDecimal?, amount: BigDecimal?) {
        // A null or non-positive threshold means there is no minimum spend, so the threshold line
        // is hidden. Otherwise the threshold is formatted into ad_str_achieve_discount.
        if (couponThreshold == null || couponThreshold <= BigDecimal.ZERO) {
            itemView.findViewById<TextView>(com.cytavel.rentcar.R.id.maxDiscount).visibility = View.GONE
        } else {
            itemView.findViewById<TextView>(com.cytavel.rentcar.R.id.maxDiscount).visibility = View.VISIBLE
            itemView.findViewById<TextView>(com.cytavel.rentcar.R.id.maxDiscount).text = itemView.context.resources.getString(com.cytavel.rentcar.R.string.ad_str_achieve_discount, couponThreshold)
        }
        amount?.let {
            // toPlainString keeps BigDecimal out of exponent notation (1E+1 becomes "10"), so
            // setAmount splits plain digits on the dot. When amount is null the money views are
            // not touched.
            val str = it.toPlainString()
            setAmount(itemView, str)
        }
    }

    /**
     * 折扣金额
     */
    private fun setDiscount(itemView: View, discount: String) {
        if (discount.contains(".")) {
            // The split works as in setAmount, for example "8.5" gives money "8" and a prefix of
            // ".5". The suffix here is the discount unit instead of the money unit.
            val ss = discount.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            itemView.findViewById<TextView>(com.cytavel.rentcar.R.id.money).text = ss[0]
            itemView.findViewById<TextView>(com.cytavel.rentcar.R.id.moneyPrefix).text = "." + ss[1] + itemView.context.resources.getString(com.cytavel.rentcar.R.string.ad_str_discount_unit_1)
        } else {
            itemView.findViewById<TextView>(com.cytavel.rentcar.R.id.money).text = discount
            itemView.findViewById<TextView>(com.cytavel.rentcar.R.id.moneyPrefix).text = itemView.context.resources.getString(com.cytavel.rentcar.R.string.ad_str_discount_unit_1)
        }
    }

    /**
     * 折扣券
     */
    private fun setDiscountCoupon(itemView: View, maxDiscountAmount: BigDecimal?, discount: BigDecimal?) {
        // The max-discount cap is shown only when it is positive, formatted into max_discount. A
        // null or non-positive cap hides it.
        if (maxDiscountAmount == null || maxDiscountAmount <= BigDecimal.ZERO) {
            itemView.findViewById<TextView>(com.cytavel.rentcar.R.id.maxDiscount).visibility = View.GONE
        } else {
            itemView.findViewById<TextView>(com.cytavel.rentcar.R.id.maxDiscount).visibility = View.VISIBLE
            itemView.findViewById<TextView>(com.cytavel.rentcar.R.id.maxDiscount).text = itemView.context.resources.getString(com.cytavel.rentcar.R.string.max_discount, maxDiscountAmount)
        }
        discount?.let {
            val str = it.toPlainString()
            setDiscount(itemView, str)
        }
    }

    /**
     * 可变金额立减券
     */
    private fun setMutableCoupon(itemView: View, upperWorth: String?) {
        // Variable-amount coupons always show the max_gain label. The prefix is cleared because no
        // decimal part or unit follows the amount. money shows upperWorth exactly as received and
        // is left unchanged when upperWorth is null.
        itemView.findViewById<TextView>(com.cytavel.rentcar.R.id.maxDiscount).visibility = View.VISIBLE
        itemView.findViewById<TextView>(com.cytavel.rentcar.R.id.maxDiscount).text = itemView.context.resources.getString(com.cytavel.rentcar.R.string.max_gain)
        upperWorth?.let {
            itemView.findViewById<TextView>(com.cytavel.rentcar.R.id.money).text = it
        }
        itemView.findViewById<TextView>(com.cytavel.rentcar.R.id.moneyPrefix).text = ""
    }

    override fun convert(helper: BaseViewHolder, item: AwardBean) {

        // Registering tvGoToUse sends taps on it to the adapter's item-child click listener
        // instead of the row click.
        helper.addOnClickListener(com.cytavel.rentcar.R.id.tvGoToUse)

        val itemView = helper.itemView

        val goToUse = itemView.findViewById<FrameLayout>(com.cytavel.rentcar.R.id.tvGoToUse)
        if (autoSendPrize == true) {
            goToUse.visible()
        } else {
            goToUse.gone()
        }

        // Order matters: couponType 1 with worthSettingType 3 is checked first. Type 2 is a
        // discount coupon. Any other item, including type 1 with another worth setting, is
        // rendered as a fixed-amount coupon.
        if (item.couponType == 1 && item.worthSettingType == 3) {

            /**
             * 优惠券类型，1：立减、2：折扣
             */
            setMutableCoupon(itemView, item.upperWorth)
        } else if (item.couponType == 2) {
            setDiscountCoupon(itemView, item.maxDiscountAmount, item.discount)
        } else {
            setAmountCoupon(itemView, item.couponThreshold, item.worth)
        }
        itemView.findViewById<TextView>(androidx.room.R.id.title).text = item.propertyName
        val validityDate = itemView.findViewById<TextView>(com.cytavel.rentcar.R.id.validityDate)
        validityDate.visibility = View.VISIBLE
        // A validTime of 0 shows the "effective today" text. Any other value is passed as the
        // argument of the duration string.
        validityDate.text = if (item.validTime == 0) {
            mContext.getString(com.cytavel.rentcar.R.string.ad_str_effective_today_duration)
        } else {
            mContext.getString(com.cytavel.rentcar.R.string.ad_str_effective_duration,
                item.validTime)
        }
        // comments is assigned as it is, so the description view shows no text when comments is
        // null.
        itemView.findViewById<TextView>(com.cytavel.rentcar.R.id.descView).text = item.comments
    }
}
