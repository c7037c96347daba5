/*
 * Renders the wallet's coupon card: an available-coupon count, the first usable coupon with its
 * amount or discount and validity, and an optional buy-coupon entry with a one-time hot point. The
 * host calls setCouponInfo to fill the views and store the shown coupon and store entry in fields.
 * The debounced click handlers later hand those same objects to the OnClickListener set through
 * setOnClickListener. A buy tap also writes a cache flag that hides the hot point from the next
 * setCouponInfo call on.
 */
package com.cytavel.userbundle.business.wallet.home.b.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.cytavel.publicbundle.storage.CacheStore
import com.cytavel.rentcar.R
import com.cytavel.ui.util.DebouncedClickListener
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponStoreBean
import com.cytavel.userbundle.business.wallet.home.model.entity.CouponBean
import kotlinx.android.synthetic.main.user_wallet_view_coupon.view.*
import java.math.BigDecimal

class CouponView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private val TAG = "CouponView"
    /**
     * Holds the coupon last displayed by setCouponInfo; the coupon-layout tap forwards it to
     * goToUse only when it is non-null.
     */
    private var couponBean: CouponBean? = null
    /**
     * Holds the store entry last displayed by setCouponInfo; the buy tap forwards it to buyCoupon
     * only when it is non-null.
     */
    private var couponStore: CouponStoreBean? = null
    private var onClickListener: OnClickListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.user_wallet_view_coupon, this)
        walletCouponCountView.setOnClickListener(object : DebouncedClickListener() {
            override fun onNoDoubleClick(v: View) {
                onClickListener?.onAllCouponClick(v)
            }
        })

        couponLayout.setOnClickListener(object : DebouncedClickListener() {
            override fun onNoDoubleClick(v: View) {
                couponBean?.run {
                    onClickListener?.goToUse(this)
                }
            }
        })

        buyCouponLayout.setOnClickListener(object : DebouncedClickListener() {
            override fun onNoDoubleClick(v: View) {
                couponStore?.run {
                    onClickListener?.buyCoupon(this)
                }
                // Runs even when no store entry or listener is set, recording that the buy entry
                // was tapped so setCouponInfo hides the hot point on its later calls.
                saveLabelConfig()
            }
        })
    }

    /**
     * Reads the flag from a dedicated cache file; setCouponInfo shows the hot point only while
     * this returns false.
     */
    private fun getLabelConfig() =
        CacheStore.getInstance(context, "sp_user_wallet_buy_coupon_label_point").getBoolean("user_wallet_buy_coupon_label_point")

    private fun saveLabelConfig() =
        CacheStore.getInstance(context, "sp_user_wallet_buy_coupon_label_point").putBoolean("user_wallet_buy_coupon_label_point", true)

    /**
     * 金额券
     */
    private fun setAmountCoupon(couponThreshold: BigDecimal?, amount: String) {
        // A positive threshold marks a spend-threshold coupon, e.g. 100 shows the achieve_discount
        // text filled with 100; a null, zero or negative threshold hides the line.
        if (couponThreshold != null && couponThreshold > BigDecimal.ZERO) { //达到N元可优惠（满减券）
            maxDiscountView.visibility = View.VISIBLE
            maxDiscountView.text =
                context.resources.getString(R.string.achieve_discount, couponThreshold)
        } else { //无门槛券
            maxDiscountView.visibility = View.GONE
        }
        walletCouponMoneyView.text = amount
        moneyPrefixView.text = context.resources.getString(R.string.money_unit)
    }

    /**
     * 折扣券
     */
    private fun setDiscountCoupon(maxDiscountAmount: BigDecimal?, discount: String) {
        // A positive cap, e.g. 20, shows the max_discount text filled with 20; a null or
        // non-positive cap hides the line.
        if (maxDiscountAmount != null && maxDiscountAmount > BigDecimal.ZERO) {
            maxDiscountView.visibility = View.VISIBLE
            maxDiscountView.text =
                context.resources.getString(R.string.max_discount, maxDiscountAmount)
        } else { //无最高优惠限制
            maxDiscountView.visibility = View.GONE
        }
        walletCouponMoneyView.text = discount
        moneyPrefixView.text = context.resources.getString(R.string.discount_unit_1)
    }

    private fun setStartDataAndEndData(expireNotifyWords: String?, startData: String?, endData: String?) {
        // With no expiry notice, the validity range is shown in the normal color with dashes
        // turned into dots; a non-empty notice replaces the range and is drawn in the warning
        // color.
        if (expireNotifyWords.isNullOrEmpty()) {
            validityDateView.setTextColor(ContextCompat.getColor(context, R.color.color_P1))
            validityDateView.text = context.resources.getString(
                R.string.item_coupon_valid_cycle, startData?.replace("-", "."), endData?.replace(
                    "-", "."
                )
            )
        } else {
            validityDateView.setTextColor(ContextCompat.getColor(context, R.color.color_FF4749))
            validityDateView.text = expireNotifyWords
        }
    }

    /**
     * Fills every part of the card: the count text, the first coupon and the buy entry. The tap
     * callbacks read the fields this method sets, so it must run before they can forward anything.
     */
    fun setCouponInfo(
        count: Int, couponList: ArrayList<CouponBean>?, storeBean: CouponStoreBean?
    ) {
        //可用优惠卷(大于0展示个数)
        walletCouponCountView.text =
            if (count > 0) context.getString(R.string.user_str_coupon_number, count)
            else context.getString(R.string.user_str_coupon_all)

        //有优惠卷则展示第一张
        if (!couponList.isNullOrEmpty()) {
            val couponBean = couponList[0]
            Log.i(TAG, "couponBean == "+this.couponBean)
            couponLayout.visibility = View.VISIBLE
            titleView.text = couponBean.couponName
            // Type 2 goes to the discount layout; every other type value falls through to the
            // amount layout.
            if (couponBean.couponType == 2) { // 优惠券类型（2折扣券）
                //展示优惠信息
                setDiscountCoupon(couponBean.maxDiscountAmount, couponBean.discount.toString())
            } else {
                setAmountCoupon(couponBean.couponThreshold, couponBean.amount.toString())
            }

            setStartDataAndEndData(
                couponBean.expireNotifyWords, couponBean.startDate, couponBean.endDate
            )
            this.couponBean = couponBean
        } else {
            couponLayout.visibility = View.GONE
        }

        //展示去购买优惠劵信息
        if (storeBean == null) {
            buyCouponLayout.visibility = View.GONE
        } else {
            buyCouponLayout.visibility = View.VISIBLE
            buyCouponTitleView.text = storeBean.buttonText
            buyCouponMsgView.text = storeBean.buttonDesc
            // The hot point stays visible until saveLabelConfig has stored true.
            hotPointView.visibility = if (getLabelConfig()) View.GONE else View.VISIBLE
            this.couponStore = storeBean
        }
    }

    fun setOnClickListener(onClickListener: OnClickListener) {
        this.onClickListener = onClickListener
    }

    interface OnClickListener {
        fun onAllCouponClick(view: View)
        fun goToUse(coupon: CouponBean)
        fun buyCoupon(couponStore: CouponStoreBean)
    }
}
