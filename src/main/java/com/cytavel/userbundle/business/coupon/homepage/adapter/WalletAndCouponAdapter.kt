/*
 * Binds each CouponBean into a coupon card inside a BaseQuickAdapter list. convert hands every
 * item to bindCouponView. That method first sizes the card and its margins by whether the list
 * holds exactly one coupon. It then picks one display branch from propertyType, couponType and
 * discount. Third-party coupons show a logo and a copy button. The other branches show either a
 * free label or an amount in the DIN typeface, sized by setAdaptiveText. Because holders are
 * recycled, each branch sets the visibility of the money, prefix, free and logo views itself, and
 * a few shared fields are reset before branching.
 */
package com.cytavel.userbundle.business.coupon.homepage.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.rentcar.R
import com.cytavel.ui.model.entity.TypefacesType
import com.cytavel.ui.util.TypefaceCache as FontUtils
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.wallet.home.b.view.NewCouponView
import com.cytavel.userbundle.business.wallet.home.model.entity.CouponBean
import com.cytavel.userbundle.utils.GenderUtils
import java.math.BigDecimal

/**
 * Each row is inflated from user_item_home_page_coupon_and_card_new and bound from one CouponBean.
 */
class WalletAndCouponAdapter : BaseQuickAdapter<CouponBean, BaseViewHolder>(R.layout.user_item_home_page_coupon_and_card_new) {

    /**
     * End margin in dp used when the list has more than one card; with a single card,
     * cardMarginEndWide is used instead.
     */
    private var cardMarginEndDefault = 0.0f
    private val cardMarginEndWide = 8f
    /**
     * All the dp values here go through GenderUtils.dp2px before they reach layout params; for
     * example, 236 dp becomes a fixed pixel width for multi-card lists.
     */
    private val cardWidth = 236f
    private val dividerMarginStartWide = 68f
    private val dividerMarginStartNarrow = 62f
    private val dividerTopMarginWide = 75f
    private val dividerTopMarginNarrow = 69f
    private val titleMarginWide = 10f
    private val titleMarginNarrow = 6f
    /**
     * Both sizes are given to TextView.textSize, which reads them as sp.
     */
    private val smallTextSize = 20f
    private val largeTextSize = 26f
    /**
     * Text length at which the amount font may drop from 26 sp to 20 sp.
     */
    private val maxShortLength = 4

    /**
     * Called with the clicked coupon and its index in mData when the use button is tapped, except
     * on third-party coupons.
     */
    var goToUseListener: NewCouponView.OnClickListener? = null
    var currentPosition: Int = 0

    /** 加载 DIN Alternate 字体 */
    private fun loadDinTypeface(context: Context): Typeface? =
        FontUtils.getTypeface(context, TypefacesType.DIN_ALTERNATE)

    /** 长度>4→20sp；长度为4且不含 user_wallet_money_point→20sp；其余→26sp */
    private fun setAdaptiveText(context: Context, textView: TextView, text: String) {
        // Examples: "100" is 3 characters and gets 26 sp. "1000.5" is 6 characters and gets 20 sp.
        // A 4-character string gets 26 sp only if it contains the user_wallet_money_point string,
        // otherwise 20 sp.
        val size = when {
            text.length > maxShortLength -> smallTextSize
            text.length == maxShortLength && text.contains(context.getString(R.string.user_wallet_money_point)) -> largeTextSize
            text.length == maxShortLength -> smallTextSize
            else -> largeTextSize
        }
        textView.textSize = size
        textView.text = text
    }

    /** 自适应金额文本 */
    private fun setAmountText(context: Context, textView: TextView, amount: BigDecimal?) {
        // BigDecimal.toString keeps the scale. An amount of 10 is "10" (26 sp), but 10.00 is
        // "10.00", five characters, so it drops to 20 sp.
        setAdaptiveText(context, textView, amount.toString())
    }

    /** 根据是否只有一张卡片调整卡片宽度与各视图边距 */
    private fun bindCardLayout(context: Context, singleCard: Boolean, viewHolderView: View) {
        // A single card stretches to the parent width; otherwise every card gets the same fixed
        // 236 dp width, so several fit side by side.
        viewHolderView.findViewById<ConstraintLayout>(R.id.item_card)?.layoutParams?.apply {
            width = if (singleCard) ViewGroup.LayoutParams.MATCH_PARENT
            else GenderUtils.dp2px(context, cardWidth)
        }
        // Single card: 8 dp end margin. Several cards: 0 dp.
        viewHolderView.findViewById<ConstraintLayout>(R.id.item_card).setEndMargin(
            context, if (singleCard) cardMarginEndWide else cardMarginEndDefault
        )
        viewHolderView.findViewById<ImageView>(R.id.dividerView).setStartMargin(
            context, if (singleCard) dividerMarginStartWide else dividerMarginStartNarrow
        )
        viewHolderView.findViewById<View>(R.id.dividerTopView).setStartMargin(
            context, if (singleCard) dividerTopMarginWide else dividerTopMarginNarrow
        )
        // Title, validity date and use button share one start margin, so they stay aligned with
        // each other in both layouts.
        val titleMargin = if (singleCard) titleMarginWide else titleMarginNarrow
        viewHolderView.findViewById<TextView>(R.id.titleView).setStartMargin(context, titleMargin)
        viewHolderView.findViewById<TextView>(R.id.validityDateView).setStartMargin(context, titleMargin)
        viewHolderView.findViewById<TextView>(R.id.useView).setStartMargin(context, titleMargin)
    }

    /**
     * Does nothing when the view is null or its params are not MarginLayoutParams, so views
     * missing from a layout are skipped silently.
     */
    private fun View?.setStartMargin(context: Context, marginDp: Float) {
        (this?.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart = GenderUtils.dp2px(context, marginDp)
    }

    private fun View?.setEndMargin(context: Context, marginDp: Float) {
        (this?.layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd = GenderUtils.dp2px(context, marginDp)
    }

    /**
     * Puts the text on the system clipboard as an unlabeled plain-text clip, using the adapter's
     * mContext.
     */
    private fun copyToClipboard(text: String) {
        val cm = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(null, text)
        cm.setPrimaryClip(clip)
    }

    /**
     * A null item returns before any view is touched.
     */
    protected fun bindCouponView(helper: BaseViewHolder, item: CouponBean?) {
        item ?: return
        val viewHolderView = helper.itemView
        val context = viewHolderView.context
        // itemCount is the overridden getItemCount, so only coupons in mData count toward the
        // single-card check.
        val singleCard = itemCount == 1
        // Layout runs before the -99 check below, so special coupons get the card sizing but skip
        // all other binding, including the bold use button.
        bindCardLayout(context, singleCard, viewHolderView)
        //特殊券 -99
        if (item.couponType == -99) return
        //去使用
        viewHolderView.findViewById<TextView>(R.id.useView).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                // The index is looked up when the click happens, not at bind time. It is the first
                // element equal to the item, or -1 if the item is no longer in mData.
                goToUseListener?.goToUse(item, mData.indexOf(item))
            }
        })
        // Clearing the corner text and showing the validity view undoes state left by a recycled
        // holder. Each branch sets the corner only when cornerName is non-empty, and type 3 may
        // hide validity.
        viewHolderView.findViewById<TextView>(R.id.cornerView).text = null
        viewHolderView.findViewById<TextView>(R.id.validityDateView).visibility = View.VISIBLE
        // Order matters. propertyType 5 wins whatever the couponType. A type 2 coupon with a null
        // or negative discount matches no branch and keeps only the resets above.
        when {
            //第三方券
            item.propertyType != null && item.propertyType == 5 -> {
                //券名称
                if (!item.couponName.isNullOrEmpty()) viewHolderView.findViewById<TextView>(R.id.titleView).text =
                    item.couponName

                //显示券代码
                if (!item.couponCode.isNullOrEmpty()) viewHolderView.findViewById<TextView>(R.id.validityDateView).text =
                    "券号：" + item.couponCode

                // This label goes with the copy listener set below, which replaces the use
                // listener bound earlier on the same view.
                viewHolderView.findViewById<TextView>(R.id.useView).text = context.resources.getString(R.string.item_coupon_code_copy)
                if (!item.cornerName.isNullOrEmpty()) viewHolderView.findViewById<TextView>(R.id.cornerView).text =
                    item.cornerName
                //加载logo
                Glide.with(mContext).load(item.logo).placeholder(R.color.transparent).error(R.color.transparent)
                    .into(viewHolderView.findViewById<ImageView>(R.id.thirdCouponImageView))
                //隐藏金额，显示logo
                viewHolderView.findViewById<TextView>(R.id.walletCouponMoneyView).visibility = View.GONE
                // Third-party coupons show the Glide-loaded logo in place of the amount, its
                // prefix and the free label.
                viewHolderView.findViewById<TextView>(R.id.moneyPrefixView).visibility = View.GONE
                viewHolderView.findViewById<ImageView>(R.id.thirdCouponImageView).visibility = View.VISIBLE
                viewHolderView.findViewById<TextView>(R.id.walletCouponFreeView).visibility = View.GONE
                //第三方券的复制按钮
                viewHolderView.findViewById<TextView>(R.id.useView).setOnClickListener(object :
                    View.OnClickListener {
                    override fun onClick(view: View?) {
                        // The toast is shown before the copy call runs.
                        HMUIToast.toast(viewHolderView.context, "复制成功")
                        copyToClipboard(item.couponCode.toString())
                    }
                })
            }
            // compareTo is used because BigDecimal.equals also compares scale: 0.00 equals 0.0 is
            // false, but compareTo returns 0. This branch therefore catches every zero discount.
            item.couponType == 2 && item.discount != null && item.discount!!.compareTo(BigDecimal(0.0)) == 0 -> {
                if (!item.couponName.isNullOrEmpty()) viewHolderView.findViewById<TextView>(R.id.titleView).text =
                    item.couponName
                //显示时间
                if (!item.expireNotifyWords.isNullOrEmpty()) {
                    // The red color marks a coupon that has expiry words. The else branch must set
                    // color_P1 again, or a recycled view could stay red.
                    viewHolderView.findViewById<TextView>(R.id.validityDateView).setTextColor(
                        ContextCompat.getColor(viewHolderView.context, R.color.color_FF4749))
                    viewHolderView.findViewById<TextView>(R.id.validityDateView).text = item.expireNotifyWords
                } else {
                    viewHolderView.findViewById<TextView>(R.id.validityDateView).setTextColor(
                        ContextCompat.getColor(viewHolderView.context, R.color.color_P1))
                    // Each hyphen in the start and end dates becomes a dot before formatting with
                    // item_coupon_valid_cycle. A null date is passed on as null.
                    viewHolderView.findViewById<TextView>(R.id.validityDateView).text =
                        viewHolderView.context.resources.getString(
                            R.string.item_coupon_valid_cycle,
                            item.startDate?.replace("-", "."), item.endDate?.replace("-", ".")
                        )
                }
                viewHolderView.findViewById<ImageView>(R.id.thirdCouponImageView).visibility = View.GONE
                //去使用
                viewHolderView.findViewById<TextView>(R.id.useView).text = "去使用"
                // A zero-discount coupon shows the free label instead of an amount and a unit
                // prefix.
                viewHolderView.findViewById<TextView>(R.id.walletCouponFreeView).visibility = View.VISIBLE
                viewHolderView.findViewById<TextView>(R.id.walletCouponMoneyView).visibility = View.GONE
                viewHolderView.findViewById<TextView>(R.id.moneyPrefixView).visibility = View.GONE
                if (!item.cornerName.isNullOrEmpty()) viewHolderView.findViewById<TextView>(R.id.cornerView).text =
                    item.cornerName
            }
            // Type 1 shows item.amount with the money_unit prefix.
            item.couponType == 1 -> {
                if (!item.couponName.isNullOrEmpty()) viewHolderView.findViewById<TextView>(R.id.titleView).text =
                    item.couponName
                //去使用
                viewHolderView.findViewById<TextView>(R.id.useView).text = "去使用"
                //显示时间
                if (!item.expireNotifyWords.isNullOrEmpty()) {
                    viewHolderView.findViewById<TextView>(R.id.validityDateView).setTextColor(
                        ContextCompat.getColor(viewHolderView.context, R.color.color_FF4749))
                    viewHolderView.findViewById<TextView>(R.id.validityDateView).text = item.expireNotifyWords
                } else {
                    viewHolderView.findViewById<TextView>(R.id.validityDateView).setTextColor(
                        ContextCompat.getColor(viewHolderView.context, R.color.color_P1))
                    viewHolderView.findViewById<TextView>(R.id.validityDateView).text =
                        viewHolderView.context.resources.getString(
                            R.string.item_coupon_valid_cycle,
                            item.startDate?.replace("-", "."), item.endDate?.replace("-", ".")
                        )
                }
                viewHolderView.findViewById<TextView>(R.id.walletCouponFreeView).visibility = View.GONE
                viewHolderView.findViewById<ImageView>(R.id.thirdCouponImageView).visibility = View.GONE
                viewHolderView.findViewById<TextView>(R.id.walletCouponMoneyView).visibility = View.VISIBLE
                // The typeface is fetched from FontUtils on every bind, not held by the adapter.
                viewHolderView.findViewById<TextView>(R.id.walletCouponMoneyView).typeface = loadDinTypeface(viewHolderView.context)
                setAmountText(
                    viewHolderView.context,
                    viewHolderView.findViewById<TextView>(R.id.walletCouponMoneyView),
                    item.amount
                )
                viewHolderView.findViewById<TextView>(R.id.moneyPrefixView).visibility = View.VISIBLE
                viewHolderView.findViewById<TextView>(R.id.moneyPrefixView).text = viewHolderView.context.resources.getString(R.string.money_unit)
                if (!item.cornerName.isNullOrEmpty()) viewHolderView.findViewById<TextView>(R.id.cornerView).text =
                    item.cornerName
            }
            // Type 3 shows item.amount, and in place of the validity dates it shows a threshold
            // line.
            item.couponType == 3 -> {
                if (!item.couponName.isNullOrEmpty()) viewHolderView.findViewById<TextView>(R.id.titleView).text =
                    item.couponName
                //去使用
                viewHolderView.findViewById<TextView>(R.id.useView).text = "去使用"
                //显示门槛
                if (item.couponThreshold != null && item.couponThreshold!! >= BigDecimal.ZERO) {
                    // Shown only when the threshold is non-null and at least zero. A zero
                    // threshold still renders through achieve_discount.
                    viewHolderView.findViewById<TextView>(R.id.validityDateView).setTextColor(
                        ContextCompat.getColor(viewHolderView.context, R.color.color_P1))
                    viewHolderView.findViewById<TextView>(R.id.validityDateView).visibility = View.VISIBLE
                    viewHolderView.findViewById<TextView>(R.id.validityDateView).text =
                        viewHolderView.context.resources.getString(
                            R.string.achieve_discount, item.couponThreshold
                        )
                } else {
                    // The reset before the when makes this view visible again on the next bind.
                    viewHolderView.findViewById<TextView>(R.id.validityDateView).visibility = View.GONE
                }
                viewHolderView.findViewById<TextView>(R.id.walletCouponFreeView).visibility = View.GONE
                viewHolderView.findViewById<ImageView>(R.id.thirdCouponImageView).visibility = View.GONE
                viewHolderView.findViewById<TextView>(R.id.walletCouponMoneyView).visibility = View.VISIBLE
                viewHolderView.findViewById<TextView>(R.id.walletCouponMoneyView).typeface = loadDinTypeface(viewHolderView.context)
                setAmountText(
                    viewHolderView.context,
                    viewHolderView.findViewById<TextView>(R.id.walletCouponMoneyView),
                    item.amount
                )
                viewHolderView.findViewById<TextView>(R.id.moneyPrefixView).visibility = View.VISIBLE
                viewHolderView.findViewById<TextView>(R.id.moneyPrefixView).text = viewHolderView.context.resources.getString(R.string.money_unit)
                if (!item.cornerName.isNullOrEmpty()) viewHolderView.findViewById<TextView>(R.id.cornerView).text =
                    item.cornerName
            }
            // The > operator on BigDecimal uses compareTo, so 0.50 counts as positive and any form
            // of zero was already caught by the free branch.
            item.couponType == 2 && item.discount != null && item.discount!! > BigDecimal(0.0) -> {
                if (!item.couponName.isNullOrEmpty()) viewHolderView.findViewById<TextView>(R.id.titleView).text =
                    item.couponName
                //显示时间
                if (!item.expireNotifyWords.isNullOrEmpty()) {
                    viewHolderView.findViewById<TextView>(R.id.validityDateView).setTextColor(
                        ContextCompat.getColor(viewHolderView.context, R.color.color_FF4749))
                    viewHolderView.findViewById<TextView>(R.id.validityDateView).text = item.expireNotifyWords
                } else {
                    viewHolderView.findViewById<TextView>(R.id.validityDateView).setTextColor(
                        ContextCompat.getColor(viewHolderView.context, R.color.color_P1))
                    viewHolderView.findViewById<TextView>(R.id.validityDateView).text = viewHolderView.context.resources.getString(
                        R.string.item_coupon_valid_cycle,
                        item.startDate?.replace("-", "."), item.endDate?.replace("-", ".")
                    )
                }
                //去使用
                viewHolderView.findViewById<TextView>(R.id.useView).text = "去使用"
                viewHolderView.findViewById<TextView>(R.id.walletCouponFreeView).visibility = View.GONE
                viewHolderView.findViewById<ImageView>(R.id.thirdCouponImageView).visibility = View.GONE
                viewHolderView.findViewById<TextView>(R.id.walletCouponMoneyView).visibility = View.VISIBLE
                viewHolderView.findViewById<TextView>(R.id.walletCouponMoneyView).typeface = loadDinTypeface(viewHolderView.context)
                // This branch formats discount, not amount, and pairs it with the discount_unit_1
                // prefix instead of money_unit.
                setAmountText(
                    viewHolderView.context,
                    viewHolderView.findViewById<TextView>(R.id.walletCouponMoneyView),
                    item.discount
                )
                viewHolderView.findViewById<TextView>(R.id.moneyPrefixView).visibility = View.VISIBLE
                viewHolderView.findViewById<TextView>(R.id.moneyPrefixView).text = viewHolderView.context.resources.getString(R.string.discount_unit_1)
                if (!item.cornerName.isNullOrEmpty()) viewHolderView.findViewById<TextView>(R.id.cornerView).text =
                    item.cornerName
            }
        }
        // Reached by every bound item except null and -99 coupons, whatever branch ran.
        viewHolderView.findViewById<TextView>(R.id.useView).paint?.isFakeBoldText = true
    }

    /**
     * All binding goes through bindCouponView; the item is non-null here.
     */
    override fun convert(helper: BaseViewHolder, item: CouponBean) {
        bindCouponView(helper, item)
    }

    /**
     * Counts only the coupons in mData. bindCouponView relies on this for its single-card check.
     */
    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * Delegates unchanged, so all rows use the base adapter's view type.
     */
    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    /**
     * Delegates unchanged; rows are created from the layout passed to the constructor.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return super.onCreateViewHolder(parent, viewType)
    }
}
