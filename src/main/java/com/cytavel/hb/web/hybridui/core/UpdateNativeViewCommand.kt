/*
 * Wraps an update model and two handlers as a function that asks a layout to update its native
 * view. The layout's callback result then goes to success or to fail.
 */
package com.cytavel.hb.web.hybridui.core

class UpdateNativeViewCommand(
        private val model: String,
        private val success: (String?) -> Unit,
        private val fail: (String?, String?) -> Unit
    ) : (WebNativeHybridLayout) -> Unit {
        override fun invoke(layout: WebNativeHybridLayout) {
            layout.updateNativeView(model, object : NativeViewFactory.UpdateCallback {
                override fun onResult(result: NativeViewUpdateResult?) {
                    // A null result calls neither handler.
                    if (result == null) return
                    if (result.success) {
                        success(result.data)
                    } else {
                        fail(result.data, result.msg)
                    }
                }
            })
        }
    }
