package com.cytavel.routerprotocol.service.homepage.homedialog

import android.content.Context

/**
 * A home popup handler that reports through IHomeDialogCallback; as a PopupInterceptor of the popup
 * chain, an ignored popup aborts its step and a confirmed or cancelled one completes it.
 */
interface IHomeDialogHandler : PopupInterceptor {

    fun intercept(context: Context, data: Any?, callback: IHomeDialogCallback)

    override fun intercept(context: Context, data: Any?, callback: InterceptCallback) {
        intercept(context, data, object : IHomeDialogCallback {
            override fun onIgnore(reason: String?) = callback.onAborted(reason)
            override fun onDialogShow() = callback.onShown()
            override fun onDialogConfirm() = callback.onComplete()
            override fun onDialogCancel() = callback.onComplete()
        })
    }
}
