package com.cytavel.userbundle.business.login.wechatlogin.presenter

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.graphics.Bitmap
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ErrorCallback
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView2
import com.cytavel.userbundle.business.captcha.CaptchaContract
import com.cytavel.userbundle.business.login.presenter2.LoginView

/**
 * Contract for the WeChat login screen. Its view also acts as the error, loading, captcha and
 * login-page view, so one screen object answers every callback.
 */
interface WeChatLoginContract : BasePresenter {

    /** The first input change starts the input timer (the operation's tracking). */
    fun setLoginButtonEnabled(inputChanged: Boolean)

    fun onBackspaceKey(event: KeyEvent?)

    fun showErrorRes(index: Int)

    fun readArguments(bundle: Bundle)

    /** Whether one-click binding can be offered: shows the carrier's number or turns the button off. */
    fun isWeChatInstalled()

    /** One-click binding with the carrier's number (the protocol dialog first if not ticked). */
    fun onAuthCancelTip(phone: String?)

    /** The swipe captcha was solved at this offset: the code is asked for with it. */
    fun requestSwipeCaptcha(coordinate: Int)

    /** The typed phone is checked and a code is asked for it. */
    fun showPhoneNumber(phone: String)

    fun clearPhoneInput()

    fun openPlatformAuth(platformType: String)

    fun openProtocolLink(link: String?)

    fun onSwipeCaptchaRequested()

    fun getPlatformTypeName(platformType: String): String?

    fun toggleProtocolCheck()
    interface WeChatLoginView : ErrorView, LoadingView2, ErrorCallback, CaptchaContract.CaptchaView, LoginView.LoginPage {

        fun showQrCode(bgBitmap: Bitmap, swipeBitmap: Bitmap, verifySwiperPosY: Int)

        fun showTip(tip: String?)

        fun updateAgreementState(selected: Boolean, tipMsg: String)

        fun setLoginButtonEnabled(enabled: Boolean)

        fun showPhoneNumber(phoneNumber: String)

        /**
         * Lets the presenter check whether the WeChat app is installed before starting the WeChat
         * flow.
         */
        fun isWeChatInstalled(): Boolean

        fun launchIntent(intent: Intent?, requestCode: Int?)

        fun showErrorRes(resId: Int)

        fun onAuthCancelled()

        /** The screen is closing (an answer that comes then is dropped). */
        fun isFinishing(): Boolean
    }
}
