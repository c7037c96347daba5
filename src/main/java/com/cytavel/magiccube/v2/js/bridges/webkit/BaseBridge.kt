package com.cytavel.magiccube.v2.js.bridges.webkit

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import com.cytavel.magiccube.utils.AppHelper
import com.cytavel.magiccube.utils.ActivityUtils
import com.cytavel.magiccube.v2.configs.MagicCubeConfig
import com.cytavel.magiccube.v2.configs.WKContext
import com.cytavel.magiccube.v2.data.CardData
import com.cytavel.magiccube.v2.js.bridge.JsArrayHandle
import com.cytavel.magiccube.v2.js.value.JsObject
import com.cytavel.magiccube.v2.node.Node2
import com.cytavel.magiccube.widget.MagicBoxLayout
import java.lang.ref.WeakReference

/** A picture of the node's view as it is drawn now; null before it is laid out. */
internal fun Node2.getBitmap(): Bitmap? = view?.let { AppHelper.captureView(it) }

/**
 * The base of a card's script bridges: the card that hosts the bridge (the MagicBoxLayout that
 * registers it in its script runtime), the card's config, context, data and nodes, and the calls
 * back into the script. A bridge is active from its attach until its release.
 */
abstract class BaseBridge {

    private var cardRef: WeakReference<MagicBoxLayout>? = null
    private var released = false

    /** The card this bridge now serves. */
    fun attach(card: MagicBoxLayout) {
        cardRef = WeakReference(card)
        released = false
    }

    abstract fun getName(): String

    val magicCard: MagicBoxLayout?
        get() = cardRef?.get()
    val hostMagicCard: MagicBoxLayout?
        get() = magicCard

    val magicConfig: MagicCubeConfig?
        get() = magicCard?.viewContext?.layoutConfig
    val config: MagicCubeConfig?
        get() = magicConfig
    val hostConfig: MagicCubeConfig?
        get() = magicConfig

    val context: Context?
        get() = magicCard?.context
    val hostContext: Context?
        get() = context
    val pageContext: Context?
        get() = context
    val hostActivity: Activity?
        get() = ActivityUtils.findActivity(context)

    val hostCardData: CardData?
        get() = magicCard?.cardData

    val isActive: Boolean
        get() = !released && magicCard != null
    val isValid: Boolean
        get() = isActive
    val isEnabled: Boolean
        get() = isActive

    /** The card still shows the document whose script made the call. */
    val isSessionValid: Boolean
        get() = isActive

    fun isAvailable(): Boolean = isActive

    fun getWkContext(): WKContext? = magicCard?.let { WKContext(it.sceneConfig) }

    fun getNode(nodeId: String): Node2? = magicCard?.findNode(nodeId)

    /** The card's resource string of that key (its document's resources, in the device's language). */
    fun getStringParam(key: String): String? = magicCard?.resources?.getString(key)

    /** The card's resource image link of that key. */
    fun getRawParam(key: String): String? = magicCard?.resources?.getImage(key)

    fun runOnMain(runnable: Runnable) {
        magicCard?.viewContext?.runOnMainThread(runnable)
    }

    fun runOnMain(block: () -> Unit) = runOnMain(Runnable(block))

    /** Calls the script object's function of that name with the arguments. */
    fun dispatch(jsObject: JsObject, name: String, args: JsArrayHandle?) {
        if (isActive) jsObject.call(name, args)
    }

    fun invokeCallback(jsObject: JsObject, name: String, args: JsArrayHandle?) = dispatch(jsObject, name, args)

    fun callback(jsObject: JsObject, name: String, args: JsArrayHandle?) = dispatch(jsObject, name, args)

    open fun onInit() {
        released = false
    }

    open fun onShow() {}

    open fun onRelease() {
        released = true
    }
}
