package com.cytavel.helloscan.echo

/** The scan view's torch as the echo manager's light sensor drives it. */
interface EchoCallback {
    fun isLightOn(): Boolean
    fun toggleLight(on: Boolean)
}
