/*
 * Turns Geetest captcha page events into hiubt page-view and page-leave events, copying each
 * event's category and page ids and attaching the non-null parameters as business info before
 * handing the event to HiUbtManager.
 */
package com.cytavel.swipecaptchaimpl.ubt

import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.swipecaptchaimpl.ubt.event.GeeCaptchaPageEvent
import com.cytavel.swipecaptchaimpl.ubt.event.GeeCaptchaPageOutEvent

object GeeCaptchaUbt {

    /**
     * These defaults are what GeeCaptchaPageEvent and GeeCaptchaPageOutEvent use when no ids are
     * passed.
     */
    const val GEE_CAPTCHA_UBT_CATEGORY = "risk"
    const val GEE_CAPTCHA_UBT_PAGE_ID = "risk_captcha_user_data"
    const val GEE_CAPTCHA_CATEGORY = "极验滑块"

    fun trackPage(event: GeeCaptchaPageEvent, vararg params: Pair<String, String?>) {
        trackEvent(PageViewEvent(event.categoryId, event.pageId).apply {
            putAllBusinessInfo(toHashMap(params))
        })
    }

    fun trackPageOut(event: GeeCaptchaPageOutEvent, vararg params: Pair<String, String?>) {
        trackEvent(PageViewOutEvent(event.categoryId, event.pageId).apply {
            putAllBusinessInfo(toHashMap(params))
        })
    }

    // 忽略值为 null 的参数，其余值转为字符串
    private fun toHashMap(params: Array<out Pair<String, Any?>>): HashMap<String, String> {
        val map = HashMap<String, String>()
        for (pair in params) {
            val second = pair.second
            // For example ("code" to "1", "challenge" to null) yields only {"code": "1"}.
            if (second != null) {
                // If two pairs share a key, the later one overwrites the earlier.
                map[pair.first] = second.toString()
            }
        }
        return map
    }

    private fun trackEvent(event: BaseUbtEvent) {
        HiUbtManager.getInstance().trackEvent(event)
    }
}
