/*
 * Base command callback for cancel and failure. While isDestroy() returns false, it hides the
 * loading indicator when the context is a LoadingView2. On failure it also toasts the message,
 * which may be null. Result handling is left to subclasses.
 */
package com.cytavel.bundlelibrary.business.easyHttp

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView2
import com.cytavel.bundlelibrary.util.FontUtils
import com.cytavel.corebundle.net.command.contract.CommandResultCallback

abstract class EasyApiCallback<Result>(val context: Context) : CommandResultCallback<Result> {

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
}
