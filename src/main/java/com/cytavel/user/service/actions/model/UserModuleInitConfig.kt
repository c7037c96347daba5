/*
 * A Serializable settings holder for the user module. It covers which login methods are enabled,
 * the Retrofit instance, identifiers such as tenantId, source and systemCode, and the images,
 * colors and texts used by the one-click login and captcha login screens. Every constructor
 * parameter has a default, so callers can pass only the named arguments they need.
 */
package com.cytavel.user.service.actions.model

import android.graphics.drawable.Drawable
import retrofit2.Retrofit
import java.io.Serializable

/**
 * The Boolean switches default to true, so those features stay on unless the caller passes false
 * or null. Most String settings default to empty strings and the UI drawables to null. The color
 * Ints default to 0.
 */
class UserModuleInitConfig(
    /**
     * 是否启用支付宝登录
     */
    var useAliPayLogin: Boolean? = true,

    /**
     * 是否启用微信登录
     */
    var useWeChatLogin: Boolean? = true,
    /**
     * 是否启用一键登录（第三方认证）
     */
    var useThirdPartyAuthLogin: Boolean? = true,
    /**
     * 是否启用登录问题页面
     */
    var useLoginProblemView: Boolean? = true,

    var verificationCodeLoginAction: String? = "",
    /**
     * 验证码登录业务方
     */
    var sendCodeLoginAction: String? = "",

    var retrofit: Retrofit? = null,

    /**
     * 区域
     */
    var tenantId: String? = "",

    /**
     * 聚石塔参数
     */
    var source: String? = "",

    /**
     * 聚石塔协议链接
     */
    var loginProtocolLink: String? = "",

    /**
     * 登录埋点修改suffix
     */
    var loginTrackSuffix: String? = "",

    /**
     * 登录用系统码
     */
    var systemCode: String? = "",

    /**
     * 是否显示消息小红点
     */
    var showMessageBadger: Boolean? = true,

    /**
     *
     * 以下为一键登录UI定制化
     */

    var headBgImage: String? = null, // 顶部背景图片
    var headFirstLoginSloganImage: Drawable? = null, // 首次登录头部slogan图片
    var headWelcomeSloganImage: Drawable? = null, // 非首次登录头部slogan图片
    var protocolUncheckedCircleImage: Drawable? = null, // 协议未选中圆圈
    var protocolCheckedCircleImage: Drawable? = null, // 协议选中圆圈
    var topCloseImage: Drawable? = null, // 顶部关闭图标
    var loginButtonBgColor: Drawable? = null, // "登录"按钮背景颜色
    var inputCursorColor: Drawable? = null, // 输入框光标颜色
    var protocolLinkColor: Int = 0, // 协议链接颜色
    var alertProtocolLinkColor: Int = 0, // 隐私协议弹框协议内容颜色
    var alertConfirmStyleTextColor: Int = 0, // 隐私协议弹框确定按钮文字颜色
    var alertCancelStyleTextColor: Int = 0, // 隐私协议弹框取消按钮文字颜色
    var alertConfirmStyleBgColor: Int = 0, // 隐私协议弹框确定按钮背景颜色
    var alertCancelStyleBgColor: Int = 0, // 隐私协议弹框取消按钮背景颜色

    /**
     * 以下为图形验证码UI定制化
     */

    var captchaLoginButtonTitle: String? = null, // "登录"按钮默认文字
    var captchaHelpUrl: String? = null, // 帮助url
    var showVoiceCaptcha: Boolean? = true,

    var loginLegalHint: String? = null
) : Serializable {

    // These properties are declared outside the constructor, so they cannot be passed at creation.
    // They start at their defaults and must be assigned afterwards.
    var independentSource: String? = null
    var independentSystemCode: String? = null
    var helloThirdAuthUrl: String? = null

    /**
     * 是否使用魔链第三方登录
     */
    var useExternalLogin: Boolean? = false

    /**
     * 魔链第三方登录所需参数
     *
     * flowSourceType：占流SOURCE_TYPE
     */
    var callbackUrl: String? = null
    var flowSourceType: String? = null
    var openUrl: String? = null
    var platform: String? = null
}
