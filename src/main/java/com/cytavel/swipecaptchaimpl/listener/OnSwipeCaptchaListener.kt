package com.cytavel.swipecaptchaimpl.listener

/** The end of a swipe captcha: passed, or failed / closed with a code (2001 closed). */
interface OnSwipeCaptchaListener {
    fun onSuccess()

    fun onFail(code: Int, msg: String?)
}
