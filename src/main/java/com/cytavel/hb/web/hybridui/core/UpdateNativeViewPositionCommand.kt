/*
 * Wraps a model string as a function that asks a layout to update its native view's position.
 */
package com.cytavel.hb.web.hybridui.core

class UpdateNativeViewPositionCommand(val model: String) : (WebNativeHybridLayout) -> Unit {
        override fun invoke(layout: WebNativeHybridLayout) {
            layout.updateNativeViewPosition(model)
        }
    }
