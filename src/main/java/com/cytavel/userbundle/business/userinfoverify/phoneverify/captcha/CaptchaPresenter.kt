/*
 * Relays captcha requests and captcha-view events to a lazily built SelectableViewHelperImpl,
 * while also serving as that helper's CaptchaCallback, so close, refresh and typed input flow back
 * into the same helper.
 */
package com.cytavel.userbundle.business.userinfoverify.phoneverify.captcha

import android.app.Activity

import com.cytavel.user.service.services.captcha.listener.CaptchaListener
import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView
import com.cytavel.userbundle.business.userinfoverify.phoneverify.UserPhoneVerifyActivity
import com.cytavel.userbundle.business.userinfoverify.phoneverify.callback.CaptchaRequestCallback

class CaptchaPresenter(val activity: Activity) : CaptchaListener.CaptchaCallback {

    /**
     * Built on first access with this presenter as its callback, so any method call, including a
     * callback, triggers construction.
     */
    private val presenter:SelectableViewHelperImpl by lazy { SelectableViewHelperImpl(activity,this) }

    fun showCaptcha(phone: String){
        // No captcha is passed; when the view shows, it is deactivated and UserPhoneVerifyActivity
        // is started for this phone.
        presenter.requestCaptcha(phone,null,object : CaptchaRequestCallback {
            override fun onCaptchaShow(view: ImageCaptchaLoginView?) {
                view?.inactive()
                UserPhoneVerifyActivity.start(activity,phone)
            }
        })
    }

    fun requestCaptcha(phone: String,captcha: String?,callBack:CaptchaRequestCallback?){
        presenter.requestCaptcha(phone,captcha,callBack)
    }

    fun resetCaptcha(){
        presenter.resetCaptcha()
    }

    override fun onCaptchaClose() {
        presenter.closeCaptcha()
    }

    override fun onCaptchaRefresh() {
        presenter.refreshCaptcha()
    }

    override fun onInputFinish(content: String?) {
        presenter.submitCaptcha(content)
    }

}
