/*
 * Builds the consent text shown before login, wraps it in a dialog, and opens the protocol pages
 * that the text links to. Each build method chains SpannableBuilder segments: a grey lead, one or
 * more tappable protocol names whose spans call back into openLoginProtocol or
 * openCarrierProtocol, and a grey tail specific to the login method. createContentView puts such
 * text into a TextView that accepts span taps. createAgreementDialog wraps that view in an
 * EasyBikeDialog whose button colors come from UserModuleConfigHolder.
 */
package com.cytavel.userbundle.business.login.utils

import android.content.Context
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.util.IntentNavigator
import com.cytavel.bundlelibrary.util.spannablestring.LinkMovementHelper
import com.cytavel.bundlelibrary.util.spannablestring.SpannableBuilder
import com.cytavel.hellobikeatlas.R as AtlasR
import com.cytavel.rentcar.R
import com.cytavel.userbundle.environment.ServerRouteHelper
import com.cytavel.userbundle.login.UserModuleConfigHolder

object LoginProtocolHelper {

    /**
     * 构建协议 SpannableStringBuilder
     */
    fun buildProtocolText(context: Context): SpannableStringBuilder {
        // Segments in order: a grey lead, then the legal items hint, tappable through
        // LoginProtocolSpan, then the Alipay-specific tail in grey.
        val preContentStringBuilder = SpannableBuilder.from(context.resources.getText(R.string.user_protocol_dialog_content_part_one))
            .setForegroundColor(ContextCompat.getColor(context, R.color.user_color_5A6066))
            .append(context.resources.getText(R.string.login_legal_items_hint))
            .setClickSpan(LoginProtocolSpan(context, R.color.tab_color_text_select))
            .append(context.resources.getText(R.string.user_protocol_dialog_content_part_alipay_three))
            .setForegroundColor(ContextCompat.getColor(context, R.color.user_color_5A6066))
        return preContentStringBuilder.create()
    }

    /**
     * 构建运营商协议 SpannableStringBuilder
     */
    fun buildProtocolTextWithPlatform(context: Context, platformType: String?): SpannableStringBuilder {
        // Carrier variant with two tappable names, first the carrier protocol and then the user
        // agreement; a null or unknown platformType gives an empty carrier name.
        val preContentStringBuilder = SpannableBuilder.from(context.resources.getText(R.string.user_protocol_dialog_content_part_one))
            .setForegroundColor(ContextCompat.getColor(context, R.color.user_color_5A6066))
            .append(getCarrierProtocolName(context, platformType ?: ""))
            .setClickSpan(CarrierProtocolSpan(context, platformType, R.color.tab_color_text_select))
            .append(context.resources.getText(R.string.login_legal_items_hint))
            .setClickSpan(UserAgreementSpan(context, R.color.tab_color_text_select))
            .append(context.resources.getText(R.string.user_protocol_dialog_content_part_three))
            .setForegroundColor(ContextCompat.getColor(context, R.color.user_color_5A6066))
        return preContentStringBuilder.create()
    }

    /**
     * 获取运营商协议名称
     */
    fun getCarrierProtocolName(context: Context, platformType: String): String {
        // Only the exact, case-sensitive codes CMCC, CUCC and CTCC match; any other value,
        // including an empty string, yields an empty name.
        return when (platformType) {
            "CMCC" -> context.resources.getString(R.string.login_quick_login_agreement_cmcc_text)
            "CUCC" -> context.resources.getString(R.string.login_quick_login_agreement_cucc_text)
            "CTCC" -> context.resources.getString(R.string.login_quick_login_agreement_ctcc_text)
            else -> ""
        }
    }

    /**
     * 打开运营商协议
     */
    fun openCarrierProtocol(context: Context, platformType: String) {
        // Uses the same three codes as getCarrierProtocolName, so a new carrier must be added to
        // both; an unmatched type gives an empty URL.
        val protocolUrl = when (platformType) {
            "CMCC" -> "https://wap.cmpassport.com/resources/html/contract.html"
            "CUCC" -> "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true"
            "CTCC" -> "https://e.189.cn/sdk/agreement/detail.do?hidetop=true"
            else -> ""
        }

        IntentNavigator.with(context).url(protocolUrl).navigate()
    }

    /**
     * 打开用户协议。
     * 未配置 loginProtocolLink 时，使用 [ServerRouteHelper.resolveUrl] 获取默认的用户协议地址。
     */
    fun openLoginProtocol(context: Context) {
        val loginProtocolLink = UserModuleConfigHolder.getConfig()?.loginProtocolLink
        // A missing config, a null link and an empty link all fall back to the resolved default
        // route; for example, loginProtocolLink = "" opens the route for layer?showBtn=false.
        val isNeedSetLink = loginProtocolLink.isNullOrEmpty()
        val url =
            if (isNeedSetLink) {
                ServerRouteHelper.resolveUrl("layer?showBtn=false")
            } else {
                // This value is non-null here because isNullOrEmpty returned false.
                loginProtocolLink!!
            }

        IntentNavigator.with(context).url(url).start()
    }

    /**
     * 构建协议展示的内容 View
     */
    fun createContentView(context: Context, stringBuilder: SpannableStringBuilder): View {
        // Inflated with a null parent, so the layout's root layout params are not applied until
        // the caller attaches the view.
        val rootView = LayoutInflater.from(context).inflate(
            AtlasR.layout.user_view_dialog_text_view,
            null
        )
        // If the layout lacks dialog_content_tv, the safe call skips all setup and the view is
        // returned without text.
        rootView.findViewById<TextView>(R.id.dialog_content_tv)?.apply {
            // Click spans only receive taps when a movement method is set on the TextView; the
            // transparent highlight hides the tap highlight on a link.
            movementMethod = LinkMovementHelper.getInstance()
            text = stringBuilder
            highlightColor = ContextCompat.getColor(this.context, android.R.color.transparent)
        }
        return rootView
    }

    /**
     * 创建协议弹窗
     */
    fun createAgreementDialog(
        context: Context,
        view: View,
        onConfirm: (() -> Unit)?,
        onCancel: (() -> Unit)? = null
    ): EasyBikeDialog {
        // 从配置获取样式
        val config = UserModuleConfigHolder.getConfig()
        // Each style value falls back to 0 when the config or the field is absent; EasyBikeDialog
        // decides how to handle 0.
        val confirmBgColor = config?.alertConfirmStyleBgColor ?: 0
        val cancelBgColor = config?.alertCancelStyleBgColor ?: 0
        val confirmTextColor = config?.alertConfirmStyleTextColor ?: 0
        val cancelTextColor = config?.alertCancelStyleTextColor ?: 0

        return EasyBikeDialog.Builder(context)
            .setTitle(context.getString(R.string.user_protocol_dialog_title))
            .setCustomView(view)
            .setConfirmButton(context.getString(R.string.login_quick_login_agreement_first_text)) { dialog, _ ->
                dialog.dismiss()
                // The dialog is dismissed before the callback runs; a null onConfirm only
                // dismisses.
                onConfirm?.invoke()
            }
            .setConfirmBackground(confirmBgColor)
            .setConfirmTextColor(confirmTextColor)
            .setCancelButton(context.getString(R.string.user_disagree)) { dialog, _ ->
                dialog.dismiss()
                // onCancel defaults to null, and in that case the cancel button only dismisses the
                // dialog.
                onCancel?.invoke()
            }
            .setCancelBackground(cancelBgColor)
            .setCancelTextColor(cancelTextColor)
            .setButtonLayout(2)
            .create()
    }

    /**
     * 构建验证码登录协议文本
     */
    fun buildVerCodeProtocolText(context: Context): SpannableStringBuilder {
        // A configured color of 0 counts as unset; for example, a config value of 0 falls back to
        // R.color.tab_color_text_select, and the chosen value goes to VerCodeProtocolSpan as its
        // color.
        val linkColor = UserModuleConfigHolder.getConfig()?.alertProtocolLinkColor
            ?.takeIf { it != 0 } ?: R.color.tab_color_text_select
        val preContentStringBuilder = SpannableBuilder.from(context.resources.getText(R.string.user_protocol_dialog_content_part_one))
            .setForegroundColor(ContextCompat.getColor(context, R.color.user_color_5A6066))
            .append(context.resources.getText(R.string.login_legal_items_hint))
            .setClickSpan(VerCodeProtocolSpan(context, linkColor))
            .append(context.resources.getText(R.string.user_protocol_dialog_content_part_ver_code_three))
            .setForegroundColor(ContextCompat.getColor(context, R.color.user_color_5A6066))
        return preContentStringBuilder.create()
    }

    /**
     * 构建微信登录协议文本
     */
    fun buildWechatProtocolText(context: Context): SpannableStringBuilder {
        // This follows the same pattern as buildProtocolText, with WechatProtocolSpan on the hint
        // and the WeChat-specific tail.
        val preContentStringBuilder = SpannableBuilder.from(context.resources.getText(R.string.user_protocol_dialog_content_part_one))
            .setForegroundColor(ContextCompat.getColor(context, R.color.user_color_5A6066))
            .append(context.resources.getText(R.string.login_legal_items_hint))
            .setClickSpan(WechatProtocolSpan(context, R.color.tab_color_text_select))
            .append(context.resources.getText(R.string.user_protocol_dialog_content_part_wechat_three))
            .setForegroundColor(ContextCompat.getColor(context, R.color.user_color_5A6066))
        return preContentStringBuilder.create()
    }

    /**
     * 构建授权登录协议文本
     */
    fun buildAuthorizeText(context: Context): SpannableStringBuilder {
        // Unlike the other builders, the tail here is a literal string, not a string resource.
        val preContentStringBuilder = SpannableBuilder.from(context.resources.getText(R.string.user_protocol_dialog_content_part_one))
            .setForegroundColor(ContextCompat.getColor(context, R.color.user_color_5A6066))
            .append(context.resources.getText(R.string.login_legal_items_hint))
            .setClickSpan(AuthorizeProtocolSpan(context, R.color.tab_color_text_select))
            .append("，同意后跳转示例出行进行授权登录")
            .setForegroundColor(ContextCompat.getColor(context, R.color.user_color_5A6066))
        return preContentStringBuilder.create()
    }
}
