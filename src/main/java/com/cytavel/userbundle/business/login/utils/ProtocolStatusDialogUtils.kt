/*
 * Builds the clickable agreement text, the dialog that wraps it and the page openers used by the
 * login screens. Each get...ProtocolText function chains SpannableStringUtil segments: a grey
 * lead-in, a tappable login-agreement link that calls openLoginProtocol, and a grey closing line
 * specific to the screen. The quick-login version adds a carrier agreement link before these,
 * which calls openPlatformProtocol. createProtocolView puts such text into an inflated TextView,
 * and createProtocolDialog wraps that view in an EasyBikeDialog with agree and disagree buttons.
 * Link and button colours can be overridden by the UserModuleConfigInstance config when one is
 * present.
 */
package com.cytavel.userbundle.business.login.utils

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.bundlelibrary.util.spannablestring.CommonClickSpan
import com.cytavel.bundlelibrary.util.spannablestring.CustomLinkMovementMethod
import com.cytavel.bundlelibrary.util.spannablestring.SpannableStringUtil
import com.cytavel.rentcar.R
import com.cytavel.userbundle.environment.UserH5Helper
import com.cytavel.userbundle.utils.UserModuleConfigInstance

object ProtocolStatusDialogUtils {

    /**
     * 支付宝授权页面协议文案
     */
    fun getAliLoginProtocolText(context: Context): SpannableStringBuilder {
        return SpannableStringUtil
            .getBuilder(context.resources.getText(R.string.user_protocol_dialog_content_part_one))
            .setForegroundColor(ContextCompat.getColor(context, R.color.user_color_5A6066))
            .append(context.resources.getText(R.string.login_legal_items_hint))
            .setClickSpan(object : CommonClickSpan(context, R.color.tab_color_text_select) {
                override fun onClick(widget: View) {
                    // Tapping the agreement link goes through openLoginProtocol, which prefers a
                    // configured link over the built-in default.
                    openLoginProtocol(context)
                }
            })
            .append(context.resources.getText(R.string.user_protocol_dialog_content_part_alipay_three))
            .setForegroundColor(ContextCompat.getColor(context, R.color.user_color_5A6066))
            .create()
    }

    /**
     * 微信授权页面协议文案
     */
    fun getWeChatLoginProtocolText(context: Context): SpannableStringBuilder {
        // This uses the same lead-in and agreement link as getAliLoginProtocolText; only the
        // closing string resource differs.
        return SpannableStringUtil
            .getBuilder(context.resources.getText(R.string.user_protocol_dialog_content_part_one))
            .setForegroundColor(ContextCompat.getColor(context, R.color.user_color_5A6066))
            .append(context.resources.getText(R.string.login_legal_items_hint))
            .setClickSpan(object : CommonClickSpan(context, R.color.tab_color_text_select) {
                override fun onClick(widget: View) {
                    openLoginProtocol(context)
                }
            })
            .append(context.resources.getText(R.string.user_protocol_dialog_content_part_wechat_three))
            .setForegroundColor(ContextCompat.getColor(context, R.color.user_color_5A6066))
            .create()
    }

    /**
     * 验证码登录页面协议文案
     */
    fun getVerificationCodeProtocolText(context: Context): SpannableStringBuilder {
        // The link colour starts at tab_color_text_select. It is replaced by
        // config.alertProtocolLinkColor only when a config exists and that value is non-zero, so
        // zero means keep the default.
        var linkColor = R.color.tab_color_text_select
        val config = UserModuleConfigInstance.getConfig()
        if (config != null) {
            val alertProtocolLinkColor = config.alertProtocolLinkColor
            if (alertProtocolLinkColor != 0) {
                linkColor = alertProtocolLinkColor
            }
        }

        return SpannableStringUtil
            .getBuilder(context.resources.getText(R.string.user_protocol_dialog_content_part_one))
            .setForegroundColor(ContextCompat.getColor(context, R.color.user_color_5A6066))
            .append(context.resources.getText(R.string.login_legal_items_hint))
            .setClickSpan(object : CommonClickSpan(context, linkColor) {
                override fun onClick(widget: View) {
                    openLoginProtocol(context)
                }
            })
            .append(context.resources.getText(R.string.user_protocol_dialog_content_part_ver_code_three))
            .setForegroundColor(ContextCompat.getColor(context, R.color.user_color_5A6066))
            .create()
    }

    /**
     * 一键登录页面协议文案
     */
    fun getQuickLoginProtocolText(context: Context, platformType: String?): SpannableStringBuilder {
        // A null platformType becomes an empty string, so getQuickLoginProtocolName returns an
        // empty name and the carrier link segment has no text.
        val quickLoginProtocolName = getQuickLoginProtocolName(context, platformType ?: "")

        return SpannableStringUtil
            .getBuilder(context.resources.getText(R.string.user_protocol_dialog_content_part_one))
            .setForegroundColor(ContextCompat.getColor(context, R.color.user_color_5A6066))
            // 三网协议
            .append(quickLoginProtocolName)
            .setClickSpan(object : CommonClickSpan(context, R.color.tab_color_text_select) {
                override fun onClick(widget: View) {
                    // For "CUCC", the link text comes from login_quick_login_agreement_cucc_text,
                    // and this tap opens the matching "CUCC" page in openPlatformProtocol.
                    openPlatformProtocol(context, platformType ?: "")
                }
            })
            .append(context.resources.getText(R.string.login_legal_items_hint))
            .setClickSpan(object : CommonClickSpan(context, R.color.tab_color_text_select) {
                override fun onClick(widget: View) {
                    openLoginProtocol(context)
                }
            })
            .append(context.resources.getText(R.string.user_protocol_dialog_content_part_three))
            .setForegroundColor(ContextCompat.getColor(context, R.color.user_color_5A6066))
            .create()
    }

    /**
     * 创建协议确认弹窗
     */
    fun createProtocolDialog(
        context: Context,
        contentView: View,
        confirmCallback: (() -> Unit)?,
        cancelCallback: (() -> Unit)? = null
    ): EasyBikeDialog {
        // Without a config, all four button colours are passed to the Builder as 0.
        var confirmStyleBgColor = 0
        var cancelStyleBgColor = 0
        var confirmStyleTextColor = 0
        var cancelStyleTextColor = 0

        val config = UserModuleConfigInstance.getConfig()
        if (config != null) {
            confirmStyleBgColor = config.alertConfirmStyleBgColor
            cancelStyleBgColor = config.alertCancelStyleBgColor
            confirmStyleTextColor = config.alertConfirmStyleTextColor
            cancelStyleTextColor = config.alertCancelStyleTextColor
        }

        return EasyBikeDialog.Builder(context)
            .setTitle(context.getString(R.string.user_protocol_dialog_title))
            .setContentView(contentView)
            .setPositiveButton(context.getString(R.string.login_quick_login_agreement_first_text)) { dialog, _ ->
                dialog.dismiss()
                // The dialog is dismissed before the callback runs, so a null confirmCallback
                // means agreeing only closes the dialog.
                confirmCallback?.invoke()
            }
            .setPositiveButtonBgColor(confirmStyleBgColor)
            .setPositiveButtonTextColor(confirmStyleTextColor)
            .setNegativeButton(context.getString(R.string.user_disagree)) { dialog, _ ->
                dialog.dismiss()
                // cancelCallback defaults to null, so disagreeing only closes the dialog unless
                // the caller supplies one.
                cancelCallback?.invoke()
            }
            .setNegativeButtonBgColor(cancelStyleBgColor)
            .setNegativeButtonTextColor(cancelStyleTextColor)
            .setContentGravity(2)
            .create()
    }

    /**
     * @param platformType 运营商类型：CMCC、CTCC 或 CUCC
     */
    fun getQuickLoginProtocolName(context: Context, platformType: String): String {
        // Matching is exact and case-sensitive; any other value, including an empty string, yields
        // an empty name.
        return when(platformType) {
            "CTCC" -> context.resources.getString(R.string.login_quick_login_agreement_ctcc_text)
            "CUCC" -> context.resources.getString(R.string.login_quick_login_agreement_cucc_text)
            "CMCC" -> context.resources.getString(R.string.login_quick_login_agreement_cmcc_text)
            else -> ""
        }
    }

    /**
     * @param platformType 运营商类型：CMCC、CTCC 或 CUCC
     */
    fun openPlatformProtocol(context: Context, platformType: String) {
        // The cases are the same three codes as getQuickLoginProtocolName, so a link's text and
        // its target stay paired; any other value leaves url empty before open() is called.
        val url: String = when(platformType) {
            "CTCC" -> "https://e.189.cn/sdk/agreement/detail.do?hidetop=true"
            "CUCC" -> "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true"
            "CMCC" -> "https://wap.cmpassport.com/resources/html/contract.html"
            else -> ""
        }
        WebStarter.with(context).setUrl(url).open()
    }

    /**
     * 打开登录协议页面
     */
    fun openLoginProtocol(context: Context) {
        //获取登录协议地址
        val config = UserModuleConfigInstance.getConfig()
        // useDefault becomes true when the config is null, when loginProtocolLink is null, or when
        // the link is an empty string.
        val loginProtocolUrl = config?.loginProtocolLink
        val useDefault = TextUtils.isEmpty(loginProtocolUrl)
        // With useDefault, the URL is built by UserH5Helper.buildUrl; otherwise the configured
        // link is used unchanged.
        WebStarter.with(context)
            .setUrl(if (useDefault) UserH5Helper.buildUrl("layer?showBtn=false") else loginProtocolUrl)
            .start()
    }

    /**
     * 创建带协议的 View
     *
     * @param context 上下文
     * @param protocolText 协议文案
     * @return 创建好的 View
     */
    fun createProtocolView(context: Context, protocolText: SpannableStringBuilder): View {
        // Inflating with a null root means the root's layout parameters are not resolved against
        // any parent.
        val view = LayoutInflater.from(context).inflate(R.layout.user_view_dialog_text_view, null)
        val dialogContentTv = view.findViewById<TextView?>(R.id.dialog_content_tv)
        // If the layout has no dialog_content_tv, the view is returned without the protocol text.
        if (dialogContentTv != null) {
            // A link movement method is set so that taps on the click spans reach their onClick
            // handlers.
            dialogContentTv.movementMethod = CustomLinkMovementMethod.getInstance()
            dialogContentTv.text = protocolText
            // A transparent highlight colour keeps a tapped link from showing the TextView's
            // highlight background.
            dialogContentTv.highlightColor = ContextCompat.getColor(dialogContentTv.context, android.R.color.transparent)
        }
        return view
    }

}
