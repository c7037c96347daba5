package com.cytavel.magiccube.v2.click.alert

import com.cytavel.magiccube.v2.js.value.JsObject

/**
 * An alert a card's script asks for (its alert bridge's argument): title, content and buttons (each
 * its text); a tap on a button goes to the callback with the button's index.
 */
class AlertDescriptor(val title: String?, val content: String?, val buttons: List<ButtonDescriptor>) {

    var callback: AlertCallback? = null

    class ButtonDescriptor(val text: String?)

    interface AlertCallback {
        fun onButtonClicked(which: Int, buttonDesc: ButtonDescriptor)
    }

    /** The button of that index was tapped. */
    fun click(which: Int) {
        buttons.getOrNull(which)?.let { callback?.onButtonClicked(which, it) }
    }

    companion object {
        fun create(args: JsObject): AlertDescriptor {
            val buttons = (args.map?.get("buttons") as? List<*>).orEmpty().map { button ->
                ButtonDescriptor(if (button is Map<*, *>) button["text"]?.toString() else button?.toString())
            }
            return AlertDescriptor(args.getString("title"), args.getString("content"), buttons)
        }
    }
}
