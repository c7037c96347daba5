/*
 * Builds and sends HiUBT tracking events for the half-screen login popup. Each function creates
 * one event object and attaches business-info pairs. It adds clientId from ClientIdUtils only when
 * a context is given, then passes the event to the HiUBT singleton's track. trackPageView and
 * trackPageViewOut use the same page id and the same uuid, loginType and biz keys, so a popup's
 * entry and exit can be reported with matching values.
 */
package com.cytavel.userbundle.business.login.loginpopup.hiubt

import android.content.Context
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

object LoginPopupHiUbt {

    /**
     * 登录弹窗页面
     */
    fun trackPageView(context: Context?, loginType: String? = "", biz: String? = "", uuid: String? = "") {
        val pageViewEvent = PageViewEvent(
            "usr",
            "usr_Half_screen_login"
        )
        // Arguments left out are sent as empty strings through the defaults, while an explicit
        // null is passed straight to putBusinessInfo.
        pageViewEvent.putBusinessInfo("uuid", uuid)
        pageViewEvent.putBusinessInfo("loginType", loginType)
        pageViewEvent.putBusinessInfo("biz", biz)

        context?.let {
            pageViewEvent.putBusinessInfo("clientId", ClientIdUtils.getClientId(it))
        }
        HiUBT.getInstance().track(pageViewEvent)
    }

    /**
     * 登录弹窗页面-其他方式登录曝光
     */
    fun trackOtherLoginExpose(context: Context?, loginType: String? = "") {
        val exposeEvent = ExposeEvent(
            "usr",
            "usr_Half_screen_login",
            "usr_other_login_type",
            "usr_other_login_type",
            1,

        )
        // Unlike trackExpose, this puts loginType even when it is null.
        exposeEvent.putBusinessInfo("loginType", loginType)
        context?.let {
            exposeEvent.putBusinessInfo("clientId", ClientIdUtils.getClientId(it))
        }
        HiUBT.getInstance().track(exposeEvent)
    }

    /**
     * 支付宝授权页面-点击支付宝授权
     */
    fun trackAlipayClick(
        context: Context?,
        entryId: String? = "usr", // 默认值
        eventId: String? = "",
        pageId: String? = "",
        targetId: String? = "",
    ) {
        // The event ids are fixed here; of the parameters, only context changes the event, through
        // clientId.
        val clickButtonEvent = ClickButtonEvent(
            "usr",
            "user_login",
            "usr_click_alipay"
        )

        context?.let {
            clickButtonEvent.putBusinessInfo("clientId", ClientIdUtils.getClientId(it))
        }
        HiUBT.getInstance().track(clickButtonEvent)
    }

    /**
     * 曝光
     */
    fun trackExpose(
        context: Context?,
        entryId: String? = "usr", // 默认值
        eventId: String? = "",
        pageId: String? = "",
        targetId: String? = "",
        loginType: String? = "",
    ) {
        // eventId, pageId and targetId come directly from the arguments, so any that are omitted
        // are sent as empty strings.
        val exposeEvent = ExposeEvent(
            "usr",
            eventId,
            pageId,
            targetId,
            1,

            )
        // A null loginType leaves the key out entirely rather than storing null.
        loginType?.let {
            exposeEvent.putBusinessInfo("loginType", it)
        }
        context?.let {
            exposeEvent.putBusinessInfo("clientId", ClientIdUtils.getClientId(it))
        }
        HiUBT.getInstance().track(exposeEvent)
    }

    /**
     * 页面退出
     */
    fun trackPageViewOut(
        context: Context?,
        loginType: String? = "",
        biz: String? = "",
        uuid: String? = ""
    ) {
        val pageViewOutEvent =  PageViewOutEvent(
            "usr",
            "usr_Half_screen_login"
        )
        pageViewOutEvent.putBusinessInfo("uuid", uuid)
        pageViewOutEvent.putBusinessInfo("loginType", loginType)
        pageViewOutEvent.putBusinessInfo("biz", biz)

        context?.let {
            pageViewOutEvent.putBusinessInfo("clientId", ClientIdUtils.getClientId(it))
        }
        HiUBT.getInstance().track(pageViewOutEvent)
    }
}
