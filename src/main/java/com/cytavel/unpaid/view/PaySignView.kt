/*
 * Renders a pay button plus an optional sign-up (auto-pay contract) area, driven by a
 * MarketingInfo and a payment channel. setSignState is the entry point: it stores the info that
 * the pay click later hands to onPaySubmitListener, makes sure the double-button sign layer has
 * been added, then uses signDisplayType to pick the single-button, double-button or pay-only
 * layout. Each of those layouts records which one is showing in isNewSignLayout, and getSignStyle
 * reports it as a string constant. The pay and sign styling is all reapplied on every call, so one
 * view can be reused across updates. setNewDoubleBtnDetailStyle only affects where the sign layer
 * sits if it is called before the first setSignState.
 */
package com.cytavel.unpaid.view

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.cytavel.allpay.base.cashier.ExperimentGate
import com.cytavel.allpay.base.model.SignStyleType
import com.cytavel.allpay.base.model.entity.MarketingInfo
import com.cytavel.allpay.init.PayConfigHolder
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import com.cytavel.bundlelibrary.util.IntentNavigator
import com.cytavel.hellobikeatlas.R

class PaySignView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        const val SIGN_STYLE_OLD = "OLD" //老版签约布局
        const val SIGN_STYLE_NEW = "NEW" //新版签约布局
        const val SIGN_STYLE_UN_KNOW = "UN_KNOW" //不能确定，比如签约布局中间的状态
    }

    /**
     * Holds the MarketingInfo from the latest setSignState and stays null until then, so a pay
     * click before that passes null to onPaySubmitListener.
     */
    private var marketingInfo: MarketingInfo? = null
    /**
     * Stays null until the first setSignState, after which the same inflated view is kept and only
     * its visibility changes.
     */
    private var btnSignAllLayer: View? = null
    private var isNewDoubleBtnDetailStyle: Boolean? = null //是否新版双按钮样式，只在首次设置签约状态时确定
    private var isNewSignLayout: Boolean? = null //当前签约布局：新版、老版或未知
    /**
     * Called from the pay layer click with whatever marketingInfo is stored at the moment of the
     * click.
     */
    var onPaySubmitListener: ((marketingInfo: MarketingInfo?) -> Unit)? = null
    /**
     * Receives the switch state after the user toggles it in the single-button layout.
     */
    var onSignSwitchListener: ((switchState: Boolean) -> Unit)? = null
    var signBtnClickListener: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.unpaid_pay_and_sign_layer, this)
        // The click handler reads the marketingInfo field when it fires rather than capturing it
        // here, so it always reflects the latest setSignState.
        findViewById<RelativeLayout>(R.id.pay_layer).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                onPaySubmitListener?.invoke(marketingInfo)
            }
        })
        //中划线效果
        findViewById<TextView>(R.id.pay_price_line_tv).paintFlags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
    }

    private fun initNewSignLayer(payProjectGuid: String?) {
        // Returns once the sign layer exists, so it is inflated and added at most once.
        if (btnSignAllLayer != null) {
            return
        }
        // The experiment gate is only asked when no value was set before, either by
        // setNewDoubleBtnDetailStyle or by an earlier call, and the result is kept for the life of
        // the view.
        if (isNewDoubleBtnDetailStyle == null) {
            isNewDoubleBtnDetailStyle = ExperimentGate.isNewDoubleBtnDetailStyle(context, payProjectGuid)
        }
        // Because it is inflated with a null parent, the XML root's layout params are not applied,
        // so explicit MATCH_PARENT by WRAP_CONTENT params are supplied when adding it.
        btnSignAllLayer = LayoutInflater.from(context).inflate(R.layout.unpaid_view_new_sign_layer, null)
        val btnLayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // When true, the layer is appended after the existing children so the pay button sits
        // above it; otherwise it goes in at index 0, above the pay button. This matches
        // DOUBLE_PAY_TOP versus DOUBLE_SIGN_TOP in showNewStyle.
        if (isNewDoubleBtnDetailStyle == true) {
            findViewById<LinearLayout>(R.id.pay_sign_root_layer).addView(btnSignAllLayer, btnLayoutParams)
        } else {
            findViewById<LinearLayout>(R.id.pay_sign_root_layer).addView(btnSignAllLayer, 0, btnLayoutParams)
        }
        btnSignAllLayer?.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                signBtnClickListener?.invoke()
            }
        })
    }

    /**
     * isDoubleBtn switches the pay button between the secondary look used beside a sign button
     * (regular typeface) and the primary single-button look (bold). A non-empty payBtnTitle always
     * wins over the default text for either look.
     */
    private fun setPayBtnInfo(isDoubleBtn: Boolean, marketingInfo: MarketingInfo) {
        val payBtnTitle = marketingInfo.payBtnTitle
        val payBtnTips = marketingInfo.payBtnTips
        val redStyle = context.getString(R.string.unpaid_go_to_pay) //单按钮样式的默认支付文案
        val whiteStyle = context.getString(R.string.unpaid_direct_pay) //双按钮样式的默认支付文案
        val payLayer = findViewById<RelativeLayout>(R.id.pay_layer)
        if (isDoubleBtn) {
            payLayer.setBackgroundResource(R.drawable.unpaid_selector_e1e6eb_radius_8)
            findViewById<TextView>(R.id.pay_submit_tv).setTextColor(context.resources.getColor(R.color.color_5A6066))
            findViewById<TextView>(R.id.pay_submit_tv).typeface = Typeface.DEFAULT
        } else {
            payLayer.setBackgroundResource(R.drawable.unpaid_selector_0b82f1_radius_8)
            findViewById<TextView>(R.id.pay_submit_tv).setTextColor(context.resources.getColor(R.color.color_W))
            findViewById<TextView>(R.id.pay_submit_tv).typeface = Typeface.DEFAULT_BOLD
        }
        when {
            !payBtnTitle.isNullOrEmpty() -> {
                //使用marketingInfo中的payBtnTitle
                findViewById<TextView>(R.id.pay_submit_tv).text = payBtnTitle
            }
            else -> {
                if (isDoubleBtn) {
                    findViewById<TextView>(R.id.pay_submit_tv).text = whiteStyle
                } else {
                    findViewById<TextView>(R.id.pay_submit_tv).text = redStyle
                }
            }
        }
        val payBtnPriceLine = marketingInfo.priceLineAmount
        // The struck-through line price is shown only when priceLineAmount is non-empty. A fixed
        // sign character is prepended, and the strike-through comes from the paint flags set in
        // init.
        if (!payBtnPriceLine.isNullOrEmpty()) {
            findViewById<TextView>(R.id.pay_price_line_tv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.pay_price_line_tv).text = "\uffe5" + payBtnPriceLine
            if (isDoubleBtn) {
                findViewById<TextView>(R.id.pay_price_line_tv).setTextColor(ContextCompat.getColor(context, R.color.unpaid_color_cc5a6066))
            } else {
                findViewById<TextView>(R.id.pay_price_line_tv).setTextColor(ContextCompat.getColor(context, R.color.unpaid_color_ccffffff))
            }
        } else {
            // Text is cleared as well as hidden, so no stale price remains when the view is
            // reused.
            findViewById<TextView>(R.id.pay_price_line_tv).visibility = View.GONE
            findViewById<TextView>(R.id.pay_price_line_tv).text = ""
        }
        val showTipView = !payBtnTips.isNullOrEmpty()
        if (showTipView) {
            findViewById<TextView>(R.id.pay_btn_tips_tv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.pay_btn_tips_tv).text = payBtnTips
        } else {
            findViewById<TextView>(R.id.pay_btn_tips_tv).visibility = View.GONE
            findViewById<TextView>(R.id.pay_btn_tips_tv).text = ""
        }
    }

    /**
     * Icon precedence: supportWxpayScore first, then the CUQ_PAY channel, then the item's own
     * icon. A null item or a missing icon leaves the string empty and hides the view.
     */
    private fun setSignIcon(item: PayTypeBean?, iconIv: ImageView) {
        var icon = item?.icon ?: ""
        when {
            item?.supportWxpayScore == true -> {
                icon = "https://static.pay.example/wxpay_score_icon.png"
            }
            item?.channelCode == PayTypeEnum.CUQ_PAY.channelCode -> {
                icon = "https://static.pay.example/unionpay_red.png"
            }
        }
        //没有图标的，不取默认图标
        if (TextUtils.isEmpty(icon) || context == null) {
            iconIv.visibility = View.GONE
        } else {
            iconIv.visibility = View.VISIBLE
            // The image is loaded only when both the config and its imageLoader are non-null;
            // otherwise the view is made visible without a new image being loaded.
            val payConfig = PayConfigHolder.getConfig()
            if (payConfig != null) {
                payConfig.imageLoader?.loadImage(context, icon, iconIv)
            }
        }
    }

    /**
     * Single-button layout: the double sign layer is hidden, the pay button takes the primary
     * look, and the sign option becomes an inline switch.
     */
    private fun showSingleBtnStyle(payChannelItem: PayTypeBean?, marketingInfo: MarketingInfo) {
        this.isNewSignLayout = false
        btnSignAllLayer?.visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.single_sign_layout).visibility = View.VISIBLE
        setPayBtnInfo(false, marketingInfo)
        //设置协议内容
        findViewById<TextView>(R.id.guide_auth_tv).text = marketingInfo.agreementText ?: ""
        val signTips = marketingInfo.signTips
        // A null channel item counts as switch off.
        val switchState = payChannelItem?.switchStates ?: false
        // The sign tip shows only while the switch is off and tips are non-empty; for example, an
        // item with switchStates true hides the tip even if signTips is set.
        if (!signTips.isNullOrEmpty() && !switchState) {
            findViewById<TextView>(R.id.single_sign_tip_tv).text = signTips
            findViewById<ConstraintLayout>(R.id.single_sign_tip_all_layout).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.single_sign_tip_tv).text = ""
            findViewById<ConstraintLayout>(R.id.single_sign_tip_all_layout).visibility = View.GONE
        }
        setSwitchState(switchState)
        //签约开关点击事件
        findViewById<ImageView>(R.id.guide_switch).setOnClickListener {
            val currentSwitchState = payChannelItem?.switchStates ?: false
            setSwitchState(!currentSwitchState)
            payChannelItem?.switchStates = !currentSwitchState
            onSignSwitchListener?.invoke(!currentSwitchState)
        }
        //签约按钮的icon
        val imageIv = findViewById<ImageView>(R.id.guide_sign_logo)
        setSignIcon(payChannelItem, imageIv)
        updatePaySignMarginTop(ViewStyle.SINGLE_SIGN)
    }

    private fun setSwitchState(switchStatus: Boolean) {
        // The drawable and isSelected are set together so the two always agree.
        findViewById<ImageView>(R.id.guide_switch).setImageResource(if (switchStatus) R.drawable.auth_openstatus_btn else R.drawable.auth_closestatus_btn)
        findViewById<ImageView>(R.id.guide_switch).isSelected = switchStatus
    }

    /**
     * Double-button layout: the sign layer is shown, the inline switch is hidden, and the pay
     * button takes the secondary look.
     */
    private fun showNewStyle(payChannelItem: PayTypeBean?, marketingInfo: MarketingInfo) {
        this.isNewSignLayout = true //当前是新方案
        btnSignAllLayer?.visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.single_sign_layout).visibility = View.GONE
        setPayBtnInfo(true, marketingInfo)
        // With a null item this returns early, so the sign button keeps whatever background and
        // icon it had before.
        updateSignBtnStyle(payChannelItem)
        //签约按钮标题
        val signBtnTitle = marketingInfo.signBtnTitle
        if (!signBtnTitle.isNullOrEmpty()) {
            findViewById<TextView>(R.id.signTitleTv).text = signBtnTitle
            findViewById<TextView>(R.id.signTitleTv).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.signTitleTv).visibility = View.GONE
        }
        //设置协议文案
        val signAuthText = marketingInfo.agreementText
        if (!signAuthText.isNullOrEmpty()) {
            findViewById<TextView>(R.id.signDescTv).text = signAuthText
            findViewById<RelativeLayout>(R.id.signDescLl).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.signDescLl).visibility = View.GONE
        }
        //签约提示文案
        val signTips = marketingInfo.signTips
        if (!signTips.isNullOrEmpty()) {
            findViewById<TextView>(R.id.sign_guide_tv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.sign_guide_tv).text = signTips
        } else {
            findViewById<TextView>(R.id.sign_guide_tv).visibility = View.GONE
        }
        // The style passed here follows the same flag that decided, when the layer was first
        // added, whether the sign layer sits above or below the pay button.
        updatePaySignMarginTop(if (isNewDoubleBtnDetailStyle == true) ViewStyle.DOUBLE_PAY_TOP else ViewStyle.DOUBLE_SIGN_TOP)
    }

    private fun updateSignBtnStyle(payChannelItem: PayTypeBean?) {
        if (payChannelItem == null) {
            return
        }
        val progressSuccessIcon = "https://static.pay.example/alipay_zhima_credit_white.png" //默认的支付宝芝麻信用图标
        // Only supportWxpayScore picks a different drawable; CMB_PAY, CUQ_PAY, UPCQP_PAY and every
        // other channel all get the same one.
        val bgRes = if (payChannelItem.supportWxpayScore) {
            //微信无感支付
            R.drawable.unpaid_selector_btn_green_radius_8
        } else if (payChannelItem.channelCode == PayTypeEnum.CMB_PAY.channelCode) {
            //招商签约按钮
            R.drawable.unpaid_selector_0b82f1_radius_8
        } else if (payChannelItem.channelCode == PayTypeEnum.CUQ_PAY.channelCode ||
                payChannelItem.channelCode == PayTypeEnum.UPCQP_PAY.channelCode) {
            //银联无感支付按钮背景
            R.drawable.unpaid_selector_0b82f1_radius_8
        } else {
            //其他默认
            R.drawable.unpaid_selector_0b82f1_radius_8
        }
        // Branches are checked in order, so an item with supportWxpayScore gets the first icon
        // whatever its channelCode. For DY_PAY the item's icon is used when non-null, otherwise a
        // fixed fallback.
        val iconUrl = when {
            payChannelItem.supportWxpayScore -> {
                //微信无感支付
                "https://static.pay.example/wxpay_score_white.png"
            }
            payChannelItem.channelCode == PayTypeEnum.CMB_PAY.channelCode -> {
                //招商签约按钮
                "https://static.pay.example/channel_007_white.png"
            }
            payChannelItem.channelCode == PayTypeEnum.CUQ_PAY.channelCode -> {
                //银联无感支付
                "https://static.pay.example/unionpay_red.png"
            }
            payChannelItem.channelCode == PayTypeEnum.UPCQP_PAY.channelCode -> {
                //银联无感支付
                "https://static.pay.example/unionpay_red.png"
            }
            payChannelItem.channelCode == PayTypeEnum.DY_PAY.channelCode -> {
                //抖音取接口返回的，接口没传就默认使用这个
                payChannelItem.icon ?: "https://static.pay.example/channel_2302_2.png"
            }
            else -> {
                //默认使用支付宝芝麻信用图标
                progressSuccessIcon
            }
        }
        findViewById<LinearLayout>(R.id.btn_sign_layer).setBackgroundResource(bgRes)
        val payConfig = PayConfigHolder.getConfig()
        if (payConfig != null) {
            payConfig.imageLoader?.loadImage(context, iconUrl, findViewById<ImageView>(R.id.signIconIv))
        }
    }

    private fun updatePaySignMarginTop(viewStyle: ViewStyle) {
    }

    /**
     * Resetting isNewSignLayout to null makes getSignStyle report SIGN_STYLE_UN_KNOW. The pay
     * button falls back to the primary single-button look.
     */
    fun hideSignLayer(marketingInfo: MarketingInfo) {
        isNewSignLayout = null
        findViewById<ConstraintLayout>(R.id.single_sign_layout).visibility = View.GONE
        btnSignAllLayer?.visibility = View.GONE
        setPayBtnInfo(false, marketingInfo)
        updatePaySignMarginTop(ViewStyle.ONLY_PAY_BUTTON)
    }

    /**
     * Returns null until either setNewDoubleBtnDetailStyle or the first setSignState has fixed the
     * value.
     */
    fun isNewDoubleBtnDetailStyle(): Boolean? {
        return isNewDoubleBtnDetailStyle
    }

    /**
     * An empty title hides the whole agreement row. A present title with an empty url is shown but
     * its click does nothing.
     */
    fun setAgreementInfo(title: String?, url: String?) {
        //协议
        if (title.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.agreement_layer).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.agreement_layer).visibility = View.VISIBLE
            findViewById<TextView>(R.id.agreement_title_tv).text = title
            findViewById<TextView>(R.id.agreement_title_tv).setOnClickListener {
                if (url.isNullOrEmpty()) {
                    return@setOnClickListener
                }
                IntentNavigator.with(context)
                        .url(url)
                        .start()
            }
        }
    }

    /**
     * Call this before the first setSignState for it to decide the layer's position; later calls
     * only change the style that showNewStyle passes on.
     */
    fun setNewDoubleBtnDetailStyle(isNewDoubleBtnDetailStyle: Boolean?) {
        this.isNewDoubleBtnDetailStyle = isNewDoubleBtnDetailStyle
    }

    /**
     * Disabling the pay layer also stops it from receiving clicks, so onPaySubmitListener is not
     * invoked.
     */
    fun setPayBtnEnable(enable: Boolean) {
        findViewById<RelativeLayout>(R.id.pay_layer).isEnabled = enable
    }

    /**
     * The order matters: marketingInfo is stored and the sign layer created before dispatching,
     * because showSingleBtnStyle, showNewStyle and hideSignLayer all touch btnSignAllLayer.
     */
    fun setSignState(payProjectGuid: String?, payTypeBean: PayTypeBean?, marketingInfo: MarketingInfo) {
        this.marketingInfo = marketingInfo
        initNewSignLayer(payProjectGuid)
        // Any other signDisplayType, including null, hides the sign area and leaves a pay-only
        // button.
        when (marketingInfo.signDisplayType) {
            SignStyleType.SINGLE_BTN -> showSingleBtnStyle(payTypeBean, marketingInfo)
            SignStyleType.DOUBLE_BTN -> showNewStyle(payTypeBean, marketingInfo)
            else -> hideSignLayer(marketingInfo)
        }
    }

    /**
     * Names the four arrangements the display methods can be in, passed to updatePaySignMarginTop
     * by each of them.
     */
    enum class ViewStyle {
        SINGLE_SIGN, //单签约icon
        ONLY_PAY_BUTTON, //纯支付按钮
        DOUBLE_PAY_TOP, //双按钮，支付按钮位于上方
        DOUBLE_SIGN_TOP, //双按钮，签约按钮位于上方
    }

    /**
     * Maps false to OLD, true to NEW and null (before any setSignState or after hideSignLayer) to
     * UN_KNOW.
     */
    fun getSignStyle(): String {
        return when (this.isNewSignLayout) {
            true -> SIGN_STYLE_NEW
            false -> SIGN_STYLE_OLD
            else -> SIGN_STYLE_UN_KNOW
        }
    }
}
