/*
 * Handles one popup's data and reports back through the callback.
 */
package com.cytavel.routerprotocol.service.homepage.homedialog

import android.content.Context

interface PopupInterceptor {
    fun intercept(context: Context, data: Any?, callback: InterceptCallback)
}
