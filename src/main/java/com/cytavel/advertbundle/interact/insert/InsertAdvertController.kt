/*
 * Loads an insert ad for a message and reports the result to an AdvertActionListener. Each show
 * call builds a fresh ad view with its own InsertAdListener. A successful load wraps the dialog in
 * a DialogAdvert handed to onAdvert, and later interaction results and cancel events are forwarded
 * to it. A failed load becomes onError unless a load already succeeded. Callbacks check that the
 * weakly held context is still alive before calling the listener.
 */
package com.cytavel.advertbundle.interact.insert

import android.app.Dialog
import android.content.Context
import android.view.View
import com.cytavel.ads.adapters.IAdsResponseAdapter
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.widget.insert.AdInsertEventListener
import com.cytavel.ads.widget.insert.HBInsertAdView
import com.cytavel.advertbundle.FallingBagManager
import com.cytavel.advertbundle.interact.AdvertParams
import com.cytavel.advertbundle.interact.advert.AdvertActionListener
import com.cytavel.advertbundle.interact.advert.AdvertInfo
import com.cytavel.advertbundle.interact.strategy.AdvertStrategy
import com.cytavel.advertbundle.model.MsgContentModel
import com.cytavel.advertbundle.utils.ClickThrottle
import java.lang.ref.WeakReference

class InsertAdvertController(
        context: Context,
        private val advertParams: AdvertParams,
        private val listener: AdvertActionListener
) : AdInsertEventListener(), AdvertStrategy {

    private val contextRef = WeakReference(context)
    /**
     * Shared by every listener created here, so a success from any load suppresses failure reports
     * until the next show resets it.
     */
    private var loaded = false
    private var dialogAdvert: DialogAdvert? = null

    private val context: Context?
        get() = contextRef.get()

    override fun show(model: MsgContentModel) {
        val context = context
        if (!ClickThrottle.isContextAlive(context)) {
            return
        }
        loaded = false
        val adView = HBInsertAdView(context!!)
        adView.setAdUnitId(model.code)
        adView.setOnAdInsertEventListener(InsertAdListener(model))
        // With no extra the ad loads without parameters; otherwise extra is sent under the
        // customerParams key.
        if (model.extra.isNullOrEmpty()) {
            adView.loadAd()
        } else {
            val map = HashMap<String, Any?>()
            map["customerParams"] = model.extra
            adView.loadAd(map)
        }
    }

    inner class InsertAdListener(private val model: MsgContentModel) : AdInsertEventListener() {
        /**
         * Set by any of the three click callbacks and never cleared.
         */
        private var clicked = false
        private var response: IAdsResponseAdapter? = null
        /**
         * The getters read the listener's fields live, so they reflect clicks and responses up to
         * the moment they are queried.
         */
        inner class ClickCallback(private val model: MsgContentModel) : AdvertInfo {
            override val name: String
                get() = model.userEvent
            override val isShowing: Boolean
                get() = clicked
            /**
             * False until onAdInteractiveResult has stored an adapter.
             */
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
            if (!loaded) {
                // Progress is reported even when the context is gone; only the error callback is
                // skipped.
                FallingBagManager.reportFallingBagProgress(model, "2")
                if (!ClickThrottle.isContextAlive(this@InsertAdvertController.context)) {
                    return
                }
                listener.onError(errorCode, message ?: "投放未知异常")
            }
        }

        override fun onAdInnerClick(url: String) {
            super.onAdInnerClick(url)
            clicked = true
        }

        override fun onAdInteractiveResult(adapter: IAdsResponseAdapter) {
            super.onAdInteractiveResult(adapter)
            response = adapter
            if (!ClickThrottle.isContextAlive(this@InsertAdvertController.context)) {
                return
            }
            dialogAdvert?.onAdResponse(adapter)
        }

        override fun onAdSuccessToLoad(dialog: Dialog) {
            super.onAdSuccessToLoad(dialog)
            FallingBagManager.reportFallingBagProgress(model, "1")
            // If the context is gone, loaded stays false, so a later failure would still be
            // reported.
            if (!ClickThrottle.isContextAlive(this@InsertAdvertController.context)) {
                return
            }
            loaded = true
            // If onAdvert throws, dialogAdvert is not assigned and keeps its earlier value.
            try {
                dialogAdvert = DialogAdvert(dialog, model)
                    .also(listener::onAdvert)
            } catch (e: Throwable) {
                (e as java.lang.Throwable).printStackTrace()
            }
        }

        override fun onCancel() {
            super.onCancel()
            // Each cancel shows the attached view with the current click and response state.
            dialogAdvert?.handleAction(ClickCallback(model))
        }
    }
}
