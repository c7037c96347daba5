/*
 * Runs a script callback after a delay. execute posts a delayed task tagged with the hash of
 * "setTimeout". Init, show and release remove every pending task with that tag, so callbacks from
 * an earlier cycle never fire.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import android.app.Activity
import com.cytavel.magiccube.v2.js.value.JsArgs
import com.cytavel.magiccube.v2.js.value.JsObject

internal class SetTimeoutBridge : BaseBridge(), WKJsBridge {
    private fun removeCallbacks() {
        val mainHandler = hostMagicCard?.viewContext ?: return
        mainHandler.removeMessages(getName().hashCode())
    }

    override fun onInit() {
        super.onInit()
        removeCallbacks()

    }

    override fun onShow() {
        super.onShow()
        removeCallbacks()
    }

    override fun onRelease() {
        super.onRelease()
        removeCallbacks()
    }

    override fun execute(main: BridgeArgs, jsObject: JsObject?, args: JsArgs?) {
        if(!isValid) return
        val activity = hostContext as? Activity ?: return
        val config = hostConfig ?: return
        val argument = args?.get(0) ?: return
        if(argument.isNull || argument.isUndefined) return
        if(!argument.hasKey("callback")) return
        // delayMillis is read as text and parsed as a Long. For example, "500" gives 500 ms, while
        // "1.5" or a missing value ends the call.
        val delay = argument.getString("delayMillis")?.toLongOrNull() ?: return
        val mainHandler = hostMagicCard?.viewContext ?: return
        mainHandler.postDelayed({
           // A task that fires after release clears the remaining tagged tasks instead of calling
           // back.
           if(isValid && !main.isReleased){
               invokeCallback(argument, "callback", null)
           }else{
               removeCallbacks()
           }
        }, getName().hashCode(), delay)
    }

    override fun getName(): String {
        return "setTimeout"

    }
}
