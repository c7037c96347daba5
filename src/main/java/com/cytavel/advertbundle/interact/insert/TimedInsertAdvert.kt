/*
 * Loads an insert ad like InsertAdvertController, but races the load against a timeout posted on a
 * main-thread Handler. showWithTimeout drops any earlier dialog and pending timeout, starts the
 * load and schedules the timeout. A timeout sends onError with resultNone and sets timedOut; after
 * that, a successful load is discarded and a failure stays silent. A success before the timeout
 * cancels it and hands a DialogAdvert to onAdvert.
 */
package com.cytavel.advertbundle.interact.insert

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import com.cytavel.ads.adapters.IAdsResponseAdapter
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.widget.insert.AdInsertEventListener
import com.cytavel.ads.widget.insert.HBInsertAdView
import com.cytavel.advertbundle.FallingBagManager
import com.cytavel.advertbundle.interact.AdvertParams
import com.cytavel.advertbundle.interact.advert.AdvertActionListener
import com.cytavel.advertbundle.interact.advert.AdvertInfo
import com.cytavel.advertbundle.interact.strategy.TimedAdvertStrategy
import com.cytavel.advertbundle.model.MsgContentModel
import com.cytavel.advertbundle.utils.ClickThrottle
import com.cytavel.advertbundle.utils.logDebug
import java.lang.ref.WeakReference

class TimedInsertAdvert(
        context: Context,
        private val advertParams: AdvertParams,
        private val listener: AdvertActionListener
) : TimedAdvertStrategy {

    private val contextRef = WeakReference(context)
    /**
     * timedOut and loaded are fields of this object, shared by every listener it creates, so
     * callbacks from an earlier load read the flags of the latest call.
     */
    private var timedOut = false
    private var loaded = false
    private var dialogAdvert: DialogAdvert? = null
    private val handler = Handler(Looper.getMainLooper())

    private val context: Context?
        get() = contextRef.get()

    override fun show(model: MsgContentModel) {
        // A timeout of 0 takes the immediate-expiry branch: the error is sent at once and a later
        // successful load is discarded.
        showWithTimeout(model, 0)
    }

    override fun showWithTimeout(model: MsgContentModel, timeout: Long) {
        val context = context
        if (!ClickThrottle.isContextAlive(context)) {
            return
        }
        // Drops the previous DialogAdvert and any pending timeout before the new load starts.
        clearDialog()
        timedOut = false
        loaded = false
        val adView = HBInsertAdView(context!!)
        adView.setAdUnitId(model.code)
        adView.setOnAdInsertEventListener(TimedInsertListener(model))

        if (model.extra.isNullOrEmpty()) {
            adView.loadAd()
        } else {
            val map = HashMap<String, Any?>()
            map["customerParams"] = model.extra
            adView.loadAd(map)
        }

        // Without a positive timeout the wait counts as expired at once
        if (timeout > 0) {
            // Runs on the main thread after timeout unless cancelTimeout removes it first, as
            // every success or failure does.
            handler.postDelayed({
                timedOut = true
                if (ClickThrottle.isContextAlive(this@TimedInsertAdvert.context)) {
                    listener.onError(FallingBagManager.resultNone, "等待超时!")
                }
            }, timeout)
        } else {
            timedOut = true
            listener.onError(FallingBagManager.resultNone, "等待超时!")
        }
    }

    private fun clearDialog() {
        dialogAdvert = null
        cancelTimeout()
    }

    private fun cancelTimeout() {
        // A null token removes every callback and message on this handler; only the timeout
        // runnable is posted to it.
        handler.removeCallbacksAndMessages(null)
    }

    inner class TimedInsertListener(private val model: MsgContentModel) : AdInsertEventListener() {
        private var clicked = false
        private var response: IAdsResponseAdapter? = null
        inner class TimedClickCallback(private val model: MsgContentModel) : AdvertInfo {
            override val name: String
                get() = model.userEvent
            override val isShowing: Boolean
                get() = clicked
            override val isReady: Boolean
                get() = response?.isSuccess() ?: false
        }

        override fun onAdClicked(position: Int, creative: HBAdCreativeBean) {
            super.onAdClicked(position, creative)
            clicked = true
        }

        override fun onAdClicked(view: View, position: Int, creative: HBAdCreativeBean) {
            super.onAdClicked(view, position, creative)
            clicked = true
        }

        override fun onAdFailedToLoad(errorCode: Int, message: String?) {
            super.onAdFailedToLoad(errorCode, message)
            // timedOut survives cancelTimeout, so a failure after the timeout adds no second error.
            logDebug("BlockAdsAdvert 加载失败: [$errorCode, $message] timeout: $timedOut")
            cancelTimeout()
            // After a success loaded is true, so a later failure only stops the timer.
            if (!loaded) {
                FallingBagManager.reportFallingBagProgress(model, "2")
                clearDialog()
                // Example: with timeout 3000, a failure at 1000 gives onError with resultReceived,
                // while the same failure at 4000 sends nothing more.
                if (!timedOut && ClickThrottle.isContextAlive(this@TimedInsertAdvert.context)) {
                    listener.onError(FallingBagManager.resultReceived, "等待超时!")
                }
            }
        }

        override fun onAdInnerClick(url: String) {
            super.onAdInnerClick(url)
            clicked = true
        }

        override fun onAdInteractiveResult(adapter: IAdsResponseAdapter) {
            super.onAdInteractiveResult(adapter)
            response = adapter
            if (!ClickThrottle.isContextAlive(this@TimedInsertAdvert.context)) {
                return
            }
            dialogAdvert?.onAdResponse(adapter)
        }


        override fun onAdSuccessToLoad(dialog: Dialog) {
            super.onAdSuccessToLoad(dialog)
            logDebug("BlockAdsAdvert 加载成功。timeout: $timedOut")
            cancelTimeout()
            FallingBagManager.reportFallingBagProgress(model, "1")
            // Progress was still reported as loaded above, but a late dialog is not handed to the
            // listener and loaded stays false.
            if (timedOut || !ClickThrottle.isContextAlive(this@TimedInsertAdvert.context)) {
                clearDialog()
                return
            }
            loaded = true
            // Unlike InsertAdvertController, exceptions from onAdvert are not caught here.
            dialogAdvert = DialogAdvert(dialog, model).also(listener::onAdvert)
        }

        override fun onCancel() {
            super.onCancel()
            // Shows the attached view with the live click and response state, as in
            // InsertAdvertController.
            dialogAdvert?.handleAction(TimedClickCallback(model))
        }
    }
}
