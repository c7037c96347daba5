/*
 * Lets callers install custom handlers through a DataBridge.
 */
package com.cytavel.magiccube.v2.bridge

interface CustomHandlerInjector {
    /**
     * 向组件内注入自定义处理
     */
    fun injectCustomComponentHandler(dataBridge: DataBridge)
}
