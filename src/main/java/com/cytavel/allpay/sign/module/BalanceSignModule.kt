/*
 * Signs a balance-payment agreement by opening PaySchemeWebActivity for orderNo, then learns the
 * outcome either from a local broadcast or from polling. onStart launches the web page and
 * registers a LocalBroadcastManager receiver for the success action, and onStop unregisters it.
 * When the web page closes, startPolling shows a loading dialog and runs BalanceSignPoller. The
 * poller's callbacks dismiss the loading dialog and report to listener. Both outcome paths clear
 * callback after notifying the listener.
 */
package com.cytavel.allpay.sign.module

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.allpay.init.PayConfigHolder
import com.cytavel.allpay.sign.activity.PaySchemeWebActivity
import com.cytavel.allpay.sign.helper.BalanceSignPoller
import com.cytavel.rentcar.R
import java.lang.ref.WeakReference

internal class BalanceSignModule(activity: Activity) : SignModuleBase(activity) {

    private val balanceSignReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Once the activity is gone, broadcasts are ignored. Actions other than the success
            // action are ignored too.
            if (isActivityGone()) return
            if (intent?.action == "com.cytavel.pay.balance.sign.success") {
                finishWithSuccess()
            }
        }
    }

    /**
     * Notifies the listener first, then drops callback so the module holds no reference to it
     * afterwards.
     */
    private fun onFailure(failCode: Int, failText: String?) {
        listener?.onFail(failCode, failText)
        callback = null
    }

    private fun startPolling() {
        // Uses the configured count minus one. For example, a configured 3 gives 2 polls. With no
        // config it uses 5 - 1 = 4.
        val pollingCount = PayConfigHolder.getConfig()?.pollingConfig
            ?.balanceSignPolling?.pollingCount?.let { count ->
                count - 1 // 轮询次数减一
            } ?: (5 - 1)
        // The poller gets only a WeakReference to the activity, so polling does not keep the
        // activity alive.
        val balanceSignResultPoller = BalanceSignPoller(
            WeakReference(activity),
            pollingCount
        )
        val loadingText =
            activity.getString(R.string.all_pay_get_balance_sign_result_loading)
        showLoading(loadingText)
        balanceSignResultPoller.startPolling(
            {
                // Both poller callbacks do nothing once the activity is gone, so no dialog or
                // listener call reaches a finished activity.
                if (!isActivityGone()) {
                    dismissLoading()
                    finishWithSuccess()
                }
            },
            { failCode, failText ->
                if (!isActivityGone()) {
                    dismissLoading()
                    onFailure(failCode, failText)
                }
            })
    }

    private fun registerReceiver2() {
        // Registration is best effort: any exception is printed and swallowed, leaving polling as
        // the only way to get the result.
        try {
            val intentFilter = IntentFilter()
            intentFilter.addAction("com.cytavel.pay.balance.sign.success")
            LocalBroadcastManager.getInstance(activity)
                .registerReceiver(balanceSignReceiver, intentFilter)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun unregisterReceiver2() {
        try {
            LocalBroadcastManager.getInstance(activity)
                .unregisterReceiver(balanceSignReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun finishWithSuccess() {
        listener?.onSuccess()
        callback = null
    }

    override fun onStart(originRequest: String) {
        PaySchemeWebActivity.launch(
            activity,
            orderNo,
            callback = object : PaySchemeWebActivity.Callback2 {
                override fun onClose() {
                    if (isActivityGone()) return
                    // Polling starts only after the web page closes, and only while the activity
                    // still exists.
                    startPolling()
                }
            })
        // The receiver is registered right after the launch, so a success broadcast sent while the
        // web page is open is caught.
        registerReceiver2()
    }

    override fun onStop() {
        unregisterReceiver2()
    }
}
