/*
 * Dispatches a JS callMethod request to a global custom bridge chosen by the request's name field.
 * It looks in the bridges from WKBridges first, then in bridges already resolved through
 * HelloRouter, and finally asks HelloRouter; the first match gets the proto through
 * registerBridge.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.v2.customer.IWKGlobalCustomJSBridge
import com.cytavel.router.HelloRouter

/**
 * @description 用于 CallNative 新的api调用方法，按 name 查找已注册的全局 bridge 并调用
 */
class WKCallMethodBridge : ICardJSBridge {

    companion object {
        const val callMethodName = "callMethod"
    }

    /**
     * globalBridges
     */
    private val globalBridges: Map<String, IWKGlobalCustomJSBridge> = WKBridges.getGlobalCustomBridges()

    /**
     * 动态寻找到的bridge
     */
    private val dynamicBridges = mutableMapOf<String, IWKGlobalCustomJSBridge>()

    /**
     * A null result is not cached in dynamicBridges, so the next call with the same name asks
     * HelloRouter again.
     */
    private fun resolveBridge(name: String): IWKGlobalCustomJSBridge? =
        HelloRouter.getService(IWKGlobalCustomJSBridge::class.java, name)

    /**
     * @param proto IJSBridgeProto
     */
    override fun handle(proto: IJSBridgeProto) {
        // A request with no JSON body returns without calling fail or success.
        val json = proto.requestJson ?: return
        val name = json.optString("name")
        // Any bridge found is given the proto cast unchecked to IJSBridgeProtoWrapper, so every
        // proto reaching this point must be one.
        if (name.isEmpty()) proto.fail(-1, "methodName is empty", null)
        else {
            //1. 先从globalMap中找
            (globalBridges[name] ?: dynamicBridges[name])?.registerBridge(proto as IJSBridgeProtoWrapper)
                ?: run {
                    //2. 再从 HelloRouter 中找并缓存
                    resolveBridge(name)?.also { dynamicBridges[name] = it }
                        ?.registerBridge(proto as IJSBridgeProtoWrapper)
                }
        }
    }

    override fun onShow() {}

    override fun onHide() {}

    override fun onRelease() {}
}
