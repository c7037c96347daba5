/*
 * Keeps one lazily created PayLoading per flow instance and opens SignHelperActivity with the
 * origin request flattened to a string. Subclasses show the loading view before a request, hide it
 * in their response handlers and call isActivityGone to skip work once the activity is finishing
 * or destroyed.
 */
package com.cytavel.allpay.sign.detain

import android.app.Activity
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.allpay.sign.activity.SignHelperActivity
import com.cytavel.allpay.sign.module.callback.ModuleCallback
import com.cytavel.allpay.utils.JsonUtils2.toJson

/**
 * Shared loading handling and sign page launching for the sign flows.
 */
open class SignFlowBase {

    /**
     * Created on the first showLoading call and reused afterwards, tied to the activity of that
     * first call.
     */
    private var loading: PayLoading? = null

    protected fun hideLoading() {
        // Errors while closing are printed and swallowed, so a response handler still goes on to
        // its callback.
        try {
            loading?.closeLoading()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    protected fun showLoading(activity: Activity?) {
        try {
            if (isActivityGone(activity)){
                return
            }
            if (loading == null) {
                loading = PayLoading(activity!!)
            }
            loading?.showLoading(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    protected fun <T> launchSign(
        activity: Activity, signType: String, url: String?, originRequest: T?,
        callback: SignHelperActivity.SignCallback, moduleCallback: ModuleCallback?
    ) {
        // A String is passed through as it is, null becomes an empty string and any other object
        // is converted with toJson.
        var data = ""
        when (originRequest) {
            is String -> data = originRequest
            null -> {
            }
            else -> data = toJson(originRequest)
        }
        SignHelperActivity.start(activity, signType, url ?: "", data, callback, moduleCallback)
    }

    protected fun isActivityGone(activity: Activity?): Boolean {
        if (activity == null) {
            return true
        }
        return activity.isFinishing || activity.isDestroyed
    }

}
