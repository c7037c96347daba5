package com.cytavel.userbundle.business.userinfoverify.phoneverify.captcha

import android.app.Activity
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.networking.http.core.callback.ResponseSubscriber
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.user.service.services.captcha.listener.CaptchaListener
import com.cytavel.userbundle.business.captcha.model.api.GetCaptchaRequest
import com.cytavel.userbundle.business.captcha.model.api.GetImageCaptchaRequest
import com.cytavel.userbundle.business.login.model.entity.CaptchaInfo
import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView
import com.cytavel.userbundle.business.userinfoverify.phoneverify.callback.CaptchaRequestCallback
import com.cytavel.userbundle.business.userinfoverify.phoneverify.captcha.api.CaptchaApi
import com.cytavel.userbundle.service.PlatformServiceLocator
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Sends the check's code to a phone (user.account.sendCodeV2). When the server asks for the image
 * captcha first, it is shown in a dialog whose input ([captchaCallback]) is sent with the next
 * request; once the code is sent the dialog closes and the request's callback is told.
 */
class SelectableViewHelperImpl(
    private val activity: Activity,
    private val captchaCallback: CaptchaListener.CaptchaCallback
) {
    private val api by lazy { PlatformServiceLocator.getInstance().createService(CaptchaApi::class.java) }
    private var phone: String = ""
    private var requestCallback: CaptchaRequestCallback? = null
    private var captchaView: ImageCaptchaLoginView? = null
    private var captchaDialog: EasyBikeDialog? = null

    fun requestCaptcha(phone: String, captcha: String?, callBack: CaptchaRequestCallback?) {
        this.phone = phone
        requestCallback = callBack
        api.getCaptcha(GetCaptchaRequest(captcha ?: "", phone, "2"))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseSubscriber<CaptchaInfo>() {
                override fun onApiSuccess(info: CaptchaInfo?) {
                    info?.let { handleCaptchaInfo(it) }
                }

                override fun onApiFailed(errorCode: Int, msg: String?) {
                    HMUIToast.toast(activity, msg)
                }
            })
    }

    private fun handleCaptchaInfo(info: CaptchaInfo) {
        when {
            info.isOk -> {
                val view = captchaView
                closeCaptcha()
                requestCallback?.onCaptchaShow(view)
            }
            info.imageStatus == 2 -> {
                resetCaptcha()
                captchaView?.onCaptchaImage(info.imageCaptcha)
            }
            info.imageStatus == 1 -> showCaptcha(info.imageCaptcha)
        }
    }

    private fun showCaptcha(image: String?) {
        val view = captchaView ?: ImageCaptchaLoginView(activity).also {
            it.setOnCaptchaImageListener(captchaCallback)
            captchaView = it
        }
        view.onCaptchaImage(image)
        val dialog = captchaDialog ?: EasyBikeDialog.Builder(activity).apply {
            setCustomView(view)
            setCancelable(false)
        }.create().also { captchaDialog = it }
        dialog.setOnShowListener { captchaView?.active() }
        if (!dialog.isShowing) dialog.show()
    }

    fun resetCaptcha() {
        captchaView?.onCaptchaClear()
    }

    fun closeCaptcha() {
        captchaDialog?.takeIf { it.isShowing }?.dismiss()
        captchaDialog = null
        captchaView?.inactive()
        captchaView = null
    }

    fun refreshCaptcha() {
        api.getImageCaptcha(GetImageCaptchaRequest(phone))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseSubscriber<CaptchaInfo>() {
                override fun onApiSuccess(info: CaptchaInfo?) {
                    resetCaptcha()
                    captchaView?.onCaptchaImage(info?.imageCaptcha)
                }
            })
    }

    /** The typed image captcha goes with a new request for the code. */
    fun submitCaptcha(content: String?) {
        requestCaptcha(phone, content, requestCallback)
    }
}
