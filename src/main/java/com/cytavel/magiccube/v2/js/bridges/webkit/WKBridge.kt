/*
 * Contract for native bridges served with a NodeProto; the lifecycle hooks default to empty.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

interface WKBridge {
    fun handle(proto: NodeProto)
    fun onCreate() {}
    fun onStart() {}
    fun onDestroy() {}
    /**
     * 桥接是否可用
     */
    fun isEnabled() = true

}
