/*
 * Presenter whose sign result handler stores the returned string with
 * SelectableViewHelperImpl.saveSignStr and then closes the view; the URI and aggregate data
 * callbacks do nothing.
 */
package com.cytavel.allpay.sign

import android.content.Context
import com.cytavel.allpay.base.BasePresenter

class SignPresenter(context: Context, private val view: SignView.ViewCallback) : BasePresenter(context, view), SignView {

    override fun onSignUri(signUri: String) {
    }

    override fun onAggregateData(aggregateData: String) {
    }

    override fun onSignResult(signStr: String) {
        SelectableViewHelperImpl.saveSignStr(context, signStr)
        view.finish()
    }

}
