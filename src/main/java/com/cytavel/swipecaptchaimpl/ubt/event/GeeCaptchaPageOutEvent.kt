package com.cytavel.swipecaptchaimpl.ubt.event

import com.cytavel.swipecaptchaimpl.ubt.GeeCaptchaUbt

/**
 * 极验滑块页面离开事件
 */
class GeeCaptchaPageOutEvent(
    var categoryId: String = GeeCaptchaUbt.GEE_CAPTCHA_UBT_CATEGORY,
    var pageId: String = GeeCaptchaUbt.GEE_CAPTCHA_UBT_PAGE_ID,
    var moduleId: String = "",
    var contentId: String = "",
    var exposureTimes: Int = 1
) : GeeCaptchaEvent()
