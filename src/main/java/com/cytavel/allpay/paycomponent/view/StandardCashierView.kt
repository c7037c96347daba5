/*
 * Builds the cashier panel as a vertical LinearLayout. It inflates one dialog layout, lists pay
 * channels through an externally supplied HelloPayTypeAdapter, and shows the amount and marketing
 * strip, a combined-payment row, a signing area and the pay and sign buttons. Callers must call
 * setListAdapter before load, because load returns early without an adapter. The combined-payment
 * and signing methods then read and write selection state stored on PayTypeBean items in the
 * adapter data. The pay and sign click handlers resolve the checked item from that same data and
 * report it through caller-supplied lambdas, together with the MarketingInfo stored by
 * setAmountAndPaySignInfo.
 */
package com.cytavel.allpay.paycomponent.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.cytavel.allpay.base.cashier.ExperimentGate
import com.cytavel.allpay.base.listener.MoreChannelListener
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import com.cytavel.allpay.base.model.SignStyleType
import com.cytavel.allpay.base.model.entity.MarketingInfo
import com.cytavel.allpay.base.model.entity.MoreChannelInfo
import com.cytavel.allpay.base.view.AmountView
import com.cytavel.allpay.base.view.MarketingStripView
import com.cytavel.allpay.base.view.MoreChannelView
import com.cytavel.allpay.init.PayConfigHolder
import com.cytavel.allpay.paycomponent.adapter.HelloPayTypeAdapter
import com.cytavel.allpay.paycomponent.callback.PayTypeCallback
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.allpay.utils.DisplayUtils
import com.cytavel.allpay.utils.ScrollHelper
import com.cytavel.allpay.utils.SpannableString
import com.cytavel.allpay.utils.normalizeDecimal
import com.cytavel.hellobikeatlas.R
import com.cytavel.ui.widget.HMUIToast

/**
 *  共有的 "收银台" 布局
 */
class StandardCashierView : LinearLayout {

    /**
     * Assigned by setListAdapter and attached to the RecyclerView only in load. While it is null,
     * load, both button clicks and the combined-switch callback do nothing.
     */
    var mAdapter: HelloPayTypeAdapter? = null
    /** 始终在列表末尾的 "更多支付方式" 样式 */
    private var moreChannelView: MoreChannelView? = null
    /**
     * Stored by setAmountAndPaySignInfo and passed to the pay-submit callback. It stays null until
     * that method has run once.
     */
    private var marketingInfo: MarketingInfo? = null
    /**
     * 合付开关回调
     * first为当前的 PayTypeAdapter，second为 是否选中
     */
    var composePaySwitchListener: ((HelloPayTypeAdapter, Boolean) -> Unit)? = null
    /**
     * 签约开关监听
     */
    var onSignSwitchListener: ((Boolean) -> Unit)? = null
    /**
     * 点击外部区域取消
     */
    var onCancelListener: (() -> Unit)? = null
    /**
     * Inflated in initNewSignLayer and added to bottomBtnRl. setSubmitBtnEnable treats its
     * visibility as the signal that the double-button style is active.
     */
    private var btnSignAllLayer: View? = null
    /** true：双按钮样式；false：单按钮签约样式；null：去掉签约界面 */
    private var isNewSignLayout: Boolean? = null

    /**
     * Delegates with a null AttributeSet.
     */
    constructor(context: Context, payProjectGuid: String?) : this(context, null, payProjectGuid)

    /**
     * Delegates with defStyleAttr 0.
     */
    constructor(context: Context, attrs: AttributeSet?, payProjectGuid: String?) : this(context, attrs, 0, payProjectGuid)

    /**
     * The constructor body runs after the property initializers. isNewDoubleBtnDetailStyle is
     * therefore still null until it is assigned below, and that assignment must come before
     * initNewSignLayer, which reads it to place the sign layer.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, payProjectGuid: String?) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.pay_view_hellopay_dialog, this)
        // The empty listeners on the content and bottom areas consume taps there, so only taps on
        // the surrounding rootLayer reach the cancel callback.
        findViewById<RelativeLayout>(R.id.contentLt).setOnClickListener { }
        findViewById<LinearLayout>(R.id.bottomBtnRl).setOnClickListener { }
        findViewById<RelativeLayout>(R.id.rootLayer).setOnClickListener {
            onCancelListener?.invoke()
        }
        findViewById<ImageView>(R.id.pay_close_iv).setOnClickListener {
            onCancelListener?.invoke()
        }
        // Toggles from the selected channel's stored switchStates, with a missing channel treated
        // as off (so the result is on). setSwitchState updates the channel and the icon before the
        // listener hears the new value.
        findViewById<ImageView>(R.id.switch_auth_logo).setOnClickListener {
            val newState = !(getCurrentSelectedChannel()?.switchStates ?: false)
            setSwitchState(newState)
            onSignSwitchListener?.invoke(newState)
        }
        initRvAdapter()
        isNewDoubleBtnDetailStyle = ExperimentGate.isNewDoubleBtnDetailStyle(context, payProjectGuid)
        initNewSignLayer()
    }

    /**
     * 获取当前选中的渠道（优先从 subChannelList 中找）
     */
    private fun getCurrentSelectedChannel(): PayTypeBean? {
        // Takes the first top-level item that is checked itself or has a checked sub-channel.
        val parent = mAdapter?.data?.firstOrNull {
            it.isCheck || it.subChannelList?.any { sub -> sub.isCheck } == true
        } ?: return null

        // If that parent has sub-channels, only a checked sub-channel is returned. A checked
        // parent whose sub-channels are all unchecked therefore yields null. A parent without
        // sub-channels is returned as it is.
        return if (!parent.subChannelList.isNullOrEmpty()) {
            parent.subChannelList?.firstOrNull { it.isCheck }
        } else {
            parent
        }
    }

    /**
     * Set once in the constructor from ExperimentGate. When true, the sign layer is appended below
     * the pay button and the DOUBLE_PAY_TOP style is used. Otherwise it is inserted above the pay
     * button and DOUBLE_SIGN_TOP is used.
     */
    private var isNewDoubleBtnDetailStyle: Boolean? = null

    /**
     * Used when signDisplayType is neither button style. It hides both signing layouts and gives
     * the pay button its single-button look.
     */
    private fun hideSignLayout(marketingInfo: MarketingInfo) {
        isNewSignLayout = null
        findViewById<ConstraintLayout>(R.id.single_sign_layout).visibility = View.GONE
        btnSignAllLayer?.visibility = View.GONE
        setPayBtnInfo(false, marketingInfo)
        //设置支付按钮的上边距
        updatePaySignMarginTop(ViewStyle.ONLY_PAY_BUTTON)
    }

    private fun initNewSignLayer() {
        // Inflated without a parent, so the layout params are supplied explicitly when the view is
        // added.
        btnSignAllLayer = LayoutInflater.from(context).inflate(R.layout.pay_view_new_sign_layer, null)
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        if (isNewDoubleBtnDetailStyle == true) {
            findViewById<LinearLayout>(R.id.bottomBtnRl).addView(btnSignAllLayer, params)
        } else {
            // Index 0 places the sign layer before every existing child of bottomBtnRl.
            findViewById<LinearLayout>(R.id.bottomBtnRl).addView(btnSignAllLayer, 0, params)
        }
    }

    private fun initRvAdapter() {
        // Disabling change animations and then clearing the animator means item refreshes redraw
        // without animation. Turning nested scrolling off leaves scrolling to the enclosing
        // pay_all_scrollview, which scrollToPosition relies on.
        findViewById<RecyclerView>(R.id.mRv).layoutManager = LinearLayoutManager(context)
        (findViewById<RecyclerView>(R.id.mRv).itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false
        findViewById<RecyclerView>(R.id.mRv).itemAnimator = null
        findViewById<RecyclerView>(R.id.mRv).isNestedScrollingEnabled = false
    }

    /**
     * Detaches the footer from the adapter and drops the reference. When no footer exists, it only
     * resets the field to null.
     */
    internal fun removeMorePayChannelView() {
        moreChannelView?.let {
            mAdapter?.removeFooterView(it)
        }
        moreChannelView = null
    }

    val moreChannelInfo: MoreChannelInfo? get() {
        // With no adapter the comparison is null == 0, which is false, so the result then comes
        // from moreChannelView alone.
        if (mAdapter?.footerLayoutCount == 0) {
            return null
        }
        return moreChannelView?.getMoreChannelInfo()
    }

    /**
     * Attaches the adapter and presets the combined switch. setComposePayView later copies the
     * switch's isSelected into composePaySwitch, so calling load first carries the initial state
     * through.
     */
    fun load(composeChannel: PayTypeBean?, composeSwitch: Boolean) {
        mAdapter ?: return

        findViewById<RecyclerView>(R.id.mRv).adapter = mAdapter
        // init合付开关的值
        findViewById<ImageView>(R.id.composePaySwitchIv).isSelected = composeSwitch
        composeChannel?.composeIvSelected = composeSwitch
    }

    fun refreshAdapter() {
        mAdapter?.notifyDataSetChanged()
    }

    fun scrollToPosition(position: Int) {
        // Posting defers the scroll until the RecyclerView has been laid out, so the target row's
        // position is known.
        findViewById<RecyclerView>(R.id.mRv).post {
            ScrollHelper.scrollToPositionVisible(
                findViewById<NestedScrollView>(R.id.pay_all_scrollview),
                findViewById<RecyclerView>(R.id.mRv),
                position
            )
        }
    }

    /**
     * Chosen by the signing setup: SINGLE_SIGN for the toggle style, ONLY_PAY_BUTTON when signing
     * is hidden, and DOUBLE_PAY_TOP or DOUBLE_SIGN_TOP depending on isNewDoubleBtnDetailStyle.
     */
    enum class ViewStyle {
        /**　单次签约　*/
        SINGLE_SIGN,
        /** 只有支付按钮 */
        ONLY_PAY_BUTTON,
        /** 两个按钮（包含支付按钮） */
        DOUBLE_PAY_TOP,
        /** 两个按钮（包含签约按钮） */
        DOUBLE_SIGN_TOP
    }

    /**
     * setPaySignLayer runs last because it also restyles the pay button from the same
     * marketingInfo.
     */
    fun setAmountAndPaySignInfo(currentChannel: PayTypeBean?, marketingInfo: MarketingInfo) {
        this.marketingInfo = marketingInfo
        findViewById<MarketingStripView>(R.id.marketing_strip_view).setContent(marketingInfo.promoTagPrefix, marketingInfo.promoTagTop)
        setPayPrice(marketingInfo.beforeAmount, marketingInfo.afterAmount)
        setPaySignLayer(currentChannel, marketingInfo)
    }

    fun setCashierStatus(status: String) {
        val payConfig = PayConfigHolder.getConfig()
        // A missing config or the hidden flag returns early. This leaves any status text shown by
        // an earlier call as it was.
        if (payConfig == null || payConfig.isCashierStatusHidden()) {
            return
        }
        findViewById<TextView>(R.id.cashier_status_tv).visibility = View.VISIBLE
        findViewById<TextView>(R.id.cashier_status_tv).text = status
    }

    /**
     * @param isChooseByUser 是否是用户主动选择，主动选择时需要 Toast 提醒
     */
    fun setComposePayView(isChooseByUser: Boolean, currentSelectChannel: PayTypeBean?, composeChannel: PayTypeBean?) {
        // Without a combined channel, the whole combined area, including its detail line, is
        // hidden.
        if (composeChannel == null) {
            findViewById<RelativeLayout>(R.id.composeAllLayer).visibility = View.GONE
            findViewById<View>(R.id.composeChannelLayer).visibility = View.GONE
            findViewById<View>(R.id.composeDetailLayer).visibility = View.GONE
            return
        } else {
            findViewById<RelativeLayout>(R.id.composeAllLayer).visibility = View.VISIBLE
            findViewById<View>(R.id.composeChannelLayer).visibility = View.VISIBLE
            findViewById<TextView>(R.id.composePayTitleTv).text = composeChannel.payChannel
            if (composeChannel.composeText.isNullOrEmpty()) {
                findViewById<TextView>(R.id.composePaySubTitleTv).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.composePaySubTitleTv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.composePaySubTitleTv).text = composeChannel.composeText
            }
            val icon = composeChannel.icon
            // INVISIBLE rather than GONE keeps the icon's space so the title does not shift.
            if (icon.isNullOrEmpty()) {
                //占位不显示
                findViewById<ImageView>(R.id.composePayIcon).visibility = View.INVISIBLE
            } else {
                findViewById<ImageView>(R.id.composePayIcon).visibility = View.VISIBLE
                PayConfigHolder.getConfig()?.imageLoader?.loadImage(
                    context= context,
                    url = icon,
                    imageView = findViewById(R.id.composePayIcon)
                )
            }
            // The switch appears only when the current channel supports combined payment, and the
            // switch's current selection becomes composePaySwitch. Otherwise composePaySwitch is
            // set to null and the method returns before a click listener is attached. The toast
            // appears only when isChooseByUser is true.
            if (currentSelectChannel != null && currentSelectChannel.isSupportComposePay()) {
                findViewById<ImageView>(R.id.composePaySwitchIv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.composePayDescTv).visibility = View.GONE
                composeChannel.composePaySwitch = findViewById<ImageView>(R.id.composePaySwitchIv).isSelected
            } else {
                findViewById<ImageView>(R.id.composePaySwitchIv).visibility = View.GONE
                findViewById<TextView>(R.id.composePayDescTv).visibility = View.VISIBLE
                findViewById<View>(R.id.composeDetailLayer).visibility = View.GONE
                if (isChooseByUser) {
                    HMUIToast.toast(context, context.getString(R.string.compose_pay_channel_not_support_toast))
                }
                composeChannel.composePaySwitch = null
                return
            }

            // The listener is replaced on every call and captures this call's two channels. Inside
            // it, `it` is the switch view, and each tap writes the new state to both
            // composePaySwitch and composeIvSelected before the detail line is rebuilt.
            findViewById<ImageView>(R.id.composePaySwitchIv).setOnClickListener {
                findViewById<ImageView>(R.id.composePaySwitchIv).let {
                    it.isSelected = !it.isSelected
                    composeChannel.composePaySwitch = it.isSelected
                    composeChannel.composeIvSelected = it.isSelected
                    findViewById<View>(R.id.composeDetailLayer).visibility = View.VISIBLE
                    setComposePayDetailLayer(composePayChannel = composeChannel, currentSelectChannel = currentSelectChannel)
                    (mAdapter)?.let { adapter ->
                        composePaySwitchListener?.invoke(adapter, it.isSelected)
                    }
                }
            }
            // The detail line is shown whether the switch is on or off. When off, it shows the
            // closed and full-payment wording.
            findViewById<View>(R.id.composeDetailLayer).visibility = View.VISIBLE
            setComposePayDetailLayer(composePayChannel = composeChannel, currentSelectChannel = currentSelectChannel)
        }
    }

    /**
     * 设置支付明细文案
     */
    private fun setComposePayDetailLayer(
        composePayChannel: PayTypeBean,
        currentSelectChannel: PayTypeBean
    ) {
        // Null names and amounts become empty strings. With the switch on, compose channel A with
        // composeRealAmount 3 and current channel B with composeRealAmount 7 give "A抵扣 ¥3，B支付 ¥7",
        // with both amounts passed through normalizeDecimal first. With it off, B with realAmount
        // 10 gives "A抵扣已关闭，B全额支付 ¥10".
        val composePayChannelName = composePayChannel.payChannel.orEmpty()
        val currentSelectChannelName = currentSelectChannel.payChannel.orEmpty()
        // Despite its name, this is the current channel's composeRealAmount, meaning the part that
        // channel still pays when combined payment is on.
        val composePayAmount = currentSelectChannel.composeRealAmount.orEmpty()
        val currentSelectChannelAmount = currentSelectChannel.realAmount.orEmpty()
        val spannableStringBuilder = SpannableString.SpannableStringFactory.create("$composePayChannelName${"抵扣"}")
        val currentSelectChannelAmountFormat: String
        if (composePayChannel.composePaySwitch == true) {
            val composePayChannelAmount = composePayChannel.composeRealAmount.orEmpty()
            spannableStringBuilder.append(" ")
            spannableStringBuilder.append("$CHINESE_SYMBOL${normalizeDecimal(composePayChannelAmount)}")
            spannableStringBuilder.commit()
            spannableStringBuilder.append("，$currentSelectChannelName${"支付"} ")
            currentSelectChannelAmountFormat = normalizeDecimal(composePayAmount)
        } else {
            spannableStringBuilder.append("已关闭")
            spannableStringBuilder.append("，$currentSelectChannelName${"全额支付"} ")
            currentSelectChannelAmountFormat = normalizeDecimal(currentSelectChannelAmount)
        }
        spannableStringBuilder.append("$CHINESE_SYMBOL$currentSelectChannelAmountFormat")
        spannableStringBuilder.commit()
        findViewById<TextView>(R.id.composePayDetailTv).text = spannableStringBuilder.build()
    }

    /**
     * The double-button style uses a grey background, dark regular text and the direct-pay
     * default. The single style uses blue, white bold text and the go-to-pay default. A non-empty
     * payBtnTitle replaces either default.
     */
    private fun setPayBtnInfo(
        isDoubleSign: Boolean,
        marketingInfo: MarketingInfo
    ) {
        val btnTitle = marketingInfo.payBtnTitle
        val btnTip = marketingInfo.payBtnTips
        val showText: String
        if (isDoubleSign) {
            findViewById<RelativeLayout>(R.id.pay_layer).setBackgroundResource(R.drawable.allpay_selector_e1e6eb_radius_8)
            findViewById<TextView>(R.id.paySubmitTv).setTextColor(ContextCompat.getColor(context, R.color.color_5A6066))
            findViewById<TextView>(R.id.paySubmitTv).typeface = Typeface.DEFAULT
            showText = context.getString(R.string.pay_dialog_direct_pay)
        } else {
            findViewById<RelativeLayout>(R.id.pay_layer).setBackgroundResource(R.drawable.allpay_selector_0b82f1_bg)
            findViewById<TextView>(R.id.paySubmitTv).setTextColor(ContextCompat.getColor(context, R.color.color_W))
            findViewById<TextView>(R.id.paySubmitTv).typeface = Typeface.DEFAULT_BOLD
            showText = context.getString(R.string.pay_dialog_go_to_pay)
        }
        if (!btnTitle.isNullOrEmpty()) {
            findViewById<TextView>(R.id.paySubmitTv).text = btnTitle
        } else {
            findViewById<TextView>(R.id.paySubmitTv).text = showText
        }

        // The tip line is visible only for non-empty payBtnTips. A null tip is written as an empty
        // string.
        findViewById<TextView>(R.id.pay_btn_tips_tv).run {
            if (!btnTip.isNullOrEmpty()) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
            text = btnTip ?: ""
        }
    }

    private fun setPayPrice(beforeAmount: String?, afterAmount: String?) {
        // Null amounts are passed to AmountView as empty strings.
        findViewById<AmountView>(R.id.amount_view).setAmount(beforeAmount.orEmpty(), afterAmount.orEmpty())
    }

    private fun setPaySignLayer(payChannelItem: PayTypeBean?, marketingInfo: MarketingInfo) {
        // Any other signDisplayType value, including null, hides the signing UI.
        when (marketingInfo.signDisplayType) {
            SignStyleType.SINGLE_BTN -> {
                //单次签约
                showSingleBtnStyle(payChannelItem, marketingInfo)
            }
            SignStyleType.DOUBLE_BTN -> {
                //双按钮
                showNewStyle(payChannelItem, marketingInfo)
            }
            else -> {
                //不展示
                hideSignLayout(marketingInfo)
            }
        }
    }

    private fun setSignIcon(item: PayTypeBean?, iconIv: ImageView) {
        // The icon is chosen in priority order: pay-score support first, then the CUQ_PAY channel
        // code, then the item's own icon. A null item or icon gives an empty URL, which hides the
        // view.
        val url = when {
            item?.supportWxpayScore == true -> {
                "https://resource.cdn.example/wxpay_score_icon.png"
            }
            item?.channelCode == PayTypeEnum.CUQ_PAY.channelCode -> {
                "https://resource.cdn.example/unionpay_red.png"
            }
            else -> {
                item?.icon ?: ""
            }
        }

        if (!TextUtils.isEmpty(url) && context != null) {
            iconIv.visibility = View.VISIBLE
            PayConfigHolder.getConfig()?.imageLoader?.loadImage(
                context = context,
                url = url,
                imageView = iconIv,
            )
        } else {
            iconIv.visibility = View.GONE
        }
    }

    /**
     * Writes the state to the channel found by getCurrentSelectedChannel, if there is one. The
     * icon is updated even when no channel is found.
     */
    private fun setSwitchState(open: Boolean) {
        // 优先从 subChannelList 找当前选中的
        val selectedChannel = getCurrentSelectedChannel()
        selectedChannel?.switchStates = open

        val logoRes = if (open) R.drawable.auth_openstatus_btn else R.drawable.auth_closestatus_btn
        findViewById<ImageView>(R.id.switch_auth_logo).setImageResource(logoRes)
    }

    /**
     * 双按钮
     */
    private fun showNewStyle(payChannelItem: PayTypeBean?, marketingInfo: MarketingInfo) {
        // Shows the separate sign layer and hides the single toggle. The title, agreement and
        // guide rows each show only when their text is non-empty.
        isNewSignLayout = true
        btnSignAllLayer?.visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.single_sign_layout).visibility = View.GONE
        setPayBtnInfo(true, marketingInfo)
        updateSignBtnStyle(payChannelItem)
        val title = marketingInfo.signBtnTitle
        if (!title.isNullOrEmpty()) {
            findViewById<TextView>(R.id.signTitleTv).text = title
            findViewById<TextView>(R.id.signTitleTv).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.signTitleTv).visibility = View.GONE
        }
        val desc = marketingInfo.agreementText
        if (!desc.isNullOrEmpty()) {
            findViewById<TextView>(R.id.signDescTv).text = desc
            findViewById<RelativeLayout>(R.id.signDescLl).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.signDescLl).visibility = View.GONE
        }
        val signTips = marketingInfo.signTips
        if (signTips.isNullOrEmpty()) {
            findViewById<TextView>(R.id.sign_guide_tv).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.sign_guide_tv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.sign_guide_tv).text = signTips
        }
        // The style matches where initNewSignLayer placed the sign layer.
        updatePaySignMarginTop(if (isNewDoubleBtnDetailStyle == true) ViewStyle.DOUBLE_PAY_TOP else ViewStyle.DOUBLE_SIGN_TOP)
    }

    /**
     * 显示单次签约样式
     */
    private fun showSingleBtnStyle(payChannelItem: PayTypeBean?, marketingInfo: MarketingInfo) {
        // Shows the toggle layout, sets the pay button to its single-button look and fills the
        // agreement text, with null shown as empty.
        isNewSignLayout = false
        findViewById<ConstraintLayout>(R.id.single_sign_layout).visibility = View.VISIBLE
        btnSignAllLayer?.visibility = View.GONE
        setPayBtnInfo(false, marketingInfo)
        val authDesc = marketingInfo.agreementText
        findViewById<TextView>(R.id.auth_tv).text = authDesc ?: ""
        val switchTips = marketingInfo.signTips
        val isSelect = payChannelItem?.switchStates ?: false

        // The tip appears only while the switch is off and tip text exists. For example, a tip
        // with switchStates true is hidden and its text cleared.
        if (!switchTips.isNullOrEmpty() && !isSelect) {
            findViewById<TextView>(R.id.single_sign_tip_tv).text = switchTips
            findViewById<ConstraintLayout>(R.id.single_sign_tip_all_layout).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.single_sign_tip_tv).text = ""
            findViewById<ConstraintLayout>(R.id.single_sign_tip_all_layout).visibility = View.GONE
        }
        // This syncs the icon and the stored state to payChannelItem's value. The write goes to
        // the channel from getCurrentSelectedChannel, which need not be payChannelItem.
        setSwitchState(isSelect)
        val imgIcon = findViewById<ImageView>(R.id.auth_logo)
        setSignIcon(payChannelItem, imgIcon)
        updatePaySignMarginTop(ViewStyle.SINGLE_SIGN)
    }

    /**
     * 设置支付按钮的上边距
     */
    private fun updatePaySignMarginTop(viewStyle: ViewStyle) {
    }

    /**
     * 更新签约按钮样式
     */
    private fun updateSignBtnStyle(payChannelItem: PayTypeBean?) {
        // A null item returns before any change, so the previous background and icon stay. Only
        // the pay-score case switches to the green background; every other case keeps the blue
        // one.
        val imgUrl: String
        var bgRes = R.drawable.allpay_selector_0b82f1_bg
        payChannelItem ?: return
        val supportWxpayScore = payChannelItem.supportWxpayScore
        val channelCode = payChannelItem.channelCode
        when {
            supportWxpayScore -> {
                imgUrl = "https://resource.cdn.example/wxpay_score_white.png"
                bgRes = R.drawable.allpay_selector_btn_green_radius_8
            }
            channelCode == PayTypeEnum.CMB_PAY.channelCode -> {
                imgUrl = "https://resource.cdn.example/channel_007_white.png"
            }
            channelCode == PayTypeEnum.CUQ_PAY.channelCode || channelCode == PayTypeEnum.UPCQP_PAY.channelCode -> {
                imgUrl = "https://resource.cdn.example/unionpay_red.png"
            }

            channelCode == PayTypeEnum.DY_PAY.channelCode -> {
                // Only DY_PAY uses the channel's own icon, with a fixed URL as the fallback.
                imgUrl = payChannelItem.icon ?: "https://resource.cdn.example/channel_2302_2.png"
            }

            else -> {
                imgUrl = "https://resource.cdn.example/alipay_zhima_credit_white.png"
            }
        }
        findViewById<LinearLayout>(R.id.btn_sign_layer).setBackgroundResource(bgRes)
        PayConfigHolder.getConfig()?.imageLoader?.loadImage(
            context = context,
            url = imgUrl,
            imageView = findViewById<ImageView>(R.id.signIconIv)
        )
    }

    /**
     * Only stores the adapter; load attaches it to the list.
     */
    fun setListAdapter(adapter: HelloPayTypeAdapter) {
        mAdapter = adapter
    }

    /**
     * @param isClear true 时重新创建 "更多支付方式" 视图，false 时只更新其数据
     */
    fun setMorePayChannelView(
        isClear: Boolean,
        moreChannel: PayTypeData?,
        foldPayChannelList: List<PayTypeBean>,
        selectChannel: PayTypeBean?,
        listener: PayTypeCallback
    ) {
        // When isClear is true, any old footer is removed and a new MoreChannelView is built and
        // added as the adapter footer. When false, only the existing view's data is updated, which
        // does nothing if no footer exists.
        if (isClear) {
            removeMorePayChannelView()
            moreChannelView = MoreChannelView(context)
            moreChannelView?.let { view ->
                view.listener = (object : MoreChannelListener {
                    override fun onChannelExpose(channel: PayTypeBean?) {
                        // mAdapter is read when each callback fires, not when the view is built.
                        channel?.let { listener.onChannelExpose(it, mAdapter) }
                    }

                    override fun onFoldClick() {
                        // The footer is removed before the selection is reported, so the callback
                        // sees the list without it.
                        removeMorePayChannelView()
                        listener.onSelect(mAdapter)
                    }

                    override fun onPromptBtnClick(parentChannel: PayTypeBean, channel: PayTypeBean) {
                        removeMorePayChannelView()
                        listener.onSelectPair(parentChannel, channel, mAdapter)
                    }
                })
                view.setMoreLayerData(moreChannel, foldPayChannelList, selectChannel)
                mAdapter?.addFooterView(view)
            }
        } else {
            moreChannelView?.setMoreLayerData(moreChannel, foldPayChannelList, selectChannel)
        }
    }

    /**
     * 设置是否出签的状态
     *
     *  true:出签 / false: 不出签
     */
    fun setOutSignState(outSignState: Boolean) {
        // Passes the value straight to the adapter's setSelectable.
        mAdapter?.setSelectable(outSignState)
    }

    fun setOnPayBtnClickListener(onPaySubmitListener: ((PayTypeBean, MarketingInfo?) -> Unit)? = null) {
        /* 支付按钮 */
        findViewById<RelativeLayout>(R.id.pay_layer).setOnClickListener(
            object : NoDoubleClickListener() {
                // A checked top-level item with no sub-channels is submitted directly. In every
                // other case, the first parent with a checked sub-channel is searched instead. If
                // nothing is found, for example a checked parent whose sub-channels are all
                // unchecked, no callback fires.
                override fun onNoDoubleClick(v: View) {
                    val adapter = mAdapter ?: return
                    val dataList = adapter.data
                    if (dataList.isNullOrEmpty()) return
                    // 优先取选中的父级
                    val selectedParent = dataList.firstOrNull { item ->
                        item.isCheck
                    }
                    if (selectedParent != null && selectedParent.subChannelList.isNullOrEmpty()) {
                        // 父级支付：直接回调父级
                        onPaySubmitListener?.invoke(selectedParent, marketingInfo)
                    } else {
                        // 有子渠道时，从子渠道中找到选中的
                        val parentWithSub = dataList.firstOrNull { it.subChannelList?.any { sub -> sub.isCheck } == true }
                        val selectedChild = parentWithSub?.subChannelList?.firstOrNull { subItem ->
                            subItem.isCheck
                        }

                        if (selectedChild != null) {
                            onPaySubmitListener?.invoke(selectedChild, marketingInfo)
                        }
                    }
                }
            }
        )
    }

    fun setOnSignBtnClickListener(onSignBtnListener: ((PayTypeBean) -> Unit)? = null) {
        /* 签约按钮 */
        btnSignAllLayer?.setOnClickListener(
            object : NoDoubleClickListener() {
                // Only top-level checked items are considered. A checked sub-channel under an
                // unchecked parent produces no sign callback.
                override fun onNoDoubleClick(v: View) {
                    val adapter = mAdapter ?: return
                    val data = adapter.data
                    if (data.isNullOrEmpty()) return
                    data.firstOrNull {
                        it.isCheck
                    }?.let {
                        onSignBtnListener?.invoke(it)
                    }
                }
            }
        )
    }

    fun setSubmitBtnEnable(enabled: Boolean) {
        findViewById<RelativeLayout>(R.id.pay_layer).isEnabled = enabled
        // Visibility of the sign layer decides the text colour. The single style stays white
        // whether enabled or not, while the double style switches between two greys.
        val isDoubleSign = btnSignAllLayer?.visibility == View.VISIBLE
        val colorRes = if (enabled) {
            if (isDoubleSign) R.color.color_5A6066 else R.color.color_W
        } else {
            if (isDoubleSign) R.color.color_BCC4CC else R.color.color_W
        }
        val color = context.resources.getColor(colorRes)
        findViewById<TextView>(R.id.paySubmitTv).setTextColor(color)
    }

    companion object {
        /**
         * Prefixed to each amount in the combined-payment detail line.
         */
        const val CHINESE_SYMBOL = "¥"
    }

    @SuppressLint("CutPasteId")
    fun setTitle(title: String?, subTitle: String?) {
        // The safe cast yields null if the parent layout params are not RelativeLayout params;
        // both margin updates are then skipped.
        val orderChannelLayoutParams = findViewById<LinearLayout>(R.id.order_info_and_channel_layer)
            .layoutParams as? RelativeLayout.LayoutParams
        // 判断传入的title和subTitle是否都为空
        val isTitleEmpty = title.isNullOrEmpty()
        // Empty and null are treated alike for both texts.
        val isSubTitleEmpty = subTitle.isNullOrEmpty()

        if (isTitleEmpty && isSubTitleEmpty) {
            // 当title和subTitle都为空时，隐藏整个标题容器
            findViewById<LinearLayout>(R.id.llTitleContainer).visibility = View.GONE
            // 重置布局参数，使order_info_and_channel_layer回到原始位置
            orderChannelLayoutParams?.topMargin = 0
        } else {
            // With a title showing, the order and channel block is moved up by 18dp. When both
            // texts are empty, the margin is reset to 0.
            orderChannelLayoutParams?.topMargin = DisplayUtils.dipToPx(context, -18f)
            // 至少有一个参数不为空时，显示标题容器
            findViewById<LinearLayout>(R.id.llTitleContainer).visibility = View.VISIBLE

            // 处理主标题
            if (isTitleEmpty) {
                // 主标题为空，隐藏主标题TextView
                findViewById<TextView>(R.id.tvTitle).visibility = View.GONE
            } else {
                // 主标题不为空，设置文本并显示
                findViewById<TextView>(R.id.tvTitle).text = title
                // Each text view is handled on its own, so a subtitle can show without a title.
                findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
            }

            // 处理副标题
            if (isSubTitleEmpty) {
                // 副标题为空，隐藏副标题TextView
                findViewById<TextView>(R.id.tvSubTitle).visibility = View.GONE
            } else {
                // 副标题不为空，设置文本并显示
                findViewById<TextView>(R.id.tvSubTitle).text = subTitle
                // The subtitle follows the same empty-check rule as the title.
                findViewById<TextView>(R.id.tvSubTitle).visibility = View.VISIBLE
            }
        }
    }
}
