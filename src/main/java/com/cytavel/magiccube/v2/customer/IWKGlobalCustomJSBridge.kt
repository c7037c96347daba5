/*
 * Accepts JS bridge wrappers for registration as global custom bridges.
 */
package com.cytavel.magiccube.v2.customer

import com.cytavel.magiccube.v2.js.bridges.wk.IJSBridgeProtoWrapper

interface IWKGlobalCustomJSBridge {
    fun registerBridge(bridge: IJSBridgeProtoWrapper)
}
