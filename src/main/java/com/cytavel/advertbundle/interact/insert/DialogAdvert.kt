/*
 * Wraps a loaded insert-ad Dialog as an AdvertController identified by the message's userEvent.
 * init shows the dialog and hides the attached AdvertView, and handleAction shows that view again
 * with the given AdvertInfo.
 */
package com.cytavel.advertbundle.interact.insert

import android.app.Dialog
import android.content.Context
import com.cytavel.ads.adapters.IAdsResponseAdapter
import com.cytavel.advertbundle.interact.advert.AdvertCallback
import com.cytavel.advertbundle.interact.advert.AdvertController
import com.cytavel.advertbundle.interact.advert.AdvertInfo
import com.cytavel.advertbundle.interact.advert.AdvertMarker
import com.cytavel.advertbundle.interact.advert.AdvertView
import com.cytavel.advertbundle.model.MsgContentModel

class DialogAdvert(private val dialog: Dialog, private val event: MsgContentModel) : AdvertController {
    override val advertId: String
        get() = event.userEvent

    private var listener: AdvertView? = null
    private var callback: AdvertCallback? = null

    /**
     * Wraps the ad response so it can be passed on as an AdvertMarker.
     */
    class ResponseHolder(private val adapter: IAdsResponseAdapter) : AdvertMarker

    override fun init(context: Context) {
        dialog.show()
        listener?.hide()
    }

    fun onAdResponse(adapter: IAdsResponseAdapter) {
        try {
            // Errors thrown by the callback are printed and not rethrown.
            callback?.onResponse(ResponseHolder(adapter))
        } catch (e: Throwable) {
            (e as java.lang.Throwable).printStackTrace()
        }
    }

    fun handleAction(info: AdvertInfo) {
        listener?.show(info)
    }

    override fun attach(listener: AdvertView) {
        this.listener = listener
    }
}
