/*
 * Binds each coupon row of a list: convert hands the row to bindView, which fills the corner
 * label, title, validity line and description, then picks one of three layouts: free-order text, a
 * merchant logo (tab code 2 or property type 5), or an amount or discount figure. Rows are
 * recycled, so each of these branches sets the visibility of the shared amount, logo and action
 * views itself. setUsableState runs after the branch so it can dim the row and hide the action.
 * Title and action clicks go through handleCouponAction, which copies a code, shows a toast or
 * loads a target URL and then sends tracking events.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.adapter

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.TextUtils
import android.util.SparseBooleanArray
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.bundlelibrary.util.ImageLoader
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.publicbundle.logger.AppLogger
import com.cytavel.publicbundle.util.ClipboardUtil
import com.cytavel.publicbundle.utils.DensityUtil
import com.cytavel.rentcar.R
import com.cytavel.ui.model.entity.TypefacesType
import com.cytavel.ui.util.TypefaceCache as TypefaceHelper
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponItem
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponTabItem
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.getBusinessInfo
import com.cytavel.userbundle.business.coupon.mycoupon.tracker.CouponStatistics
import com.cytavel.userbundle.business.coupon.mycoupon.view.ExpandableTextView
import com.cytavel.userbundle.utils.AuthTracker

import java.math.BigDecimal
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlin.jvm.internal.Ref

class CouponAdapterV2(val context: Context, private var couponTabItem: CouponTabItem,
                      private val parentIndex: Int) : BaseQuickAdapter<CouponItem, BaseViewHolder>(R.layout.user_item_coupon_v2) {

    /**
     * Fills one recycled row from an item; every field it writes must be written on every call, or
     * a value from the row's previous item would stay visible.
     */
    protected fun bindView(holder: BaseViewHolder?, item: CouponItem?) {


        holder?.itemView?.run {
            // Keeps the item on the view so code holding only the view can find the item it shows.
            tag = item

            bindLabel(this, item?.cornerName)
            // Shows name, and falls back to couponName only when name is null or empty.
            findViewById<TextView>(androidx.room.R.id.title).text = if (item?.name.isNullOrEmpty()) item?.couponName else item?.name

            // startTime and validDate win when present; startDate and endDate are the fallbacks,
            // and these pairs feed both the validity line and the in-force check.
            val startDate = if (item?.startTime.isNullOrEmpty()) item?.startDate else item?.startTime
            val endDate = if (item?.validDate.isNullOrEmpty()) item?.endDate else item?.validDate

            // Branches are tested in order, so a free-order coupon gets the free-order layout even
            // on tab code 2 or with property type 5.
            when {
                item?.isFreeOrderCoupon == true -> {
                    item?.let { bindFreeOrder(this, it) }
                }
                // Same condition as in handleCouponAction, so logo rows are also the rows whose
                // click copies a code.
                couponTabItem.couponTabCode == 2 || item?.propertyType == 5 -> {
                    item?.let { bindCouponLogo(this, it) }
                }
                else -> {
                    item?.let { bindDiscountAmount(this, it) }

                }
            }

            bindValidity(findViewById<TextView>(R.id.validityDate), item?.expireNotifyWords, startDate, endDate)
            findViewById<ExpandableTextView>(R.id.expandableText).setIsNewFlag(CouponStatistics.isMember(this@CouponAdapterV2.context))
            // The adapter position is passed along with the text; the date check decides whether
            // the real description or a not-yet-in-force notice is shown.
            bindDesc(findViewById<ExpandableTextView>(R.id.expandableText), holder.adapterPosition, item?.desc, startDate, endDate)

            findViewById<FrameLayout>(R.id.couponTitleLayout).setOnClickListener {
                handleCouponAction("market_wallet_couponlist_coupon", item)

                // Membership is read again at click time, not at bind time; members are tracked
                // with the business name, others with the tab name.
                val isMember = CouponStatistics.isMember(this@CouponAdapterV2.context)
                if (isMember) {
                    CouponStatistics.showCouponDetailViewEvent(item?._indexView, null, item?.businessName, null)
                } else {
                    CouponStatistics.showCouponDetailViewEvent(item?._indexView,
                            couponTabItem.couponTabName)
                }
            }

            findViewById<TextView>(R.id.tvGoToUse).setOnClickListener {
                handleCouponAction("market_wallet_couponlist_usecoupin", item)

                val isMember = CouponStatistics.isMember(this@CouponAdapterV2.context)
                if (isMember) {
                    CouponStatistics.clickGoToUseEvent(item?._indexView, null, item?.businessName, null)
                } else {
                    CouponStatistics.clickGoToUseEvent(item?._indexView,
                            couponTabItem.couponTabName)
                }
            }

            // Flips the item's expand flag and rebinds the row, so the new state reaches the views
            // through a fresh bindView pass.
            findViewById<FrameLayout>(R.id.couponDescLayout).setOnClickListener {
                item?.run { expand = !expand }
                notifyItemChanged(holder.adapterPosition)
            }

            // Runs after the layout branch on purpose, so it overrides the action button
            // visibility those branches just set.
            if (item != null) {
                setUsableState(this, item.isUsable)
            }

            // Sent on every bind, so a row rebound after a description tap reports a fresh
            // exposure with its current position.
            val exposeEvent = ExposeEvent("platform", "APP_platformcoupon", "coupon_SKU", "coupon_SKU", 1)
            exposeEvent.putBusinessInfo("tab_name", couponTabItem.couponTabName)
            exposeEvent.putBusinessInfo("content_rank", holder.adapterPosition.toString())
            exposeEvent.putBusinessInfo("coupon_batch", item?.guid)
            exposeEvent.putBusinessInfo("coupon_name", item?.couponNameSafely)
            UbtTracker.getInstance().track(exposeEvent)
        }
    }

    /**
     * Unusable rows are drawn at half opacity and lose the action button.
     */
    private fun setUsableState(view: View, isUsable: Boolean) {
        if (isUsable) {
            view.findViewById<LinearLayout>(R.id.layoutCouponBusiness).alpha = 1f
            // A button left INVISIBLE by bindCouponLogo keeps that state, so a logo row without a
            // copy action keeps its empty slot instead of showing an empty button.
            view.findViewById<TextView>(R.id.tvGoToUse).let { if (it.visibility != View.INVISIBLE) it.visibility = View.VISIBLE }
        } else {
            view.findViewById<LinearLayout>(R.id.layoutCouponBusiness).alpha = 0.5f
            view.findViewById<TextView>(R.id.tvGoToUse).visibility = View.GONE
        }
    }

    /**
     * With no expiry warning, shows a plain grey date range and resets the padding, size and
     * background a warning may have left on this recycled view; otherwise shows the warning in red
     * on a badge.
     */
    private fun bindValidity(view: TextView, expireNotifyWords: String?, startDate: String?,
                             endDate: String?) {
        if (expireNotifyWords.isNullOrEmpty()) {
            view.setTextColor(ContextCompat.getColor(view.context, R.color.user_color_99242729))
            view.setPadding(0, 0, 0, 0)
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.context.resources.getDimensionPixelSize(R.dimen.hmui_size_12sp).toFloat())
            view.background = null
            view.text = view.context.resources
                    .getString(R.string.item_coupon_valid_cycle, if (TextUtils.isEmpty(startDate)) "" else startDate?.replace("-", "."), endDate?.replace("-", "."))
            // Measured with the 12sp paint just set, so it matches the text as it will be drawn.
            val desiredWidth = Layout.getDesiredWidth(view.text.toString(), view.paint)
            // Switch to the alternative format when the text is wider than the laid-out view
            view.post {
                // The layout exists only after a layout pass, which is why the check is posted; if
                // it is still null, the first format stays.
                if (null != view.layout && desiredWidth > view.layout.width) {
                    view.text = view.context.resources
                            .getString(R.string.item_coupon_valid_cycle1, if (TextUtils.isEmpty(startDate)) "" else startDate?.replace("-", "."), endDate?.replace("-", "."))
                }
            }
        } else {
            val padding = DensityUtil.dp2px(view.context, 4f)
            view.setTextColor(ContextCompat.getColor(view.context, R.color.user_color_F72626))
            // Horizontal padding is 4dp and bottom padding is half of it, 2dp in pixels rounded
            // down by the integer division.
            view.setPadding(padding, 0, padding, padding / 2)
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.context.resources.getDimensionPixelSize(R.dimen.hmui_size_11sp).toFloat())
            view.background = ContextCompat.getDrawable(view.context, R.drawable.user_coupon_expire_bg)
            view.text = expireNotifyWords
        }
    }

    /**
     * A fresh SparseBooleanArray is passed on each bind, so nothing in it carries over from an
     * earlier item.
     */
    private fun bindDesc(view: ExpandableTextView, position: Int, internalDesc: String?,
                         startDate: String?, endDate: String?) {
        if (isDateInForce(startDate, endDate)) {
            view.setText(internalDesc, SparseBooleanArray(), position)
        } else {
            view.setText(view.context.resources.getString(R.string.user_str_not_yet_in_force))
        }
    }

    /**
     * Does nothing for a null item; otherwise it performs the click action and then sends one
     * analytics call and one UBT event.
     */
    private fun handleCouponAction(pageName: String, item: CouponItem?) {
        item ?: return
        // Starts with the tab name, empty when null; business info entries added after it replace
        // a tabname key if they have one.
        val itemMap = hashMapOf("tabname" to (couponTabItem.couponTabName ?: ""))
        val businessInfo = item.getBusinessInfo()
        if (businessInfo != null) {
            itemMap.putAll(businessInfo)
        }

        var opPageName = pageName
        when {
            couponTabItem.couponTabCode == 2 || item.propertyType == 5 -> {
                // The toast appears only when the copy reports success, but the page name switches
                // to the copy-code name either way.
                if (ClipboardUtil.copyText(context, item.couponCode)) {
                    HMUIToast.toast(context, context.resources.getString(R.string.item_gift_coupon_copy_success))
                }
                opPageName = "market_wallet_couponlist_copycode"
            }
            else -> {
                // Port 3 and port 2 only show a message; any other port loads targetUrl, and a
                // null targetUrl means no action.
                when (item.usePort) {
                    3 -> {
                        HMUIToast.toast(context, context.getString(R.string.user_str_coupon_wechat_msg))
                    }
                    2 -> {
                        HMUIToast.toast(context, context.getString(R.string.user_str_coupon_ali_msg))
                    }
                    else -> {
                        val targetUrl = item.targetUrl
                        targetUrl?.apply { ImageLoader.with(context).load(targetUrl).start() }
                    }
                }
            }
        }

        AuthTracker.trackEvent("market", "market_wallet_couponlist", opPageName, itemMap)
        val ubtEvent = ClickButtonEvent("platform", "APP_platformcoupon", "coupon_SKU")
        ubtEvent.putBusinessInfo("coupon_batch", item.guid)
        ubtEvent.putBusinessInfo("coupon_name", item.couponNameSafely)
        UbtTracker.getInstance().track(ubtEvent)
    }

    /**
     * True when the current time falls in the half-open window from the start day's midnight up to
     * the midnight after the end day, so the whole end day counts.
     */
    private fun isDateInForce(startDate: String?, endDate: String?): Boolean {
        var validateTime: Boolean
        val calendar = Calendar.getInstance()
        var nettime = System.currentTimeMillis()

        // Parsing uses the default locale and time zone, so the day limits are local midnights.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        try {
            // A null start becomes an empty string, which fails to parse and lands in the catch as
            // not in force.
            val date1 = simpleDateFormat.parse(startDate ?: "")
            calendar.time = simpleDateFormat.parse(endDate)
            // Moving the end date one day forward turns the inclusive end day into an exclusive
            // limit, compared with < below.
            calendar.add(Calendar.DAY_OF_MONTH, +1)
            val date2 = calendar.time
            validateTime = nettime >= date1.time && nettime < date2.time
        } catch (e: ParseException) {
            // Any unparsable date makes the coupon count as not in force, which swaps the
            // description for the not-yet-in-force text.
            validateTime = false
            AppLogger.e(e.message)
        }

        return validateTime
    }

    private fun bindLabel(view: View, cornerName: String?) {
        // Only null hides the corner label; an empty string still shows the label layout with no
        // text.
        if (cornerName != null) {
            view.findViewById<RelativeLayout>(R.id.layoutLabel).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tvLabel).text = cornerName
        } else {
            view.findViewById<RelativeLayout>(R.id.layoutLabel).visibility = View.GONE
        }
    }

    /**
     * Chooses the font size from the digit count and splits off at most one decimal digit into
     * moneyDecimal.
     */
    private fun bindAmountText(view: View, amount: String) {
        view.findViewById<TextView>(R.id.money).typeface = TypefaceHelper.getTypeface(context, TypefacesType.DIN_ALTERNATE)
        // Whole amounts: "1200" (4 chars) gets 28sp, and "12000" (5 chars) drops to 22sp.
        if (amount.contains(".").not()) {
            if (amount.length <= 4) {
                view.findViewById<TextView>(R.id.money).textSize = 28f
            } else {
                view.findViewById<TextView>(R.id.money).textSize = 22f
            }
            view.findViewById<TextView>(R.id.money).text = amount
            view.findViewById<TextView>(R.id.moneyDecimal).text = ""
        } else {
            // Trailing empty parts are dropped, so "10." gives just ["10"].
            val amountParts = amount.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            AppLogger.log("Coupon", "amount.length:${amount.length}  amount[0].lenght:${amount[0]}")
            // Length minus the dot counts the digits: "12.5" has 3 and shows "12" and ".5" at
            // 28sp, "123.45" has 5 and shows "123" and ".4" at 22sp, and "1234.56" has 6 and shows
            // only "1234".
            if (amount.length - 1 <= 4) {
                view.findViewById<TextView>(R.id.money).textSize = 28f
                view.findViewById<TextView>(R.id.money).text = amountParts[0]
                view.findViewById<TextView>(R.id.moneyDecimal).text = ".${amountParts[1][0]}"
            } else if (amount.length - 1 > 5) {
                view.findViewById<TextView>(R.id.money).textSize = 22f
                view.findViewById<TextView>(R.id.money).text = amountParts[0]
                view.findViewById<TextView>(R.id.moneyDecimal).text = ""
            } else {
                view.findViewById<TextView>(R.id.money).textSize = 22f
                view.findViewById<TextView>(R.id.money).text = amountParts[0]
                view.findViewById<TextView>(R.id.moneyDecimal).text = ".${amountParts[1][0]}"
            }

        }

        // The currency suffix is nudged up 1.5dp to line up with the larger digits.
        view.findViewById<TextView>(R.id.moneySuffix).text = view.context.resources.getString(R.string.money_unit)
        view.findViewById<TextView>(R.id.moneySuffix).translationY = DensityUtil.dp2px(context, -1.5f).toFloat()
    }

    /**
     * The threshold line is shown only for a positive threshold; a zero or null threshold hides
     * it.
     */
    private fun bindDiscount(view: View, foregift: BigDecimal?, amount: BigDecimal?) {
        if (foregift != null && foregift > BigDecimal.ZERO) {
            view.findViewById<TextView>(R.id.maxDiscount).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.maxDiscount).text = view.context.resources.getString(R.string.achieve_discount, foregift)
        } else {
            view.findViewById<TextView>(R.id.maxDiscount).visibility = View.GONE
        }

        if (amount != null) {
            // toPlainString avoids exponent notation, so for example 1E+3 arrives as "1000" and is
            // sized as four digits.
            bindAmountText(view, amount.toPlainString())
        }
    }

    /**
     * Resets the amount area for a normal coupon, since a recycled row may last have shown a logo
     * or free-order layout.
     */
    private fun bindDiscountAmount(view: View, item: CouponItem) {
        view.findViewById<RelativeLayout>(R.id.layout_amount).visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.moneyDecimal).visibility = View.VISIBLE
        view.findViewById<ImageView>(R.id.ivLogo).visibility = View.GONE

        view.findViewById<TextView>(R.id.tvGoToUse).visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.tvGoToUse).text = view.context.resources.getString(R.string.goto_use)
        // A calculate type of 2 or a coupon type of 2 selects the rate display with a cap;
        // anything else shows a threshold and a money amount.
        if (item.couponCalculateType == 2 || item.couponType == 2) {
            bindMaxDiscount(view, item.maxDiscountAmount, item.discount)
        } else {
            bindDiscount(view, item.couponThreshold, item.amount)
        }

        setPortIcon(view, item.usePort)
    }

    /**
     * Reuses the amount area but clears the decimal and suffix, then shows the free-order text at
     * 22sp in place of digits.
     */
    private fun bindFreeOrder(view: View, item: CouponItem) {
        view.findViewById<RelativeLayout>(R.id.layout_amount).visibility = View.VISIBLE
        view.findViewById<ImageView>(R.id.ivLogo).visibility = View.GONE

        view.findViewById<TextView>(R.id.maxDiscount).visibility = View.GONE

        view.findViewById<TextView>(R.id.moneyDecimal).visibility = View.GONE
        view.findViewById<TextView>(R.id.moneySuffix).text = ""

        view.findViewById<TextView>(R.id.tvGoToUse).visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.tvGoToUse).text = view.context.resources.getString(R.string.goto_use)

        view.findViewById<TextView>(R.id.money).text = view.context.resources.getString(R.string.discount_free_order)
        view.findViewById<TextView>(R.id.money).textSize = 22f

        setPortIcon(view, item.usePort)
    }

    /**
     * Unlike bindAmountText, keeps the whole fraction: "8.5" shows "8" and ".5", and "8.75" shows
     * "8" and ".75".
     */
    private fun bindDiscountText(view: View, amount: String) {
        if (!amount.contains(".")) {
            view.findViewById<TextView>(R.id.money).text = amount
            view.findViewById<TextView>(R.id.moneyDecimal).text = ""
        } else {
            val amount = amount.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            view.findViewById<TextView>(R.id.money).text = amount[0]
            view.findViewById<TextView>(R.id.moneyDecimal).text = ".${amount[1]}"
        }

        view.findViewById<TextView>(R.id.moneySuffix).text = view.context.resources.getString(R.string.discount_unit_1)
        view.findViewById<TextView>(R.id.moneySuffix).translationY = DensityUtil.dp2px(context, -1.5f).toFloat()
    }

    /**
     * The cap line uses a different string from bindDiscount but follows the same rule: it is
     * shown only when the cap is positive.
     */
    private fun bindMaxDiscount(view: View, foregift: BigDecimal?, amount: BigDecimal?) {
        if (foregift != null && foregift > BigDecimal.ZERO) {
            view.findViewById<TextView>(R.id.maxDiscount).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.maxDiscount).text = view.context.resources.getString(R.string.max_discount, foregift)
        } else {
            view.findViewById<TextView>(R.id.maxDiscount).visibility = View.GONE
        }

        if (amount != null) {
            bindDiscountText(view, amount.toPlainString())
        }
    }

    /**
     * Port 1 uses a local drawable. Ports 2 and 3 load an image into the shared holder through
     * their targets. Any other value clears the title's compound drawables.
     */
    private fun setPortIcon(view: View, usePort: Int) {
        // A shared reference holder lets the image targets built below see and set the same
        // drawable slot.
        val drawable = Ref.ObjectRef<Drawable?>()
        when (usePort) {
            1 -> {
                drawable.element = ContextCompat.getDrawable(view.context, R.drawable.icon_coupon_app_port)
                drawable.element?.run {
                    // Bounds are set to the drawable's minimum size because setCompoundDrawables
                    // draws with the bounds already on the drawable.
                    bounds = Rect(0, 0, drawable.element?.minimumWidth ?: 0, drawable.element?.minimumHeight
                            ?: 0)
                }
                view.findViewById<TextView>(androidx.room.R.id.title).setCompoundDrawables(null, null, drawable.element, null)
            }
            2 -> {
                Glide.with(context).load("https://cdn.example/icon_coupon_ali_port_userbundle.png").asBitmap().into(AliPortTarget(drawable, this, view))
            }
            3 -> {
                Glide.with(context).load("https://cdn.example/icon_coupon_wechat_port_userbundle.png").asBitmap().into(WechatPortTarget(drawable, this, view))
            }
            else -> view.findViewById<TextView>(androidx.room.R.id.title).setCompoundDrawables(null, null, null, null)
        }

    }

    /**
     * Hides the amount area and shows the item's logo, loaded fit-center without a fade.
     */
    private fun bindCouponLogo(view: View, item: CouponItem) {
        view.findViewById<RelativeLayout>(R.id.layout_amount).visibility = View.GONE
        view.findViewById<ImageView>(R.id.ivLogo).visibility = View.VISIBLE

        Glide.with(view.context).load(item.logo).fitCenter().dontAnimate().into(view.findViewById<ImageView>(R.id.ivLogo))

        // Activity type -99 turns the action into a copy button and shows the coupon code; other
        // logo rows show the activity prompt and keep an invisible action slot.
        if (item.activityType == -99) {
            view.findViewById<TextView>(R.id.tvGoToUse).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tvGoToUse).text = view.findViewById<TextView>(R.id.tvGoToUse).context.resources
                    .getString(R.string.item_gift_coupon_copy)
            view.findViewById<TextView>(R.id.maxDiscount).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.maxDiscount).text = view.findViewById<TextView>(R.id.maxDiscount).context.resources
                    .getString(R.string.item_gift_coupon_number, item.couponCode)
        } else {
            view.findViewById<TextView>(R.id.tvGoToUse).visibility = View.INVISIBLE
            view.findViewById<TextView>(R.id.tvGoToUse).text = null
            view.findViewById<TextView>(R.id.maxDiscount).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.maxDiscount).text = item.activityPrompt
        }

        // Clears any port icon a recycled row may still carry, since logo rows never call
        // setPortIcon.
        view.findViewById<TextView>(androidx.room.R.id.title).setCompoundDrawables(null, null, null, null)
    }

    /**
     * Called by the base adapter for each row being shown or rebound, including rebinds from
     * notifyItemChanged.
     */
    override fun convert(holder: BaseViewHolder, item: CouponItem) {
        bindView(holder, item)
    }
}
