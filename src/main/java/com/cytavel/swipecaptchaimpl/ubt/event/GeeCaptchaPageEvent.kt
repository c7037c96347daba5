/*
 * Carries the ids that GeeCaptchaUbt.trackPage reads, and by default they are the risk category
 * and the captcha user-data page.
 */
package com.cytavel.swipecaptchaimpl.ubt.event

import com.cytavel.swipecaptchaimpl.ubt.GeeCaptchaUbt

class GeeCaptchaPageEvent(
    var categoryId: String = GeeCaptchaUbt.GEE_CAPTCHA_UBT_CATEGORY,
    var pageId: String = GeeCaptchaUbt.GEE_CAPTCHA_UBT_PAGE_ID,
    var moduleId: String = "",
    var contentId: String = "",
    var exposureTimes: Int = 1
) : GeeCaptchaEvent()
