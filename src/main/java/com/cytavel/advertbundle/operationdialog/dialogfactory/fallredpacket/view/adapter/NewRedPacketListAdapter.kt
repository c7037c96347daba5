/*
 * Binds a list of award entries into coupon-style rows for a list adapter built on
 * BaseQuickAdapter. For each row, convert first restores every variable view with resetRegion,
 * then applies the top or normal styling, the optional button style, and one award-type branch
 * that fills in an amount, a discount, an image or a full-width ad. The amount branches all go
 * through handleAmount, which picks the prefix and suffix from the unit and passes the text to
 * calcFontSize, which scales sizes from a 375-wide design to the screen width. Clicks go to the
 * listener set with setOnClickListener, and every bind is reported to mTopInter.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.adapter

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.ads.ext.dp2px
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.invisible
import com.cytavel.ads.ext.visible
import com.cytavel.ads.utils.DpUtils
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.AwardBean
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.StyleBean
import com.cytavel.android.component.logger.core.HbLogger
import com.cytavel.extension.ui.view.setVisible
import com.cytavel.hellobikeatlas.R
import com.cytavel.imageloader.ImageLoader
import com.cytavel.magiccube.utils.BorderHelper
import com.cytavel.publicbundle.log.LogUtils
import java.math.BigDecimal

/**
 * Click positions come from indexOf on this property, which returns the first entry equal to the
 * item, so if it is reassigned it must still match the rows being shown.
 */
class NewRedPacketListAdapter(var list: List<AwardBean>, var autoSendPrize: Boolean? = false) :
        BaseQuickAdapter<AwardBean, BaseViewHolder>(
                R.layout.ad_item_new_red_packet_award,
                list
        ) {
    private var mOnItemClickListener: OnItemClickListener? = null
    private var useBtn: StyleBean? = null //优惠券里的按钮样式
    /**
     * Design-unit sizes are scaled by screen width divided by this value; on a 1080 px wide
     * screen, 23 becomes 23 / 375 * 1080 = 66.24 px.
     */
    private var designWidth = 375F
    /**
     * Called at the end of every convert, so a row is reported again each time it is rebound while
     * scrolling.
     */
    var mTopInter: ReportInter? = null

    fun setOnClickListener(listener: OnItemClickListener) {
        mOnItemClickListener = listener
    }

    /**
     * The style is read during binding, so rows that are already bound keep their old look until
     * they are rebound.
     */
    fun bindUseBtn(style: StyleBean) {
        useBtn = style
    }

    override fun convert(helper: BaseViewHolder, item: AwardBean) {
        //item 内位置
        val itemPos = helper.adapterPosition
        helper.itemView.apply {
            // The listener is set again on every bind so that a recycled view points at its
            // current item.
            findViewById<FrameLayout>(R.id.tvGoToUse).setOnClickListener {
                mOnItemClickListener?.onItemClick(this@NewRedPacketListAdapter, it, list.indexOf(item))
            }
            //默认宽度
            findViewById<LinearLayout>(R.id.layout_money_container).layoutParams.width = 59.5f.switchSize(context).toInt()
            requestLayout()
        }
        helper.itemView.context.let {
            BorderHelper(it, helper.itemView.findViewById<LinearLayout>(R.id.couponTitleLayout)).setRadius(DpUtils.dp2px(6f))
        }
        // Views are recycled and the branches below only switch parts on, so everything is first
        // put back to its default state.
        resetRegion(helper.itemView)
        if (item.isTop)
            setTopCoupn(helper.itemView, item)
        else
            setNormalToUse(helper.itemView, item)

        //设置样式
        setDrawableFromStyle(helper.itemView.context,
                useBtn,
                helper.itemView.findViewById<TextView>(R.id.useBtn),
                isFill = true,
                defaultStartColor = R.color.ad_color_ff8e40,
                defaultEndColor = R.color.ad_color_ff4c3b,
                defaultColor = R.color.ad_color_ff4c3b)
        // Each branch shows only what its type needs and relies on resetRegion for the rest; any
        // type not listed falls back to the icon URL.
        when (item.awardType) {
            3 -> {
                //优惠券
                setCouponWithIntro(helper.itemView, item.worth, item.subheading, item.unit)
            }
            5 -> {
                //设置图片
                setImageResource(helper.itemView, R.drawable.ad_coupon_ridecard)
            }
            6, 7, 8 -> {
                setAwardWithUnit(helper.itemView, item.worth, item.unit)
            }
            2, 9 -> {
                // 折扣券
                setDisCount(helper.itemView, item.discount, item.unit, item.subheading)
            }
            // An ad hides the coupon content and makes the whole row clickable instead.
            0 -> {
                setAd(helper.itemView, item.adUrl, item)
            }
            1 -> {
                setAmount(helper.itemView, item.worth.toString(), item.subheading, item.unit)
            }
            else -> {
                setImage(helper.itemView, item.iconUrl)
            }
        }

        helper.itemView.findViewById<TextView>(R.id.title).text = item.propertyName
        // With no description the date stays invisible from resetRegion, which keeps its space in
        // the layout.
        item.effectiveDesc?.let {
            helper.itemView.findViewById<TextView>(R.id.validityDate).apply {
                visible()
                text = it
            }
        }

        mTopInter?.reportItemShowing(itemPos, item)
    }

    /**
     * A null style or a null view leaves the layout's own background untouched. If the background
     * is not a GradientDrawable, the cast throws, the error is only logged and the view keeps its
     * look. With isFill false, a 1 dp stroke in defaultColor is added.
     */
    private fun setDrawableFromStyle(context: Context, styleBean: StyleBean?, view: View?, isFill: Boolean = true,
                                     defaultStartColor: Int, defaultEndColor: Int, defaultColor: Int) {
        if (styleBean != null && view != null) {
            try {
                // mutate keeps the colour change from reaching other views that share the same
                // drawable state.
                val drawable = view.background.mutate() as GradientDrawable
                if (styleBean.isGradient()) {
                    // The elvis returns leave the whole method, so a style missing one of its
                    // colours changes nothing.
                    val startColor = ColorUtils.getColorValue(context, styleBean.backgroundStart ?: return, defaultStartColor)
                    val endColor = ColorUtils.getColorValue(context, styleBean.backgroundEnd ?: return, defaultEndColor)
                    drawable.setOrientation(if (styleBean.isHorizontal()) GradientDrawable.Orientation.LEFT_RIGHT
                    else GradientDrawable.Orientation.TOP_BOTTOM)
                    drawable.setColors(intArrayOf(startColor, endColor))
                } else {
                    drawable.setColor(ColorUtils.getColorValue(context, styleBean.backgroundPure ?: return, defaultColor))
                }
                // 非填充样式时加描边
                if (!isFill) {
                    drawable.setStroke(1.dp2px, ContextCompat.getColor(context, defaultColor))
                }
                view.background = drawable
            } catch (e: Exception) {
                HbLogger.error(e.message)
            }
        }
    }

    /**
     * With no link the image view stays hidden, as resetRegion left it.
     */
    private fun setImage(view: View, link: String?) {
        if (link == null) return
        view.findViewById<ImageView>(R.id.mark_iv).visible()
        ImageLoader.loadUrl(link, view.findViewById(R.id.mark_iv))
    }

    private fun setNormalToUse(view: View, item: AwardBean) {
        if (item.isShowGoToUseBtn) {
            view.findViewById<FrameLayout>(R.id.tvGoToUse).visible()
        } else {
            view.findViewById<FrameLayout>(R.id.tvGoToUse).gone()
        }
    }

    /**
     * A null amount hides the amount block and also skips the intro text.
     */
    private fun setCouponWithIntro(view: View, amount: BigDecimal?, intro: String?, unit: Int) {
        if (amount == null) {
            view.findViewById<LinearLayout>(R.id.layout_amount).setVisible(false)
            return
        } else {
            handleAmount(view, amount.toString(), unit)
        }

        intro ?: return
        view.findViewById<TextView>(R.id.intro_tv).visible()
        view.findViewById<TextView>(R.id.intro_tv).text = intro
    }

    private fun setAmount(view: View, amount: String, intro: String?, unit: Int) {
        handleAmount(view, amount, unit)
        intro ?: return
        view.findViewById<TextView>(R.id.intro_tv).visible()
        view.findViewById<TextView>(R.id.intro_tv).text = intro
    }

    private fun setDisCount(view: View, amount: BigDecimal?, unit: Int, intro: String?) {
        // A null discount becomes an empty string; calcFontSize then fails to parse it and falls
        // back to the scaled default size.
        handleAmount(view, "${amount ?: ""}", unit)

        intro ?: return
        view.findViewById<TextView>(R.id.intro_tv).visible()
        view.findViewById<TextView>(R.id.intro_tv).text = intro
    }

    private fun setAwardWithUnit(view: View, amount: BigDecimal?, unit: Int) {
        if (amount == null) {
            view.findViewById<LinearLayout>(R.id.layout_amount).setVisible(false)
        } else {
            handleAmount(view, amount.toString(), unit)
        }
    }

    private fun setLogicCoupon(view: View, amount: String?, intro: String?) {
        view.findViewById<LinearLayout>(R.id.layout_amount).visible()
        view.findViewById<TextView>(R.id.intro_tv).visible()
    }

    /**
     * 设置原始数据
     */
    private fun resetRegion(view: View) {
        view.findViewById<LinearLayout>(R.id.main_rl).visible()
        view.findViewById<ImageView>(R.id.ad_iv).gone()
        view.findViewById<LinearLayout>(R.id.layout_amount).gone()
        view.findViewById<TextView>(R.id.intro_tv).gone()
        view.findViewById<ImageView>(R.id.mark_iv).gone()
        view.findViewById<TextView>(R.id.validityDate).invisible()
        // calcFontSize changes the size of the amount text and the top style changes these
        // backgrounds, so a recycled row needs the defaults back.
        view.findViewById<TextView>(R.id.moneyAfterfix).textSize = 9f
        view.findViewById<LinearLayout>(R.id.coupon_info_ll).setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_W))
        view.findViewById<FrameLayout>(R.id.tvGoToUse).background = mContext.getDrawable(R.drawable.coupon_whitebg)
        view.findViewById<TextView>(R.id.money).textSize = 25f
        // This clears the whole-row click listener that setAd may have set on this view earlier.
        view.setOnClickListener(null)
    }

    /**
     * A top item gets its own info background, and when its button is shown, a different button
     * background than the white one set in resetRegion.
     */
    private fun setTopCoupn(view: View, item: AwardBean) {
        view.findViewById<LinearLayout>(R.id.coupon_info_ll).background = mContext.getDrawable(R.drawable.ad_shape_coupon_top)

        if (item.isShowGoToUseBtn) {
            view.findViewById<FrameLayout>(R.id.tvGoToUse).visible()
            view.findViewById<FrameLayout>(R.id.tvGoToUse).background = (mContext.getDrawable(R.drawable.coupon_yellowbg))
        } else {
            view.findViewById<FrameLayout>(R.id.tvGoToUse).gone()
        }
    }

    private fun setAd(view: View, url: String?, item: AwardBean) {
        // Without a URL the normal coupon content set up by resetRegion stays visible.
        if (url == null) return
        view.findViewById<LinearLayout>(R.id.main_rl).gone()
        view.findViewById<ImageView>(R.id.ad_iv).visible()
        ImageLoader.loadUrl(url, view.findViewById(R.id.ad_iv))

        // The adapter is passed through a qualified this, because plain this inside the lambda
        // would not refer to it.
        view.setOnClickListener {
            mOnItemClickListener?.onItemClick(this, view, list.indexOf(item))
        }
    }

    private fun setImageResource(view: View, id: Int) {
        view.findViewById<ImageView>(R.id.mark_iv).visible()
        view.findViewById<ImageView>(R.id.mark_iv).setImageResource(id)
    }

    //所有类型的两种样式在这里处理
    private fun handleAmount(itemView: View, amountStr: String, unit: Int) {
        itemView.findViewById<LinearLayout>(R.id.layout_amount).visible()
        val prefix = itemView.findViewById<TextView>(R.id.moneyPrefix)
        val amountTv = itemView.findViewById<TextView>(R.id.money)
        val suffix = itemView.findViewById<TextView>(R.id.moneyAfterfix)
        // Unit 1 shows a prefix, units 2 and 3 show a suffix, and any other unit shows neither.
        when (unit) {
            1 -> {//金额 元
                suffix.setVisible(false)
                prefix.setVisible(true)
                prefix.text = "¥"
                suffix.text = ""
            }
            2 -> {
                // 折扣 折
                prefix.setVisible(false)
                suffix.setVisible(true)
                prefix.text = ""
                suffix.text = "折"
            }
            3 -> {
                // （个）
                prefix.setVisible(false)
                suffix.setVisible(true)
                prefix.text = ""
                suffix.text = "个"
            }
            else -> {
                prefix.setVisible(false)
                suffix.setVisible(false)
                prefix.text = ""
                suffix.text = ""
            }
        }
        LogUtils.logInfoWithTag("fhpfhp", "amount = $amountStr unit = $unit")

        calcFontSize(amountTv, amountStr)
    }

    /**
     * For "1234.5" the split gives ["1234", "5"]; 1234 is below 10000, so the integer part is
     * drawn at 19 scaled units and ".5" at 14 through spans. For "50", the whole view is set to 23
     * scaled units in pixels. Text that cannot be read as an Int, such as an empty string or a
     * value beyond the Int range, uses the scaled defaultSize.
     */
    private fun calcFontSize(view: TextView, amountStr: String, defaultSize: Float = 25f) {

        if (amountStr.contains(".")) {
            val ss = amountStr.split(Regex("\\.")).dropLastWhile { it.isEmpty() }.toTypedArray()
            val textSize = try {
                when {
                    ss[0].toInt() < 1000 -> {
                        23f.switchSize(view.context)
                    }
                    ss[0].toInt() < 10000 -> {
                        19f.switchSize(view.context)
                    }
                    else -> {
                        15f.switchSize(view.context)
                    }
                }

            } catch (e: Throwable) {
                (e as java.lang.Throwable).printStackTrace()
                defaultSize.switchSize(view.context)
            }
            val biggerTextSize = textSize.toInt()
            val p = 14f.switchSize(view.context).toInt()

            val spannableString = SpannableStringBuilder(amountStr).apply {
                // The first span covers the integer digits and the second covers the dot plus the
                // fraction; for "1234.5" these are 0 to 4 and 4 to 6.
                this.setSpan(AbsoluteSizeSpan(biggerTextSize, false), 0, ss[0].length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                this.setSpan(AbsoluteSizeSpan(p, false), ss[0].length, ss[0].length + ss[1].length + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }

            view.text = spannableString

        } else {

            val textSize = try {
                when {
                    amountStr.toInt() < 1000 -> {
                        23f.switchSize(view.context)
                    }
                    amountStr.toInt() < 10000 -> {
                        19f.switchSize(view.context)
                    }
                    else -> {
                        15f.switchSize(view.context)
                    }
                }
            } catch (e: Throwable) {
                (e as java.lang.Throwable).printStackTrace()
                defaultSize.switchSize(view.context)
            }

            view.text = amountStr
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        }


    }

    /**
     * Converts a design-unit size to pixels using the current screen width.
     */
    private fun Float.switchSize(context: Context): Float {
        return this / designWidth * context.screenWidth()
    }

    private fun Context.screenWidth(): Int {
        // widthPixels follows the current orientation, so sizes come out larger in landscape.
        val metrics = resources.displayMetrics
        return metrics.widthPixels
    }

    /**
     * Receives each row bind with its adapter position and item.
     */
    interface ReportInter {
        fun reportItemShowing(position: Int, item: AwardBean)
    }
}
