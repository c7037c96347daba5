package com.cytavel.magiccube.v2.click

import com.cytavel.magiccube.v2.click.adapter.ClickAdapter
import com.cytavel.magiccube.v2.click.alert.AlertDescriptor
import com.cytavel.magiccube.v2.click.net.NetResponse

/** A card's page opens: the click url; true when the host took it. */
interface PageListener {
    fun onCubeClick(url: String): Boolean

    open class Adapter : PageListener {
        override fun onCubeClick(url: String): Boolean = false
    }
}

/** The card asks its page to close. */
interface BackListener {
    fun close()
}

/** A click with a report: true when the host reported it. */
interface NavigationListener {
    fun onCubeReport(adapter: ClickAdapter): Boolean

    open class Adapter : NavigationListener {
        override fun onCubeReport(adapter: ClickAdapter): Boolean = false
    }
}

/** Results of a card's requests and the data they update. */
interface ClickListener {
    fun onDataUpdated(data: HashMap<String, Any>)

    fun onResponse(adapter: NetResponse)

    open class Adapter : ClickListener {
        override fun onDataUpdated(data: HashMap<String, Any>) {}

        override fun onResponse(adapter: NetResponse) {}
    }
}

/** Answers of a card's click requests (shttp). */
interface ActionListener {
    fun onResponse(response: NetResponse)

    fun onDataUpdated(data: HashMap<String, Any>) {}

    /** The response, after its data was synced into the card. */
    fun onResponseWithSyncEnd(response: NetResponse) {}
}

/** An ActionListener that may take a card's router url itself. */
interface RouterInterceptListener : ActionListener {
    fun interceptRouterUrl(url: String): Boolean
}

/** The native calls a card makes (window.callNative): the card's payload. */
fun interface ErrorListener {
    fun onCallNative(params: Map<String, Any>)

    /** An ErrorListener that also takes the card's callNativePro payloads, answered through a notifier. */
    open class NativeProListener : ErrorListener {
        override fun onCallNative(params: Map<String, Any>) {}

        /** A native call that answers through [notifier]. */
        open fun onCallNativePro(params: Map<String, Any>, notifier: NativeCallback) {}
    }
}

/** Report events of a card (none called by the engine yet). */
interface ReportListener

/** State changes of a card (none called by the engine yet). */
interface StateListener

/** A click on the whole card. */
interface CardClickListener {
    fun onCardClick(url: String?)
}

/** A card's jump to a url: true when the host opened it. */
interface JumpListener {
    fun onJump(url: String): Boolean
}

/** The loading, message and alert ui a card's requests show. */
interface LoadingHandler {
    fun showLoading(msg: String?)

    fun showMessage(msg: String?)

    fun hideLoading()

    /** Shows a card script's alert; a tapped button goes to its descriptor's click. */
    fun showAlert(alertDescriptor: AlertDescriptor)
}
