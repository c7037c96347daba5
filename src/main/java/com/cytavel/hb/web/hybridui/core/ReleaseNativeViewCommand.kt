/*
 * Wraps a view id as a function that asks a layout to release that native view.
 */
package com.cytavel.hb.web.hybridui.core

class ReleaseNativeViewCommand(private val viewId: String) : (WebNativeHybridLayout) -> Unit {
        override fun invoke(layout: WebNativeHybridLayout) {
            layout.releaseNativeView(viewId)
        }
    }
