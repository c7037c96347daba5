/*
 * Wraps a model string as a function that forwards a touch event to a layout's native view.
 */
package com.cytavel.hb.web.hybridui.core

class DispatchTouchCommand(val model: String) : (WebNativeHybridLayout) -> Unit {
        override fun invoke(layout: WebNativeHybridLayout) {
            layout.dispatchTouchToNativeView(model)
        }
    }
