/*
 * Adapts the Geetest GTCaptcha4Client success callback to HelloGeeCaptcha. Every value the captcha
 * needs later is stored when the listener is built, then replayed into onGeetestSuccess once the
 * SDK reports a result. The finished flag is a shared Ref.BooleanRef, so the captcha and the code
 * that built this listener read and write one boolean, not separate copies.
 */
package com.cytavel.swipecaptchaimpl

import com.geetest.captcha.GTCaptcha4Client
import com.cytavel.swipecaptchaimpl.listener.GeetestSwipeCaptchaListener
import kotlin.jvm.internal.Ref

// Hands the Geetest result back to the captcha along with the values captured when it was shown.
class HelloGeeCaptchaSuccessListener(
    val captcha: HelloGeeCaptcha,
    val value1: String?,
    val startTime: Long,
    val index: Int,
    val listener: GeetestSwipeCaptchaListener,
    val value2: String?,
    val finished: Ref.BooleanRef,
    val value3: String?,
    val value4: String?,
    val value5: String?,
    val flag: Boolean,
    val value6: String?,
) : GTCaptcha4Client.OnSuccessListener {
    /**
     * The SDK calls this with its pass flag and result string; nothing is checked here, so a null
     * result reaches the captcha unchanged.
     */
    override fun onSuccess(success: Boolean, result: String?) {
        // The stored values go in constructor order, and the two SDK values are passed by name as
        // captchaResult and captchaId.
        captcha.onGeetestSuccess(
            value1,
            startTime,
            index,
            listener,
            value2,
            finished,
            value3,
            value4,
            value5,
            flag,
            value6,
            captchaResult = success,
            captchaId = result,
        )
    }
}
