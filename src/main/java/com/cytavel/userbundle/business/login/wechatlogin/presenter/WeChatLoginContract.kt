package com.cytavel.userbundle.business.login.wechatlogin.presenter

import android.content.Intent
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
    interface WeChatLoginView : ErrorView, LoadingView2, ErrorCallback, CaptchaContract.CaptchaView, LoginView.LoginPage {

        fun showQrCode(qrCode: Bitmap?, logoBitmap: Bitmap?, mode: Int)

        fun showTip(tip: String?)

        fun updateAgreementState(checked: Boolean, phone: String?)

        fun setLoginButtonEnabled(enabled: Boolean)

        fun showPhoneNumber(mobile: String?)

        /**
         * Lets the presenter check whether the WeChat app is installed before starting the WeChat
         * flow.
         */
        fun isWeChatInstalled(): Boolean

        fun launchIntent(intent: Intent?, requestCode: Int?)

        fun showErrorRes(resId: Int)

        fun onAuthCancelled()
    }
}
