/*
 * Serves the user agent from UserAgentUtils and the JS API registry from BiFrostPlugins.
 */
package com.cytavel.bifrost.jsbridge

import android.content.Context
import com.cytavel.bifrost.jsbridge.services.IBifrostJSBridgeService
import com.cytavel.bundlelibrary.util.UserAgentUtils

import java.util.HashMap

class BiFrostJSBridgeServiceImpl :IBifrostJSBridgeService {
    override fun getUA(ctx:Context):String {
       return UserAgentUtils.getUserAgent(ctx)
    }

    /**
    构建Jsbridge
     */
    override fun loadTinyJSBridge(): HashMap<String, String> {
        // Returns the shared registry map itself, so later addPlugin calls also show up in it.
        return BiFrostPlugins.getPlugins()
    }
}
