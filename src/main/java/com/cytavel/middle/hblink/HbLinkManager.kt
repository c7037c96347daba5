/*
 * Singleton facade that forwards link handling to ULinkManager and UrlHelper and keeps the current
 * HbLinkConfig. release resets ULinkManager, then clears the listener before dropping the config.
 */
package com.cytavel.middle.hblink

import android.app.Activity
import android.content.Context
import com.cytavel.middle.hblink.resolver.UrlHelper
import com.cytavel.middle.hblink.umeng.ULinkManager

object HbLinkManager {

    internal var config: HbLinkConfig? = null

    fun resolveUrl(context: Context, urlSplit:Array<String>, url: String): String? {
        return UrlHelper.buildUrl(context, urlSplit, url)
    }

    fun initActivity(act : Activity){
        ULinkManager.handleIntent(act)
    }

    fun initContext(context: Context){
        ULinkManager.onAppReady(context)
    }

    fun bindKey(context: Context, appKey: String?) {
        ULinkManager.init(context, appKey)
    }

    fun setConfig(config: HbLinkConfig) {
        this.config = config
    }

    fun release() {
        ULinkManager.reset()
        // The listener is cleared on the config object itself, so any other holder of that config
        // also loses it.
        config?.listener = null
        config = null
    }

}
