/*
 * Routes "callMethod" calls by params.name. With a blank classMap, the handler comes from the
 * registry's method map. Otherwise an EventHandler is fetched from ServiceRouter under the
 * classMap key and cached per key. onDestroy releases only the cached handlers.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.v2.bridge.EventHandler
import com.cytavel.router.ServiceRouter
import java.util.concurrent.ConcurrentHashMap

class MethodBridge : WKBridge {
    private val methodMap: Map<String, EventHandler> = BridgeRegistry.createMethodMap()

    /**
     * A lookup that returns null is not stored, so the same classMap is looked up again on the
     * next call.
     */
    private val classCache = ConcurrentHashMap<String, EventHandler>()
    private fun loadBridgeClass(classMap: String): EventHandler? {
        return ServiceRouter.getService(EventHandler::class.java, classMap)
    }

    override fun onCreate() {}

    override fun onStart() {}

    /**
     * Only handlers loaded by classMap are released here. The methodMap handlers get no release
     * call.
     */
    override fun onDestroy() {
        val bridges = classCache.values
        for (bridge in bridges) {
            bridge.release()
        }
    }

    override fun handle(proto: NodeProto) {
        val jsonObject = proto.params ?: return
        val methodName = jsonObject.optString("name")
        val classMap = jsonObject.optString("classMap", "")

        // Only an empty name gets error -1. A name that matches no handler gets no reply.
        if (methodName.isNullOrEmpty()) {
            proto.error(-1, "methodName is empty", null)
            return
        }
        if (classMap.isNullOrBlank()) {
            val bridge = methodMap[methodName]
            // The proto must be a WKProto, because the cast throws otherwise.
            bridge?.invoke(methodName, proto as WKProto)
        } else {
            var bridgeFromClassCache = classCache[classMap]
            if (bridgeFromClassCache == null) {
                bridgeFromClassCache = loadBridgeClass(classMap)
                if (bridgeFromClassCache != null) {
                    classCache[classMap] = bridgeFromClassCache
                }
            }
            bridgeFromClassCache?.invoke(methodName, proto as WKProto)
        }
    }

    companion object
}
