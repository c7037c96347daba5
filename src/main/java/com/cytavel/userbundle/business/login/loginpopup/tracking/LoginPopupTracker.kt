/*
 * Builds UBT events for the half-screen login popup and sends them through HiUbtManager: a
 * page-leave event, an Alipay button click and an exposure. Each event gets the client id only
 * when a context is given, because the client id is read from it.
 */
package com.cytavel.userbundle.business.login.loginpopup.tracking

import android.content.Context
import com.cytavel.bundlelibrary.util.ClientIdUtil
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewOutEvent

/**
 * 半屏登录弹窗UBT埋点追踪器
 * 统一管理半屏登录模块的所有埋点事件
 */
object LoginPopupTracker {
    /**
     * Records leaving the popup page. uuid, loginType and biz are stored as given, so null values
     * from absent LoginParams pass straight to putBusinessInfo.
     */
    fun trackPageViewOut(context: Context?, loginType: String?, biz: String?, uuid: String?) {
        val event = PageViewOutEvent("usr", "usr_Half_screen_login")
        event.putBusinessInfo("uuid", uuid)
        event.putBusinessInfo("loginType", loginType)
        event.putBusinessInfo("biz", biz)
        if (context != null) {
            event.putBusinessInfo("clientId", ClientIdUtil.getClientId(context))
        }
        HiUbtManager.getInstance().trackEvent(event)
    }

    /**
     * 半屏登录页 - 阿里支付登录按钮点击
     */
    fun trackAlipayClick(context: Context?,
                         module: String? = "usr",
                         pageId: String? = "",
                         elementId: String? = "",
                         source: String? = "") {
        val event = ClickButtonEvent("usr",
            "user_login",
            "usr_click_alipay"
        )
        if (context != null) {
            event.putBusinessInfo("clientId", ClientIdUtil.getClientId(context))
        }
        HiUbtManager.getInstance().trackEvent(event)
    }

    /**
     * 半屏登录页 - 曝光
     */
    fun trackExpose(context: Context?,
                         module: String? = "usr",
                         pageId: String? = "",
                         elementId: String? = "",
                         source: String? = "",
                         loginType: String? = ""
    ) {
        // The module is fixed to usr, while the page, element and source come from the arguments.
        val event = ExposeEvent("usr",
            pageId,
            elementId,
            source,
            1
        )
        // A null loginType is skipped, but its default empty string is still attached.
        if (loginType != null) {
            event.putBusinessInfo("loginType", loginType)
        }
        if (context != null) {
            event.putBusinessInfo("clientId", ClientIdUtil.getClientId(context))
        }
        HiUbtManager.getInstance().trackEvent(event)
    }
}
