package com.cytavel.magiccube.v2.bridge

import com.cytavel.magiccube.v2.js.bridges.webkit.WKProto

/** A custom component that answers calls the card's script makes on it (ComponentBridge). */
interface JsCallComponent {
    fun onJSCallComponent(proto: WKProto)
}

/** The name some components give the same contract. */
typealias WeChatLoginContract = JsCallComponent
