package com.cytavel.userbundle.business.login.normallogin.presenter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.KeyEvent
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.userbundle.business.captcha.CaptchaContract
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo

/**
 * The phone-number (SMS code) sign-in page: what its fragment asks of the presenter, and what the
 * presenter shows on the fragment.
 */
interface NormalLoginContract : BasePresenter {

    fun switchToNormalLogin()

    /** The hosting login screen, told when the user leaves this page. */
    fun setLoginCallback(context: Context?)

    fun readArguments(bundle: Bundle)

    fun onKeyEvent(e: KeyEvent?)

    fun onPhoneSubmit(p: String)

    fun onInputFocusChanged(p: Boolean)

    fun onLoginBack()

    fun onInputCountChanged(p: Int)

    fun openWebLink(p: String?)

    fun onIdle()

    fun showLoginTipsDialog()

    fun toggleProtocolCheck()

    fun loadEncounterProblems()

    fun onCodeTipsRequested()

    fun onWechatLogin()

    fun onSendSmsCode()

    /** The swipe captcha was solved at this offset: the code is asked for with it. */
    fun sendSmsCodeWithSwipe(captchaType: Int)

    fun resetInputState()

    interface View : CaptchaContract.CaptchaView {

        fun setPhoneNumber(text: String)

        fun showLoginProblems(loginProblems: MutableList<ProblemInfo>)

        fun showCaptcha(bgBitmap: Bitmap, swipeBitmap: Bitmap, targetY: Int)

        fun onCaptchaResult(needRefresh: Boolean, errorMsg: String)

        fun dismissCaptcha()

        fun setProtocolCheckIcon(drawable: Drawable)
    }
}
