package com.cytavel.userbundle.business.userinfoverify.phoneverify.callback

import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView

/** Told when the code has been sent to the phone, with the image captcha view if one was asked. */
interface CaptchaRequestCallback {
    fun onCaptchaShow(view: ImageCaptchaLoginView?)
}
