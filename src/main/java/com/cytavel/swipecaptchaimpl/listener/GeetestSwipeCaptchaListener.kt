/*
 * Callback contract that reports a swipe captcha outcome, with a failure result that defaults to
 * null.
 */
package com.cytavel.swipecaptchaimpl.listener

import com.cytavel.swipecaptchaimpl.model.entity.CaptchaResult

interface GeetestSwipeCaptchaListener {
    fun onSuccess(result: CaptchaResult)
    fun onFail(code: Int,msg: String, result: CaptchaResult? = null)

}
