/*
 * Builds HiUbt events from authentication click and page events and submits them through the
 * HiUbtManager singleton. onEvent picks the event type by AuthEvent subtype, while trackClick and
 * trackPage each build one type directly. Every path copies the vararg pairs into a business-info
 * map before the private trackEvent call.
 */
package com.cytavel.facebundle.ubt

import android.content.Context

import com.cytavel.facebundle.ubt.event.AuthClickEvent
import com.cytavel.facebundle.ubt.event.AuthEvent
import com.cytavel.facebundle.ubt.event.AuthPageEvent
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent

object AuthUbt {

    /**
     * 人脸认证模块UBT
     */
    const val AUTH_UBT_CATEGORY = "人脸识别"
    const val FACE_AUTH_UBT_CATEGORY = "risk"
    const val FACE_AUTH_UBT_PAGE_ID = "risk_face_auth_page"

    fun onEvent(context: Context, event: AuthEvent, vararg params: Pair<String, String>) {


        // Click events become a ClickButtonEvent and page events become an ExposeEvent; any other
        // AuthEvent subtype is not tracked.
        when (event) {
            is AuthClickEvent -> {
                val buttonEvent = ClickButtonEvent(event.categoryId, event.pageId, event.buttonName)
                buttonEvent.putAllBusinessInfo(params.toHashMap())
                trackEvent(buttonEvent)
            }
            is AuthPageEvent -> {
                val exposeEvent = ExposeEvent(
                    event.categoryId, event.pageId, event.moduleId, event.contentId, event.exposureTimes
                )
                exposeEvent.putAllBusinessInfo(params.toHashMap())
                trackEvent(exposeEvent)
            }
        }
    }

    fun trackClick(event: AuthClickEvent, vararg params: Pair<String, String>) {
        val buttonEvent = ClickButtonEvent(event.categoryId, event.pageId, event.buttonName)

        buttonEvent.putAllBusinessInfo(params.toHashMap())

        trackEvent(buttonEvent)
    }
    /**
     * Unlike the page branch of onEvent, this sends a PageViewEvent with only the category and
     * page IDs.
     */
    fun trackPage(event: AuthPageEvent, vararg params: Pair<String, String>) {
        val pageEvent = PageViewEvent(event.categoryId, event.pageId)

        pageEvent.putAllBusinessInfo(params.toHashMap())

        trackEvent(pageEvent)
    }

    private fun trackEvent(event: BaseUbtEvent) {
        HiUbtManager.getInstance().trackEvent(event)
    }

    // 跳过值为 null 的参数
    private fun Array<out Pair<String, Any?>>.toHashMap(): HashMap<String, String> {
        // Later pairs overwrite earlier ones with the same key, so ("k" to "a", "k" to "b") gives
        // {k=b}.
        return HashMap<String, String>().also { map ->
            this.forEach { pair: Pair<String, Any?> ->
                val key = pair.first
                val value = pair.second

                if (value != null) {
                    map[key] = value.toString()
                }
            }
        }
    }
}
