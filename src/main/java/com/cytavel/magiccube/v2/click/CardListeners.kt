package com.cytavel.magiccube.v2.click

import org.json.JSONObject

/** The loading ui a card's requests show: a loading text while a request runs, a toast, hidden again. */
interface ILoading {
    fun showLoading(msg: String?)

    fun hideLoading()

    fun showToast(msg: String?)
}

/** Clicks on a card (MagicConfig's; no engine call reads it yet). */
interface IOnCardClickListener

/** A card's http events (MagicConfig's; its handler, OnCardHttpHandler, is left out). */
interface IOnCardHttpListener

/** A card's countdowns, as the host hears them (no engine call reads it yet). */
interface IOnCubeCountDownListener

/** A card's reports, as the host hears them (no engine call reads it yet). */
interface IOnCubeReportListener

/** Clicks on a card, as the host hears them (no engine call reads it yet). */
interface IOnCubeClickListener

/** The data a card's requests updated. */
interface IOnCubeHttpListener {
    fun onDataUpdated(data: Map<String, Any?>?)
}

/** The card closed itself (dismiss, close-and-route): the host's own step. */
interface IOnCubeCustomerOperationHandler {
    fun onOperation()
}

/** The answer a native call gives the card's script: success with data, or a failure. */
interface JSNotifier {
    fun success(data: JSONObject?)

    fun fail(code: Int, msg: String?)
}

/** A card's window.callNative: its payload; a wrapper also takes callNativePro, answered through a notifier. */
interface IOnCubeCallNativeListener {
    fun onCallNative(params: Map<String, Any?>)

    interface IOnCubeCallNativeListenerWrapper : IOnCubeCallNativeListener {
        fun onCallNativePro(params: Map<String, Any?>, notifier: JSNotifier)
    }
}

/** The native calls a card makes, as MagicConfig.Builder.nativeCallHandler takes them. */
interface NativeCallHandler : IOnCubeCallNativeListener {
    open class Adapter : NativeCallHandler {
        override fun onCallNative(params: Map<String, Any?>) {}
    }
}
