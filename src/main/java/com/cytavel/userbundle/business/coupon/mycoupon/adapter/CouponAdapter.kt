/*
 * Binds each coupon row of a list adapter. `convert` hands every row to `bindItem`, which does the
 * work in this order: it tags the row view with its item, applies the usable or unusable style,
 * sets the corner label and title, then fills either the gift layout (logo, code, prompt) or the
 * regular layout (amount or discount, port icon), and finally sets validity, description and click
 * handlers. `couponTabItem` decides which layout a row gets, and its tab name feeds the tracking
 * events. The row's `view.tag` is shared with the Glide icon callbacks, which use it to notice
 * that a recycled row now holds another item. Because the gift branch recolours `maxDiscount`, it
 * has to run after `applyUsableStyle`.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.TextUtils
import android.util.SparseBooleanArray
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
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.bundlelibrary.util.ImageLoader
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.publicbundle.logger.AppLogger
import com.cytavel.publicbundle.util.ClipboardUtil as ClipboardUtils
import com.cytavel.rentcar.R
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponItem
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponTabItem
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.getBusinessInfo
import com.cytavel.userbundle.business.coupon.mycoupon.view.ExpandableTextView
import com.cytavel.userbundle.utils.AuthTracker
import java.math.BigDecimal
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Each row inflates `user_item_coupon`. A `couponTabCode` of 2 on `couponTabItem` sends every row
 * to the gift layout and the copy-code click path, whatever the row's own fields say.
 */
class CouponAdapter(private val context: Context, private var couponTabItem: CouponTabItem) : BaseQuickAdapter<CouponItem, BaseViewHolder>(R.layout.user_item_coupon) {

    /**
     * The companion holds the deferred width check that `bindValidity` posts to the view, so it
     * takes only the view and the raw dates.
     */
    companion object {

        /*更新valid_cycle文本*/
        private fun updateValidCycleText(textView: TextView, desireWidth: Float, beginTime: String?, lastTime: String?) {
            // A TextView's layout is null until it has been laid out, which is why this runs from
            // a posted runnable. If the single-line width measured earlier is wider than the
            // laid-out width, the text is rebuilt with the `item_coupon_valid_cycle1` format.
            if (textView.layout != null && desireWidth > textView.layout.width) {
                textView.text = textView.context.resources.getString(
                        R.string.item_coupon_valid_cycle1,
                        if (TextUtils.isEmpty(beginTime)) {
                            ""
                        } else {
                            // A null or empty begin time becomes an empty string rather than null.
                            // Dashes become dots, so a yyyy-MM-dd value shows as yyyy.MM.dd.
                            beginTime?.replace("-", ".")
                        }, lastTime?.replace("-", "."))
            }
        }
    }

    /**
     * `trackAndHandleClick` uses this to hand a coupon's `targetUrl` to `ImageLoader`.
     */
    fun getAppContext(): Context = context

    /**
     * Puts a port icon at the right end of the title. `usePort` 1 uses a local drawable, 2 and 3
     * fetch a remote bitmap, and any other value leaves the title without an icon.
     */
    private fun setPortIcon(view: View, usePort: Int) {
        var dw: Drawable?
        val boundTag = view.tag
        // Clearing first stops a recycled row from keeping an icon from its previous item when the
        // new `usePort` has none or its bitmap has not arrived yet.
        view.findViewById<TextView>(R.id.title).setCompoundDrawables(null, null, null, null)
        when (usePort) {
            1 -> {
                dw = ContextCompat.getDrawable(view.context, R.drawable.icon_coupon_app_port)
                if (dw != null) {
                    // `setCompoundDrawables` draws nothing unless bounds are set, so the bounds
                    // are sized to the drawable's minimum width and height.
                    dw.bounds = Rect(0, 0, dw.minimumWidth, dw.minimumHeight)
                }
                val title = view.findViewById<TextView>(R.id.title)
                title.setCompoundDrawables(null, null, dw, null)
            }
            2 -> {
                Glide.with(context)
                        .load("https://static.coupon.example/icon_coupon_ali_port_userbundle.png")
                        .asBitmap()
                        .into(object : SimpleTarget<Bitmap>() {
                            // This runs asynchronously once Glide delivers the bitmap. The icon
                            // goes on the title of the view captured at bind time, unless the row
                            // has since been bound to another item.
                            override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                                if (view.tag !== boundTag) return
                                dw = BitmapDrawable(context.resources, resource)
                                if (dw != null) {
                                    dw?.bounds = Rect(0, 0, dw?.minimumWidth ?: 0, dw?.minimumHeight ?: 0)
                                }
                                val title = view.findViewById<TextView>(R.id.title)
                                title.setCompoundDrawables(null, null, dw, null)
                            }

                        })
            }
            // This behaves like the `usePort` 2 branch, including the stale-row check, but uses a
            // different remote icon.
            3 -> {
                Glide.with(context)
                        .load("https://static.coupon.example/icon_coupon_wechat_port_userbundle.png")
                        .asBitmap()
                        .into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                                if (view.tag !== boundTag) return
                                dw = BitmapDrawable(context.resources, resource)
                                if (dw != null) {
                                    dw?.bounds = Rect(0, 0, dw?.minimumWidth ?: 0, dw?.minimumHeight ?: 0)
                                }
                                val title = view.findViewById<TextView>(R.id.title)
                                title.setCompoundDrawables(null, null, dw, null)
                            }

                        })
            }
        }

    }

    /**
     * Fills the regular coupon layout. It resets `tvGoToUse` to visible with the use label,
     * because a recycled row may last have shown the gift copy label or have been made invisible.
     */
    private fun bindUsableCoupon(view: View, item: CouponItem) {
        //显示优惠券section，隐藏礼品券Section
        view.findViewById<LinearLayout>(R.id.layout_amount).visibility = View.VISIBLE
        view.findViewById<ImageView>(R.id.ivLogo).visibility = View.GONE
        val tvGoToUse = view.findViewById<TextView>(R.id.tvGoToUse)
        tvGoToUse.visibility = View.VISIBLE
        tvGoToUse.text = tvGoToUse.context.resources.getString(R.string.goto_use)

        // Either marker selects the discount display: the `maxDiscountAmount` cap plus the
        // discount value with the discount unit. Everything else shows the threshold plus the
        // amount with the money unit. Both paths write to the same `money`, `moneyPrefix` and
        // `maxDiscount` views.
        if (item.couponCalculateType == 2 || item.couponType == 2) {
            //折扣券
            bindDiscountInfo(view, item.maxDiscountAmount, item.discount)
        } else {
            //其他券
            bindThresholdDiscount(view, item.couponThreshold, item.amount)
        }
        //优惠券：使用渠道
        setPortIcon(view, item.usePort)
    }

    /**
     * Fills the gift layout: it hides the amount section and loads `item.logo` into `ivLogo`,
     * scaled with `fitCenter` and without animation.
     */
    private fun bindAmountArea(view: View, item: CouponItem) {
        //隐藏优惠券section, 显示礼品券Section
        view.findViewById<LinearLayout>(R.id.layout_amount).visibility = View.GONE
        view.findViewById<ImageView>(R.id.ivLogo).visibility = View.VISIBLE
        Glide.with(view.context)
                .load(item.logo)
                .fitCenter()
                .dontAnimate()
                .into(view.findViewById<ImageView>(R.id.ivLogo))

        // When `activityType` is -99, the row shows the copy label on `tvGoToUse` and the
        // `couponCode` in `maxDiscount`.
        if (item.activityType == -99) { //礼品券的兑换码情况
            val tvGoToUse = view.findViewById<TextView>(R.id.tvGoToUse)
            tvGoToUse.visibility = View.VISIBLE
            tvGoToUse.text = tvGoToUse.context.resources.getString(R.string.item_gift_coupon_copy)

            val tvDiscount = view.findViewById<TextView>(R.id.maxDiscount)
            tvDiscount.visibility = View.VISIBLE
            tvDiscount.text = tvDiscount.context.resources.getString(R.string.item_gift_coupon_number, item.couponCode)
            // This colour overrides the one `applyUsableStyle` just gave `maxDiscount`, so gift
            // rows keep it whether or not they are usable.
            tvDiscount.setTextColor(ContextCompat.getColor(tvDiscount.context, R.color.color_L))

        } else { //正常的商品券，显示活动提示
            val tvGoToUse = view.findViewById<TextView>(R.id.tvGoToUse)
            // INVISIBLE rather than GONE keeps the button's space in the layout while it shows
            // nothing.
            tvGoToUse.visibility = View.INVISIBLE
            tvGoToUse.text = null

            val tvDiscount = view.findViewById<TextView>(R.id.maxDiscount)
            tvDiscount.visibility = View.VISIBLE
            tvDiscount.text = item.activityPrompt
            tvDiscount.setTextColor(ContextCompat.getColor(tvDiscount.context, R.color.color_O))

        }
        // Gift rows never show a port icon, so any icon left over from a regular bind of this
        // recycled view is removed.
        view.findViewById<TextView>(R.id.title).setCompoundDrawables(null, null, null, null)

    }

    /**
     * Only null hides the label. An empty string still shows `layoutLabel`, with empty text.
     */
    private fun setCornerLabel(view: View, labelStr: String?) {
        if (labelStr != null) {
            //显示角标
            view.findViewById<RelativeLayout>(R.id.layoutLabel).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tvLabel).text = labelStr
        } else {
            //隐藏角标
            view.findViewById<RelativeLayout>(R.id.layoutLabel).visibility = View.GONE
        }
    }

    /**
     * A threshold above zero shows the `achieve_discount` text formatted with it. A null, zero or
     * negative threshold hides `maxDiscount`. When `amount` is null, the money views are not
     * written here.
     */
    private fun bindThresholdDiscount(view: View, thrshod: BigDecimal?, amount: BigDecimal?) {
        if (thrshod != null && thrshod > BigDecimal.ZERO) {
            view.findViewById<TextView>(R.id.maxDiscount).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.maxDiscount).text =
                    view.context.resources.getString(R.string.achieve_discount, thrshod)
        } else {
            view.findViewById<TextView>(R.id.maxDiscount).visibility = View.GONE
        }
        amount?.let {//设置金额
            bindMoneyText(view, amount.toPlainString())
        }
    }

    /**
     * Switches the row between its usable and unusable look: backgrounds, text colours, the
     * enabled state of the title area and the use button, and the `unCombined` label. A disabled
     * view does not deliver taps to the click listeners set in `bindItem`.
     */
    private fun applyUsableStyle(view: View, usable: Boolean) {
        if (usable) {
            view.findViewById<FrameLayout>(R.id.couponTitleLayout).setBackgroundResource(R.drawable.user_coupon_bg)
            view.findViewById<FrameLayout>(R.id.couponTitleLayout).isEnabled = true

            view.findViewById<FrameLayout>(R.id.couponDescLayout).setBackgroundResource(R.drawable.user_coupon_desc_bg)

            view.findViewById<TextView>(R.id.unCombined).visibility = View.GONE
            view.findViewById<TextView>(R.id.money).setTextColor(ContextCompat.getColor(view.context, R.color.color_coupon_money_prefix))
            view.findViewById<TextView>(R.id.moneyPrefix).setTextColor(ContextCompat.getColor(view.context, R.color.color_coupon_money_prefix))
            view.findViewById<TextView>(R.id.title).setTextColor(ContextCompat.getColor(view.context, R.color.color_D1))
            view.findViewById<TextView>(R.id.validityDate).setTextColor(ContextCompat.getColor(view.context, R.color.color_M1))
            view.findViewById<TextView>(R.id.maxDiscount).setTextColor(ContextCompat.getColor(view.context, R.color.color_M1))
            view.findViewById<TextView>(R.id.tvGoToUse).background = ContextCompat.getDrawable(view.context, R.drawable.user_shape_coupon_use_bg)
            view.findViewById<TextView>(R.id.tvGoToUse).isEnabled = true

            // Usable rows start with `mCollapsed` true and toggling on text tap. Unusable rows get
            // `mCollapsed` false and no tap toggling.
            view.findViewById<ExpandableTextView>(R.id.expandableText).mCollapsed = true
            view.findViewById<ExpandableTextView>(R.id.expandableText).mExpandToggleOnTextClick = true

        } else {
            view.findViewById<FrameLayout>(R.id.couponTitleLayout).setBackgroundResource(R.drawable.user_coupon_un_bg)
            view.findViewById<FrameLayout>(R.id.couponTitleLayout).isEnabled = false
            view.findViewById<FrameLayout>(R.id.couponDescLayout).setBackgroundResource(R.drawable.user_coupon_desc_un_bg)

            view.findViewById<TextView>(R.id.unCombined).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.money).setTextColor(ContextCompat.getColor(view.context, R.color.color_P1))
            view.findViewById<TextView>(R.id.moneyPrefix).setTextColor(ContextCompat.getColor(view.context, R.color.color_P1))
            view.findViewById<TextView>(R.id.title).setTextColor(ContextCompat.getColor(view.context, R.color.color_P1))
            view.findViewById<TextView>(R.id.maxDiscount).setTextColor(ContextCompat.getColor(view.context, R.color.color_P1))
            view.findViewById<TextView>(R.id.validityDate).setTextColor(ContextCompat.getColor(view.context, R.color.color_P1))
            view.findViewById<TextView>(R.id.tvGoToUse).background = ContextCompat.getDrawable(view.context, R.drawable.user_shape_coupon_use_bg_un)
            view.findViewById<TextView>(R.id.tvGoToUse).isEnabled = false

            view.findViewById<ExpandableTextView>(R.id.expandableText).mCollapsed = false
            view.findViewById<ExpandableTextView>(R.id.expandableText).mExpandToggleOnTextClick = false
        }
    }

    /**
     * `endTime` receives `expireNotifyWords`. If it is non-empty, it is shown as is, coloured
     * `color_FF4749` when usable. Otherwise the claim date range is formatted, and a narrower
     * format may replace it after layout.
     */
    private fun bindValidity(view: TextView, endTime: String?, claimStartDate: String?, claimEndDate: String?, usable: Boolean) {
        if (!endTime.isNullOrEmpty()) { //设置有效期
            view.setTextColor(ContextCompat.getColor(view.context, if (usable) R.color.color_FF4749 else R.color.color_P1))
            view.text = endTime
        } else {
            view.setTextColor(ContextCompat.getColor(view.context, if (usable) R.color.color_M1 else R.color.color_P1))
            view.text = view.context.resources.getString(R.string.item_coupon_valid_cycle,
                    if (TextUtils.isEmpty(claimStartDate)) {
                        ""
                    } else {
                        claimStartDate?.replace("-", ".")
                    }, claimEndDate?.replace("-", "."))
            //desireWidth获取文本的实际宽度
            val desireWidth = Layout.getDesiredWidth(view.text.toString(), view.paint)
            //文本宽度超出布局宽度时改用item_coupon_valid_cycle1
            val begintime = claimStartDate
            val overtime = claimEndDate
            // The runnable runs after the current layout pass, when `textView.layout` is
            // available.
            view.post { updateValidCycleText(view, desireWidth, begintime, overtime) }
        }
    }

    /**
     * An unusable coupon whose claim window does not include today shows the fixed
     * `user_str_not_yet_in_force` text. In every other case the description is passed to
     * `ExpandableTextView` along with the row position.
     */
    private fun bindDescription(view: ExpandableTextView, usable: Boolean, position: Int, description: String?, claimStartDate: String?, claimEndDate: String?) {
        // 不可用，且当前日期不在有效期内
        if (!usable && !isWithinValidity(claimStartDate, claimEndDate)) {
            view.text = view.context.resources.getString(R.string.user_str_not_yet_in_force)
            return
        }
        view.setText(description, SparseBooleanArray(), position)

    }

    /**
     * Handles taps on the title area and the use button. A null item does nothing. The tracking
     * map starts with the tab name, or an empty string if it is null, and then takes the item's
     * business info.
     */
    private fun trackAndHandleClick(eventName: String, item: CouponItem?) {
        if (item == null)
            return
        val paramMap: HashMap<String, String> = hashMapOf("tabname" to (couponTabItem.couponTabName
                ?: ""))
        item.getBusinessInfo()?.let {
            paramMap.putAll(it)
        }
        // The parameter is shadowed so that the copy-code branch can swap in its own event name
        // before tracking.
        var eventName = eventName
        // This is the same test `bindItem` uses to pick the gift layout, so gift rows copy
        // `couponCode` instead of navigating. The success toast appears only when `copyText`
        // reports true.
        if (couponTabItem.couponTabCode == 2 || item.propertyType == 5) {
            val copyed = ClipboardUtils.copyText(context, item.couponCode)
            if (copyed) HMUIToast.toast(context, context.resources.getString(R.string.item_gift_coupon_copy_success))
            eventName = "market_wallet_couponlist_copycode"
        } else {
            // WeChat (3) and Alipay (2) ports only show a toast. Any other port passes a non-null
            // `targetUrl` to `ImageLoader`. In every case both tracking events below still fire.
            when (item.usePort) {
                3 -> HMUIToast.toast(context, context.getString(R.string.user_str_coupon_wechat_msg))
                2 -> HMUIToast.toast(context, context.getString(R.string.user_str_coupon_ali_msg))
                else -> item.targetUrl?.let { ImageLoader.with(getAppContext()).url(it).start() }
            }
        }
        AuthTracker.trackEvent("market", "market_wallet_couponlist", eventName, paramMap)
        UbtTracker.getInstance().track(ClickButtonEvent("platform", "APP_platformcoupon", "coupon_SKU").apply {
            putBusinessInfo("coupon_batch", item.guid)
            putBusinessInfo("coupon_name", item.getCouponNameSafely())
        })
    }

    /**
     * Returns true when now falls within [start, end + 1 day), using the default time zone. For
     * example, if start and end are the same day, the result is true from that day's midnight
     * until the next midnight. A null date or a parse failure returns false.
     * `SimpleDateFormat.parse` reads only a leading yyyy-MM-dd, so any trailing time part is
     * ignored.
     */
    private fun isWithinValidity(claimStartDate: String?, claimEndDate: String?): Boolean {
        if (claimStartDate == null || claimEndDate == null) return false
        val calendar = Calendar.getInstance()
        // 获取现在的时间
        val nowDate = System.currentTimeMillis()
        // 格式化时间为yyyy-MM-dd
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        var isUnFull = false
        try {
            // 当前开始领取时间
            val startDate = sdf.parse(claimStartDate)
            // 获取领取结束日期+1的Date对象
            calendar.time = sdf.parse(claimEndDate)
            // 当日日期+1
            calendar.add(Calendar.DATE, 1)
            // Adding one day to the end date makes the whole end day count as valid.
            val endDate = calendar.time
            // nowDate不早于开始时间，且早于结束时间
            if (nowDate >= startDate.time && nowDate < endDate.time) {
                isUnFull = true
            }
        } catch (e: ParseException) {
            AppLogger.e(e.message)
        }

        return isUnFull
    }

    /**
     * Splits a plain decimal string into a large integer part and a smaller fraction part followed
     * by the money unit. For example, "12.50" becomes `money` "12" and `moneyPrefix` ".50" plus
     * the unit, while "30" becomes "30" and the unit alone.
     */
    private fun bindMoneyText(view: View, amount: String) {
        if (amount.contains(".")) {
            // `dropLastWhile` removes trailing empty pieces after the split on a literal dot.
            val amounts = amount.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            view.findViewById<TextView>(R.id.money).text = amounts[0]
            view.findViewById<TextView>(R.id.moneyPrefix).text = StringBuilder(".").append(amounts[1]).append(view.context.resources.getString(R.string.money_unit))
        } else {
            view.findViewById<TextView>(R.id.money).text = amount
            view.findViewById<TextView>(R.id.moneyPrefix).text = view.context.resources.getString(R.string.money_unit)
        }

    }

    /*最大优惠,折金额*/
    private fun bindDiscountInfo(view: View, maxAmount: BigDecimal?, maxDiscount: BigDecimal?) {
        if (maxAmount != null && maxAmount > BigDecimal.ZERO) {
            view.findViewById<TextView>(R.id.maxDiscount).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.maxDiscount).text = view.context.resources.getString(R.string.max_discount, maxAmount)
        } else {
            view.findViewById<TextView>(R.id.maxDiscount).visibility = View.GONE
        }
        //最大优惠, 折扣
        maxDiscount?.let {
            bindDiscountText(view, it.toPlainString())
        }

    }

    /*折扣-折*/
    private fun bindDiscountText(view: View, discount: String) {
        // This uses the same integer and fraction split as `bindMoneyText`, but with
        // `discount_unit_1`. For example, "8.5" becomes `money` "8" and `moneyPrefix` ".5" plus
        // that unit.
        if (discount.contains(".")) {
            val discounts = discount.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            view.findViewById<TextView>(R.id.money).text = discounts[0]
            view.findViewById<TextView>(R.id.moneyPrefix).text = StringBuilder(".").append(discounts[1]).append(view.context.resources.getString(R.string.discount_unit_1))

        } else {
            view.findViewById<TextView>(R.id.money).text = discount
            view.findViewById<TextView>(R.id.moneyPrefix).text = view.context.resources.getString(R.string.discount_unit_1)
        }
    }

    /**
     * `BaseQuickAdapter` calls this for every row bind, including the rebinds triggered by
     * `notifyItemChanged`.
     */
    override fun convert(helper: BaseViewHolder, item: CouponItem?) {
        bindItem(helper, item)
    }

    protected fun bindItem(helper: BaseViewHolder?, item: CouponItem?) {
        // Without a holder there is no view to bind, so nothing happens.
        val view = helper?.itemView ?: return
        // The tag is set before `setPortIcon` runs, so callbacks from earlier binds of this view
        // see a different reference and drop their bitmap.
        view.tag = item
        // 使用样式：可用/不可用
        item?.let { applyUsableStyle(view, it.isUsable) }
        // 显示角标
        setCornerLabel(view, item?.cornerName)
        // 设置券名
        view.findViewById<TextView>(R.id.title).text =
                if (item?.name.isNullOrEmpty()) {
                    // An empty or null `name` falls back to `couponName`.
                    item?.couponName
                } else {
                    item?.name
                }
        // 不同券显示不同内容
        if (couponTabItem.couponTabCode == 2 || item?.propertyType == 5) { //礼品券显示logo
            if (item != null) {
                bindAmountArea(view, item)
            }
        } else {
            if (item != null) {
                bindUsableCoupon(view, item)
            }
        }
        // 领取开始时间
        val claimStartDate = if (item?.startTime.isNullOrEmpty()) {
            // `startTime` is preferred over `startDate`, and `validDate` over `endDate`. The
            // chosen pair feeds both the validity text and the description's date check.
            item?.startDate
        } else {
            item?.startTime
        }
        // 领取结束时间
        val claimEndDate = if (item?.validDate.isNullOrEmpty()) {
            item?.endDate
        } else {
            item?.validDate
        }
        // 设置有效期
        bindValidity(view.findViewById(R.id.validityDate), item?.expireNotifyWords, claimStartDate, claimEndDate, item?.isUsable
                ?: false)
        // 设置使用说明
        bindDescription(view.findViewById(R.id.expandableText), item?.isUsable ?: false, helper?.adapterPosition ?: 0, item?.desc, claimStartDate, claimEndDate)

        // Both the title tap and the use button go to `trackAndHandleClick`, each with its own
        // event name, which the copy-code path replaces.
        view.findViewById<FrameLayout>(R.id.couponTitleLayout).setOnClickListener { trackAndHandleClick("market_wallet_couponlist_coupon", item) }
        view.findViewById<TextView>(R.id.tvGoToUse).setOnClickListener { trackAndHandleClick("market_wallet_couponlist_usecoupin", item) }
        view.findViewById<FrameLayout>(R.id.couponDescLayout).setOnClickListener {
            // Flips the item's `expand` flag, then rebinds just this row through
            // `notifyItemChanged`, which runs `convert` again.
            item?.expand = !item?.expand!!
            notifyItemChanged(helper!!.adapterPosition)
        }
        // The exposure event is sent on every bind, so a row that scrolls back into view, or is
        // rebound by the expand toggle, is reported again. `content_rank` is the adapter position
        // as a string.
        UbtTracker.getInstance().track(ExposeEvent("platform", "APP_platformcoupon", "coupon_SKU", "coupon_SKU", 1).apply {
            putBusinessInfo("tab_name", couponTabItem.couponTabName)
            putBusinessInfo("content_rank", "${helper?.adapterPosition}")
            putBusinessInfo("coupon_batch", item?.guid)
            putBusinessInfo("coupon_name", item?.getCouponNameSafely())
        })
    }

}
