package com.cytavel.bundlelibrary.phWeb

import android.content.Context
import android.webkit.WebView
import com.cytavel.bundlelibrary.share.base.model.entity.DirectSharePro
import com.cytavel.bundlelibrary.share.base.model.entity.EventSharePro
import com.cytavel.bundlelibrary.share.base.model.entity.RideSharePro
import com.cytavel.bundlelibrary.share.listener.ShareListener
import com.cytavel.bundlelibrary.web.presenter.WebPresenter
import com.cytavel.rentcar.R

/**
 * What a page of the web container asks of its screen (JsApiView) beyond showing it: shares go out
 * through the system share sheet; a page's share offer (shareEvent) puts a "Share" action on the
 * top bar, and that action (performAction) shares it.
 */
class JsApiAdapter(private val context: Context, private val view: JsApiView) {

    interface RightTextListener {
        fun onClick()
    }

    interface JsApiView {
        fun getCurrentWebPage(): WebView

        fun setTitle(title: String?)

        fun setRightText(text: String?, url: String?)

        fun updateRightText(text: String?)

        fun setRightTextListener(listener: RightTextListener)

        fun setTopContainerVisible(isVisible: Boolean)

        fun setProgressVisible(isVisible: Boolean)

        fun setRightTextVisible(isVisible: Boolean)

        fun shareDirectNoListener(directSharePro: DirectSharePro?)

        fun reload()

        fun performAdapterAction()

        fun onBackAction()
    }

    private var eventSharePro: EventSharePro? = null

    fun shareDirect(directSharePro: DirectSharePro?) {
        WebPresenter.send(context, directSharePro)
    }

    fun shareDirect(directSharePro: DirectSharePro?, shareListener: ShareListener?) {
        WebPresenter.send(context, directSharePro)
    }

    fun shareDirectNoListener(directSharePro: DirectSharePro?) {
        WebPresenter.send(context, directSharePro)
    }

    fun shareRide(rideSharePro: RideSharePro?) {
        WebPresenter.send(context, rideSharePro)
    }

    fun shareEvent(eventSharePro: EventSharePro?) {
        this.eventSharePro = eventSharePro ?: return
        view.updateRightText(context.getString(R.string.bl_share))
        view.setRightTextListener(object : RightTextListener {
            override fun onClick() {
                view.performAdapterAction()
            }
        })
    }

    fun performAction() {
        WebPresenter.send(context, eventSharePro)
    }

    fun reload() {
        view.getCurrentWebPage().reload()
    }
}
