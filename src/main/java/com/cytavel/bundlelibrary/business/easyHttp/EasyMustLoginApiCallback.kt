/*
 * Base callback for commands that require login. While isDestroy() is false, cancel and failure
 * hide the loading indicator, and failure also toasts the message. A missing login or invalid
 * token shows an error when the context is an ErrorView and starts LoginNavigator with this object
 * as its LoginFlow.LoginCallback. onLogoutFinish opens the login screen in a cleared task.
 */
package com.cytavel.bundlelibrary.business.easyHttp

import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.business.command.MustLoginCommandCallback
import com.cytavel.bundlelibrary.business.presenter.login.LoginFlow
import com.cytavel.bundlelibrary.business.presenter.login.LoginNavigator
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView2
import com.cytavel.bundlelibrary.util.FontUtils
import com.cytavel.rentcar.R

abstract class EasyMustLoginApiCallback<Result>(val context: Context) :
    MustLoginCommandCallback<Result>, LoginFlow.LoginCallback {

    override fun notLoginOrTokenInvalidError() {
        if (!isDestroy()) {
            (context as? ErrorView)?.showError(context.getString(R.string.user_not_login))
            LoginNavigator(context, this).start()
        }
    }

    override fun onCanceled() {
        if (!isDestroy()) {
            (context as? LoadingView2)?.hideLoading()
        }
    }

    override fun onFailed(errCode: Int, msg: String?) {
        if (!isDestroy()) {
            (context as? LoadingView2)?.hideLoading()
            FontUtils.showToast(context, msg)
        }
    }

    override fun onLogoutFinish() {
        if (!isDestroy()) {
            (context as? LoadingView2)?.hideLoading()
            val intent = Intent().apply {
                // The login screen is addressed by a class-name string, so no compile-time
                // dependency on its module is needed; if that class is renamed, the mismatch
                // surfaces only when startActivity runs.
                setClassName(
                    context,
                    "com.cytavel.userbundle.business.login.LoginActivity"
                )
                putExtra("isFromTokenInValid", true)
                // NEW_TASK allows starting from a non-Activity context, and CLEAR_TASK removes the
                // activities already in the task so the user cannot navigate back to them.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            context.startActivity(intent)
        }
    }
}
