/*
 * Binds one coupon from a coupon list into an inflated row layout and handles taps on it.
 * setupData stores the coupon, its tab and a business index, then refreshData fills in the rest of
 * the row. It sets the title, validity line and description, picks one of three price-area layouts
 * (free-order, copy-code, or amount/discount), attaches click listeners and finally applies the
 * usable or unusable look. Every bind rewrites the same child views, so each branch sets the
 * visibility and text it needs instead of relying on what an earlier bind left. Click handlers and
 * the asynchronous Glide icon callback read the item field when they run, so they follow the
 * latest bind.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.TextUtils
import android.util.AttributeSet
import android.util.SparseBooleanArray
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.cytavel.bundlelibrary.util.ImageLoader
import com.cytavel.publicbundle.logger.AppLogger
import com.cytavel.publicbundle.util.ClipboardUtil
import com.cytavel.publicbundle.utils.DensityUtil
import com.cytavel.rentcar.R
import com.cytavel.ui.model.entity.TypefacesType
import com.cytavel.ui.util.TypefaceCache as TypefaceUtil
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponItem
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponTabItem
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.getBusinessInfo
import com.cytavel.userbundle.business.coupon.mycoupon.tracker.CouponStatistics
import com.cytavel.userbundle.utils.AuthTracker
import java.math.BigDecimal
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The only public entry is setupData; until it is called, the inflated layout shows only its XML
 * defaults.
 */
class CouponAllItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    FrameLayout(context, attrs, defStyle) {

    /**
     * Kotlin runs init blocks and property initializers in textual order, so this runs before the
     * fields below are assigned; setupView must therefore not read them.
     */
    init {
        setupView(context)
    }

    private var item: CouponItem? = null
    private var couponTab: CouponTabItem? = null
    /**
     * Passed to statistics as businessIndex + 1, so 0 is reported as 1; a null index stays null in
     * the tracking call.
     */
    private var businessIndex: Int? = -1

    /**
     * Loads a remote port icon as a Bitmap and sets it as the title's right-hand drawable once
     * Glide delivers it, so the icon appears later than the rest of the row.
     */
    private fun initCouonItemIcon(url: String) {
        var drawable: Drawable?
        val boundItem = item
        val target = object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>?) {
                // Identity check: if setupData bound a different item while the load was pending,
                // the bitmap belongs to the old coupon and is dropped.
                if (item !== boundItem) return

                drawable = BitmapDrawable(resources, resource)
                // The bounds are fixed in pixels at 50 wide; the height is (47 / 78) * 50 = 30.13,
                // truncated to 30. setCompoundDrawables draws with the bounds already on the
                // drawable, so they must be set first.
                val rect = Rect(0, 0, 50, ((47 / 78f) * 50).toInt())
                drawable?.bounds = rect

                findViewById<TextView>(R.id.title).setCompoundDrawables(null, null, drawable, null)
            }
        }

        Glide.with(context).load(url).asBitmap().into(target)
    }

    /**
     * Returns true only while the current time lies in [start-day midnight, midnight after
     * end-day), so the end day counts in full. A null date, or text that fails to parse, returns
     * false. DateFormat.parse(String) may stop before the end of the text, so a trailing time part
     * after the date does not change the result.
     */
    private fun isInDate(s: String?, e: String?): Boolean {
        val calendar = Calendar.getInstance()
        val currentTime = System.currentTimeMillis()
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        if (s == null || e == null) return false
        try {
            val startDate = sdf.parse(s)
            calendar.time = sdf.parse(e)
            // Adding one day makes the end inclusive: an end of day D keeps the coupon in date
            // until the midnight that starts D + 1.
            calendar.add(Calendar.DATE, 1)
            val endDate = calendar.time

            if (currentTime >= startDate.time && currentTime < endDate.time) {
                return true
            }
        } catch (ex: ParseException) {
            AppLogger.e(ex.message)
        }
        return false
    }

    /**
     * A null item does nothing. Copy-code coupons use the same test as refreshData's third-party
     * layout. For them, the code goes to the clipboard and the fixed copycode event is tracked,
     * ignoring trackEvent. Other coupons either show a platform hint or open targetUrl, then track
     * trackEvent.
     */
    private fun onClick(trackEvent: String, item: CouponItem?) {
        if (item == null) {
            return
        }

        val tagName = couponTab?.couponTabName ?: ""

        // Tracking params always carry the tab name, an empty string when there is no tab;
        // business info entries are merged in when present.
        val params = hashMapOf<String, Any?>("tabname" to tagName)
        val businessInfo = item.getBusinessInfo()
        businessInfo?.let { params.putAll(it) }

        if (couponTab?.couponTabCode == 2 || item.propertyType==5) {
            if (ClipboardUtil.copy(context, item.couponCode)) {
                HMUIToast.toast(context, context.resources.getString(R.string.item_gift_coupon_copy_success))
            }
            AuthTracker.trackClick(
                "market",
                "market_wallet_couponlist",
                "market_wallet_couponlist_copycode",
                params
            )
        } else {
            // Port 3 and port 2 only show a hint toast and open nothing; any other port hands
            // targetUrl to ImageLoader, and a null URL skips that step.
            when(item.usePort){
                3-> {
                    HMUIToast.toast(context, context.getString(R.string.user_str_coupon_wechat_msg))
                }
                2->{
                    HMUIToast.toast(context, context.getString(R.string.user_str_coupon_ali_msg))
                }
                else->{
                    item.targetUrl?.let {
                        ImageLoader.with(context).url(it).start()
                    }
                }
            }

            AuthTracker.trackClick("market", "market_wallet_couponlist", trackEvent, params)
        }

    }

    /**
     * Reads all fields from the current item; each value falls back to an alternative field when
     * the preferred one is null or empty.
     */
    private fun refreshData() {

        findViewById<TextView>(R.id.title).text = if (item?.name.isNullOrEmpty()) {
            item?.couponName
        } else {
            item?.name
        }


        // startTime is preferred over startDate, and validDate over endDate; the chosen pair
        // drives both the validity text and the in-date check for the description.
        val startDate = if (item?.startTime.isNullOrEmpty()) {
            item?.startDate
        } else {
            item?.startTime
        }

        val endDate = if (item?.validDate.isNullOrEmpty()) {
            item?.endDate
        } else {
            item?.validDate
        }

        when {
            item?.isFreeOrderCoupon == true -> setFreeOrderCouponInfo(item)
            couponTab?.couponTabCode == 2||item?.propertyType==5 ->  item?.let { setThirdCouponInfo(it) }
            else -> item?.let { setBusinessCouponInfo(it) }
        }

        val validityDate = findViewById<TextView>(R.id.validityDate)
        setStartTimeAndEndTime(validityDate, item?.expireNotifyWords, startDate, endDate)
        // Called on every bind, before setDesc replaces the text.
        findViewById<ExpandableTextView>(R.id.expandableText).setIsNewFlag(true)
        // Outside the date range, which includes expired and undated coupons, the description is
        // replaced by the "not yet in force" string.
        setDesc(findViewById(R.id.expandableText), item?.desc, startDate, endDate)

        // Listeners are replaced on every bind and read the item field at click time, so they act
        // on the latest bound coupon.
        findViewById<FrameLayout>(R.id.couponTitleLayout).setOnClickListener {
            this@CouponAllItemView.onClick("market_wallet_couponlist_coupon", item)
            CouponStatistics.trackCouponClick(
                item?._indexView,
                businessIndex?.plus(1),
                couponTab?.couponTabName,
                item?.businessName
            )
        }


        findViewById<TextView>(R.id.tvGoToUse).setOnClickListener {
            onClick("market_wallet_couponlist_usecoupin", item)
            CouponStatistics.trackGoToUseClick(
                item?._indexView,
                businessIndex?.plus(1),
                couponTab?.couponTabName,
                item?.businessName
            )
        }

        // Flips the item's expand flag; with a null item nothing changes.
        findViewById<FrameLayout>(R.id.couponDescLayout).setOnClickListener {
            item?.let {
                it.expand = !it.expand
            }
        }

        // Must run after the layout branch above, because it overrides the visibility that branch
        // gave tvGoToUse.
        item?.let { setState(it.isUsable) }
    }


    /**
     * Sizes and splits a plain decimal string into integer and decimal views, sized by digit count
     * (length minus the dot). With a dot: up to 4 digits gives 28sp and one decimal digit ("12.50"
     * shows "12" and ".5"); 5 digits gives 22sp and one digit ("123.45" shows "123" and ".4");
     * more than 5 gives 22sp and no decimals ("1234.56" shows "1234"). Extra decimal digits are
     * cut off, not rounded. The textSize setter takes sp.
     */
    private fun setAmount(amount: String) {
        this@CouponAllItemView.findViewById<TextView>(R.id.money).typeface =
                TypefaceUtil.getTypeface(context, TypefacesType.DIN_ALTERNATE)

        if (amount.contains(".")) {
            val str = amount.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            AppLogger.d("Coupon", "amount.length:" + amount.length + "  amount[0].lenght:" + amount[0])
            if (amount.length - 1 <= 4) {
                this@CouponAllItemView.findViewById<TextView>(R.id.money).textSize = 28f
                this@CouponAllItemView.findViewById<TextView>(R.id.money).text = str[0]
                this@CouponAllItemView.findViewById<TextView>(R.id.moneyDecimal).text = ".".plus(str[1][0])
            } else if ((amount.length - 1 > 5)) {
                this@CouponAllItemView.findViewById<TextView>(R.id.money).textSize = 22f
                this@CouponAllItemView.findViewById<TextView>(R.id.money).text = str[0]
                this@CouponAllItemView.findViewById<TextView>(R.id.moneyDecimal).text = ""
            } else {
                this@CouponAllItemView.findViewById<TextView>(R.id.money).textSize = 22f
                this@CouponAllItemView.findViewById<TextView>(R.id.money).text = str[0]
                this@CouponAllItemView.findViewById<TextView>(R.id.moneyDecimal).text = ".".plus(str[1][0])
            }
        } else {
            // Without a dot, up to four digits stay at 28sp and "10000" drops to 22sp; the decimal
            // view is always cleared here.
            if (amount.length <= 4) {
                this@CouponAllItemView.findViewById<TextView>(R.id.money).textSize = 28f
            } else {
                this@CouponAllItemView.findViewById<TextView>(R.id.money).textSize = 22f
            }
            this@CouponAllItemView.findViewById<TextView>(R.id.money).text = amount
            this@CouponAllItemView.findViewById<TextView>(R.id.moneyDecimal).text = ""
        }

        this@CouponAllItemView.findViewById<TextView>(R.id.moneySuffix).text =
                context.resources.getString(R.string.money_unit)
        // Nudges the currency suffix up by 1.5dp, converted to pixels for translationY.
        this@CouponAllItemView.findViewById<TextView>(R.id.moneySuffix).translationY =
                DensityUtil.dp2px(context, -1.5f).toFloat()
    }

    /**
     * The threshold line shows only for a value above zero; null, zero or negative hides it. A
     * null amount skips setAmount entirely.
     */
    private fun setAmountCoupon(couponThreshold: BigDecimal?, amount: BigDecimal?) {
        if (couponThreshold != null && couponThreshold > BigDecimal.ZERO) {
            findViewById<TextView>(R.id.maxDiscount).visibility = View.VISIBLE
            findViewById<TextView>(R.id.maxDiscount).text = context.resources.getString(
                    R.string.achieve_discount, couponThreshold
            )
        } else {
            findViewById<TextView>(R.id.maxDiscount).visibility = View.GONE
        }

        amount?.let {
            // toPlainString avoids exponent form, so an amount of 1E+2 reaches setAmount as "100"
            // rather than "1E+2".
            setAmount(amount.toPlainString())
        }
    }

    /**
     * Shows the amount area and hides the logo. It restores moneyDecimal, which the free-order
     * layout hides, and labels the button "go to use". Either calculate type 2 or coupon type 2
     * selects the discount display.
     */
    private fun setBusinessCouponInfo(coupon: CouponItem) {
        this@CouponAllItemView.findViewById<RelativeLayout>(R.id.layout_amount).visibility = View.VISIBLE
        this@CouponAllItemView.findViewById<ImageView>(R.id.ivLogo).visibility = View.GONE
        this@CouponAllItemView.findViewById<TextView>(R.id.moneyDecimal).visibility = View.VISIBLE

        val goToUseButton = this@CouponAllItemView.findViewById<TextView>(R.id.tvGoToUse)
        goToUseButton.visibility = View.VISIBLE
        goToUseButton.text = goToUseButton.context.resources.getString(R.string.goto_use)
        if (coupon.couponCalculateType == 2 || coupon.couponType == 2) {
            setDiscountCoupon(coupon.maxDiscountAmount, coupon.discount)
        } else {
            setAmountCoupon(coupon.couponThreshold, coupon.amount)
        }
        setPlatformStatus(coupon.usePort)
    }

    private fun setDesc(expandableText: ExpandableTextView, desc: String?, startTime: String?, endTime: String?) {
        if (isInDate(startTime, endTime)) {
            expandableText.setText(desc,SparseBooleanArray(), 0)
        } else {
            expandableText.setText(expandableText.context.resources.getString(R.string.user_str_not_yet_in_force))
        }
    }

    /**
     * Unlike setAmount, this keeps every decimal digit ("8.5" shows "8" and ".5"). Kotlin's split
     * with a String delimiter is literal, so "." needs no escaping here.
     */
    private fun setDiscount(discount: String) {
        if (discount.contains(".")) {
            val str = discount.split(".").dropLastWhile { it.isEmpty() }.toTypedArray()
            this@CouponAllItemView.findViewById<TextView>(R.id.money).text = str[0]
            this@CouponAllItemView.findViewById<TextView>(R.id.moneyDecimal).text = ".".plus(str[1])
        } else {
            this@CouponAllItemView.findViewById<TextView>(R.id.money).text = discount
            this@CouponAllItemView.findViewById<TextView>(R.id.moneyDecimal).text = ""
        }

        this@CouponAllItemView.findViewById<TextView>(R.id.moneySuffix).text =
                context.resources.getString(R.string.discount_unit_1)
        this@CouponAllItemView.findViewById<TextView>(R.id.moneySuffix).translationY =
                DensityUtil.dp2px(context, -1.5f).toFloat()
    }

    /**
     * Same rule as the threshold: the cap line shows only when maxDiscountAmount is above zero,
     * and a null discount leaves the number views untouched.
     */
    private fun setDiscountCoupon(maxDiscountAmount: BigDecimal?, discount: BigDecimal?) {
        if (maxDiscountAmount != null && maxDiscountAmount > BigDecimal.ZERO) {
            findViewById<TextView>(R.id.maxDiscount).visibility = View.VISIBLE
            findViewById<TextView>(R.id.maxDiscount).text = context.resources.getString(
                    R.string.max_discount, maxDiscountAmount
            )
        } else {
            findViewById<TextView>(R.id.maxDiscount).visibility = View.GONE
        }
        discount?.let { setDiscount(discount.toPlainString()) }

    }

    /**
     * Replaces the number with a fixed free-order string at 22sp. It hides the cap line and
     * decimal, clears the suffix, and keeps the button and port icon of the normal layout.
     */
    private fun setFreeOrderCouponInfo(coupon: CouponItem?) {
        coupon?.let {
            this@CouponAllItemView.findViewById<RelativeLayout>(R.id.layout_amount).visibility = View.VISIBLE
            this@CouponAllItemView.findViewById<ImageView>(R.id.ivLogo).visibility = View.GONE
            this@CouponAllItemView.findViewById<TextView>(R.id.maxDiscount).visibility = View.GONE
            // setBusinessCouponInfo sets moneyDecimal back to visible.
            this@CouponAllItemView.findViewById<TextView>(R.id.moneyDecimal).visibility = View.GONE
            this@CouponAllItemView.findViewById<TextView>(R.id.moneySuffix).text = ""
            val goToUseButton = this@CouponAllItemView.findViewById<TextView>(R.id.tvGoToUse)
            goToUseButton.visibility = View.VISIBLE
            goToUseButton.text = goToUseButton.context.resources.getString(R.string.goto_use)
            this@CouponAllItemView.findViewById<TextView>(R.id.money).text =
                    context.resources.getString(R.string.discount_free_order)
            this@CouponAllItemView.findViewById<TextView>(R.id.money).textSize = 22f
            setPlatformStatus(coupon.usePort)
        }
    }

    /**
     * Port 1 uses a bundled icon at its intrinsic size. Ports 2 and 3 load remote icons. Any other
     * value clears the title drawable.
     */
    private fun setPlatformStatus(usePort: Int) {
        when (usePort) {
            1 -> {
                val drawable = ContextCompat.getDrawable(context, R.drawable.icon_coupon_app_port)
                // getMinimumWidth/Height fall back to the intrinsic size, so the bundled icon
                // keeps its natural dimensions.
                drawable?.let { it.bounds = Rect(0, 0, it.minimumWidth, it.minimumHeight) }
                findViewById<TextView>(R.id.title).setCompoundDrawables(null, null, drawable, null)
            }
            // The remote load is asynchronous, so the drawable appears only when Glide delivers
            // the bitmap.
            2 ->
                    initCouonItemIcon("https://static.example/icon_coupon_ali_port_userbundle.png")

            3 ->
                    initCouonItemIcon("https://static.example/icon_coupon_wechat_port_userbundle.png")

            else -> findViewById<TextView>(R.id.title).setCompoundDrawables(null, null, null, null)
        }
    }

    /**
     * Each branch resets colour, padding, text size and background together, because a previous
     * bind may have left the other style on this reused view.
     */
    private fun setStartTimeAndEndTime(
            validityDate: TextView,
            expireNotifyWords: String?,
            startTime: String?,
            endTime: String?
    ) {
        // Expiry warning style: red text on the expire background, with 4dp side padding and half
        // of that, 2dp, at the bottom, using the 11sp dimension.
        if (!expireNotifyWords.isNullOrEmpty()) {
            val padding = DensityUtil.dp2px(validityDate.context, 4f)

            validityDate.setTextColor(ContextCompat.getColor(validityDate.context, R.color.user_color_F72626))
            validityDate.setPadding(padding, 0, padding, padding / 2)
            validityDate.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    validityDate.resources.getDimensionPixelSize(R.dimen.hmui_size_11sp).toFloat()
            )
            validityDate.setBackgroundDrawable(
                    ContextCompat.getDrawable(
                            validityDate.context,
                            R.drawable.user_coupon_expire_bg
                    )
            )
            validityDate.text = expireNotifyWords

        } else {
            validityDate.setTextColor(
                    ContextCompat.getColor(
                            validityDate.context,
                            R.color.user_color_99242729
                    )
            )
            validityDate.setPadding(0, 0, 0, 0)
            validityDate.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    validityDate.resources.getDimensionPixelSize(R.dimen.hmui_size_12sp).toFloat()
            )
            validityDate.setBackgroundDrawable(null)
            // Dates have "-" replaced by "." for display; an empty start date is passed as "".
            validityDate.text = validityDate.context.resources.getString(
                    R.string.item_coupon_valid_cycle,
                    if (TextUtils.isEmpty(startTime)) "" else startTime?.replace("-", "."),
                    endTime?.replace("-", ".")
            )

            // Measured after the 12sp size is applied, as the unwrapped single-line width of the
            // text in pixels.
            val contentWidth = Layout.getDesiredWidth(validityDate.text.toString(), validityDate.paint)

            // Switch to the alternative format when the text does not fit on the laid-out line
            validityDate.post {
                if (validityDate.layout != null && contentWidth > validityDate.layout.width) {
                    validityDate.text = validityDate.context.resources.getString(
                            R.string.item_coupon_valid_cycle1,
                            if (TextUtils.isEmpty(startTime)) "" else startTime?.replace("-", "."),
                            endTime?.replace("-", ".")
                    )
                }
            }

        }
    }

    /**
     * The unusable look dims the business block to half opacity and removes the button. The usable
     * look keeps INVISIBLE, which the no-copy third-party case uses to hold the button's space,
     * and otherwise shows it.
     */
    private fun setState(isUsable: Boolean) {
        if (isUsable) {
            findViewById<LinearLayout>(R.id.layoutCouponBusiness).alpha = 1f
            findViewById<TextView>(R.id.tvGoToUse).let { if (it.visibility != View.INVISIBLE) it.visibility = View.VISIBLE }
        } else {
            findViewById<LinearLayout>(R.id.layoutCouponBusiness).alpha = 0.5f
            findViewById<TextView>(R.id.tvGoToUse).visibility = View.GONE

        }
    }

    /**
     * Hides the amount area and shows the coupon logo instead. Glide's into(ImageView) replaces
     * any earlier request on that view.
     */
    private fun setThirdCouponInfo(coupon: CouponItem) {
        this@CouponAllItemView.findViewById<RelativeLayout>(R.id.layout_amount).visibility = View.GONE
        this@CouponAllItemView.findViewById<ImageView>(R.id.ivLogo).visibility = View.VISIBLE
        Glide.with(context).load(coupon.logo).fitCenter().dontAnimate().into(findViewById<ImageView>(R.id.ivLogo))

        // activityType -99 turns the button into a copy action and shows the coupon code; any
        // other value shows the activity prompt with the button hidden.
        if (coupon.activityType == -99) {
            val goToUseButton = this@CouponAllItemView.findViewById<TextView>(R.id.tvGoToUse)
            goToUseButton.visibility = View.VISIBLE
            goToUseButton.text = goToUseButton.context.resources.getString(R.string.item_gift_coupon_copy)
            with(this@CouponAllItemView.findViewById<TextView>(R.id.maxDiscount)) {
                visibility = View.VISIBLE
                text = resources.getString(R.string.item_gift_coupon_number, coupon.couponCode)
            }
        } else {
            val goToUseBtnHidden = this@CouponAllItemView.findViewById<TextView>(R.id.tvGoToUse)
            // INVISIBLE rather than GONE keeps the button's space in the row; setState leaves this
            // value unchanged for usable coupons.
            goToUseBtnHidden.visibility = View.INVISIBLE
            goToUseBtnHidden.text = null

            val maxDiscountHint = this@CouponAllItemView.findViewById<TextView>(R.id.maxDiscount)
            maxDiscountHint.visibility = View.VISIBLE
            maxDiscountHint.text = coupon.activityPrompt

        }
        // These coupons never carry a port icon, so any drawable from a previous bind is removed.
        findViewById<TextView>(R.id.title).setCompoundDrawables(null, null, null, null)
    }

    private fun setupView(context: Context) {
        // attachToRoot = true adds the inflated views as children of this FrameLayout, which all
        // later findViewById calls rely on.
        LayoutInflater.from(context).inflate(R.layout.user_item_coupon_v3_level2, this, true)
    }

    /**
     * Can be called repeatedly on the same view; each call replaces the bound coupon, tab and
     * index before the full refresh.
     */
    fun setupData(couponItem: CouponItem, couponTabItem: CouponTabItem, businessIndex: Int?) {
        this.item = couponItem
        this.couponTab = couponTabItem
        this.businessIndex = businessIndex
        refreshData()
    }
}
