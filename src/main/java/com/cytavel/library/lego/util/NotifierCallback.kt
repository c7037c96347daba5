/*
 * Adapts a native callback to DispatchCallback, passing each method name and map unchanged to the
 * notifier.
 */
package com.cytavel.library.lego.util

import com.cytavel.library.lego.protocol.DispatchCallback
import com.cytavel.magiccube.v2.click.NativeCallback

internal class NotifierCallback(
    private val notifier: NativeCallback
) : DispatchCallback() {
    override fun dispatch(methodName: String, map: Map<String, Any>?) {
        notifier.onCallback(methodName, map)
    }
}
