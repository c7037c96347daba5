/*
 * Wraps a model string as a function that asks a layout to create its native view.
 */
package com.cytavel.hb.web.hybridui.core

class CreateNativeViewCommand(val model: String) : (WebNativeHybridLayout) -> Unit {
        override fun invoke(layout: WebNativeHybridLayout) {
            layout.createNativeView(model)
        }
    }
