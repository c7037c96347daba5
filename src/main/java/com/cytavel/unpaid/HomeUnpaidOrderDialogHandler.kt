/*
 * Decides on the home screen whether an unpaid-order popup is shown and reports the outcome
 * through the InterceptCallback stored at the start of intercept. A context that is not an
 * Activity, or a missing login token, aborts at once. Otherwise UnpaidOrderHelper.checkUnpaidOrder
 * answers true or false, which maps to shown or aborted. After a shown result, a finish callback
 * registered on UnpaidOrderActivity turns the popup's disappearance into onComplete.
 */
package com.cytavel.unpaid

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.publicbundle.log.LogUtils
import com.cytavel.routerprotocol.service.homepage.homedialog.InterceptCallback
import com.cytavel.routerprotocol.service.homepage.homedialog.PopupInterceptor

class HomeUnpaidOrderDialogHandler: PopupInterceptor {

    private val TAG = "HomeUnpaidOrderDialogHandler"

    override fun intercept(context: Context, extra: Any?, callback: InterceptCallback) {
        // Kept in a field so the asynchronous check result and the later disappearance report to
        // the callback of the most recent intercept call.
        this.callback = callback

        val act = context as? Activity
        if (act == null) {
            doHomeDialogAbort("context 必须是 Activity")
            return
        }

        if (!isLogin()) {
            doHomeDialogAbort("没有登陆")
            return
        }

        UnpaidOrderHelper.checkUnpaidOrder(act) {
            if (it) {
                handleShowSuccess()
            } else {
                handleShowFail()
            }
        }
    }

    private var callback: InterceptCallback? = null

    private fun handleShowSuccess() {
        callback?.onShown()
        UnpaidOrderActivity.setFinishCallback(object : UnpaidOrderCallback {
            override fun onDisappear() {
                doCallDisappear()
            }

        })
    }

    private fun handleShowFail() {
        doHomeDialogAbort("checkUnpaidOrder fail")
    }

    private fun isLogin(): Boolean {
        return (!TextUtils.isEmpty(UserDbHelper.getInstance().getUserInfo().getToken()))
    }

    private fun doHomeDialogAbort(extrasMsg: String? = null) {
        LogUtils.logInfoWithTag(TAG, "doHomeDialogAbort >> $extrasMsg")
        callback?.onAborted(extrasMsg)
    }

    private fun doCallDisappear() {
        LogUtils.logInfoWithTag(TAG, "doCallDisappear")
        callback?.onComplete()
    }
}
