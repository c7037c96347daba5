package com.cytavel.userbundle.business.exchange.presenter

import android.content.Context
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.exchange.model.api.ExchangeCardAction
import com.cytavel.userbundle.business.exchange.model.service.ExchangeService
import com.cytavel.userbundle.network.ApiServiceLocator
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Asks for an exchange code in a dialog and redeems it with the server. A blank code is not sent;
 * the callback shows the server's refusal (its message) or the success message.
 */
class ExchangeHandler(
    private val context: Context,
    private val successListener: ExchangeContract.ExchangeSuccessListener?,
    private val callback: ExchangeContract.ExchangeCallback?
) : ExchangeContract {

    private var dialog: AlertDialog? = null
    private val requests = CompositeDisposable()

    override fun exchange() {
        val input = EditText(context)
        input.setHint(R.string.user_str_exchange_hint)
        dialog = AlertDialog.Builder(context)
            .setTitle(R.string.user_str_exchange_title)
            .setView(input)
            .setNegativeButton(R.string.user_str_exchange_cancel, null)
            .setPositiveButton(R.string.user_str_exchange_confirm) { _, _ -> send(input.text.toString().trim()) }
            .show()
    }

    override fun start() = exchange()

    private fun send(code: String) {
        if (code.isEmpty()) {
            callback?.showError(context.getString(R.string.user_str_exchange_hint))
            return
        }
        ApiServiceLocator.get(ExchangeService::class.java).exchange(ExchangeCardAction(code))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<Any?>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    requests.add(d)
                }

                override fun onApiSuccess(t: Any?) {
                    super.onApiSuccess(t)
                    callback?.showMessage(context.getString(R.string.user_str_exchange_success))
                    successListener?.onExchangeSuccess()
                }

                override fun onApiFailed(code: Int, msg: String?) {
                    super.onApiFailed(code, msg)
                    callback?.showError(msg)
                }
            })
    }

    override fun onDestroy() {
        requests.clear()
        dialog?.dismiss()
        dialog = null
    }
}
