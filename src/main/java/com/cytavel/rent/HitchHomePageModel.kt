/*
 * Hooks bottom-tab selection into click tracking when the module service is initialized. The
 * listener builds a click event for each tab selection. When the named tab exists, it adds that
 * tab's checked picture URL and the home tab status before sending the event. After installing the
 * listener, initialize resets HomeTabManager.
 */
package com.cytavel.rent

import android.app.Application
import android.os.Bundle
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.middleware.tablibrary.manager.TabManager
import com.cytavel.rent.tabs.HomeTabManager
import com.cytavel.routerprotocol.service.ModuleService
import com.sankuai.waimai.router.annotation.RouterProvider

object HitchHomePageModel : ModuleService {
    /**
     * Returns the singleton itself, so the router always receives this same object.
     */
    @JvmStatic
    @RouterProvider
    fun provider(): HitchHomePageModel {
        return this
    }

    override fun initialize(application: Application?, bundle: Bundle?) {
        TabManager.getInstance().setTabSelectListener { _, _, _, tabName ->
            val event = ClickButtonEvent(
                "hitch", "hitch_indieAPP_homepage", "hitch_bottomTab_click"
            )
            val tab = TabManager.getInstance().getTab(tabName)
            // When getTab returns null, the event is still tracked but carries neither the tab nor
            // the userStatus field.
            tab?.run {
                event.putBusinessInfo(
                    "tab", tab.getConfig().tabInfo?.checkedPicUrl ?: ""
                )
                event.putBusinessInfo("userStatus", HomeTabManager.getTabStatus())
            }
            HiUbtManager.getInstance().trackEvent(event)
        }
        HomeTabManager.reset()
    }
}
