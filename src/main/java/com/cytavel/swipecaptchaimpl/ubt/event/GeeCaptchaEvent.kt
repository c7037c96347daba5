package com.cytavel.swipecaptchaimpl.ubt.event

/**
 * The common base of the Geetest captcha page's UBT events, which GeeCaptchaUbt tracks.
 */
open class GeeCaptchaEvent
