/*
 * Host hook that builds pay views by name and receives pay event names.
 */
package com.cytavel.allpay.init

import android.content.Context
import android.view.View

/**
 * 支付页面View提供者
 *
 */
interface PayViewProvider {

    fun createView(context: Context, name: String, params: Map<String, Any?>): View?

    fun onEvent(eventName: String)

    companion object
}
