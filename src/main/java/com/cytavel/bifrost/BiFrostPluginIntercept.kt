/*
 * Registers the page and session plugins that the Nebula container uses for BiFrost pages, and
 * declares a plugin that subscribes to two bridge actions. registerPlugin hands the container
 * three plugin class names, each with a scope and a list of actions, then calls the WebRTC
 * permission plugin's own registration. On an instance, onPrepare adds the "bifrost" and
 * "shareTinyAppMsg" actions to the event filter. Every other override defers to H5SimplePlugin.
 */
package com.cytavel.bifrost

import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5CoreNode
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5EventFilter
import com.alipay.mobile.h5container.api.H5SimplePlugin
import com.dalbelio.hybrid.plugin.BiFrostStartupPlugin
import com.dalbelio.hybrid.plugin.JSAPIAdapterPlugin
import com.dalbelio.hybrid.plugin.SessionListenerPlugin
import com.cytavel.bifrost.provider.WebRTCPermissionPlugin
import com.mpaas.nebula.adapter.api.MPNebula

class BiFrostPluginIntercept: H5SimplePlugin() {

    companion object {
        private const val BIFROST = "bifrost"
        private const val SHARE = "shareTinyAppMsg"

        /**
         * Registers each plugin by class name with no extra argument, each under its scope ("page"
         * or "session") and with its action list; WebRTC permission registration runs last.
         */
        fun registerPlugin() {
            //监听页面生命周期
            MPNebula.registerH5Plugin(SessionListenerPlugin::class.java.name, null,
                "page", SessionListenerPlugin.ACTIONS);
            //监听 H5PageShouldLoadUrl Action
            MPNebula.registerH5Plugin(JSAPIAdapterPlugin::class.java.name, null,
                "session", arrayOf("h5PageShouldLoadUrl"));
            //bifrost
            MPNebula.registerH5Plugin(BiFrostStartupPlugin::class.java.name, null,
                "session", BiFrostStartupPlugin.PERFORMANCE_ACTION);

            WebRTCPermissionPlugin.register();
        }
    }

    override fun onPrepare(filter: H5EventFilter?) {
        super.onPrepare(filter)
        // The filter may be null, so the safe calls skip adding the actions rather than throw.
        filter?.addAction(BIFROST)
        filter?.addAction(SHARE)
    }

    override fun handleEvent(event: H5Event?, context: H5BridgeContext?): Boolean {

        // Returns whatever the base class decides, so this plugin adds no handling of its own for
        // the actions it subscribed to.
        return super.handleEvent(event, context)
    }

    override fun onInitialize(coreNode: H5CoreNode?) {
        super.onInitialize(coreNode)

    }


    override fun interceptEvent(event: H5Event?, context: H5BridgeContext?): Boolean {

        // Interception is left to the base class as well.
        return super.interceptEvent(event, context)
    }


}
