/*
 * Hosts a MagicBoxLayout as a custom component. createView builds and keeps the layout,
 * injectCustomComponentHandler stores the DataBridge, and render reads "c-url" and "c-data"
 * through that bridge and loads the URL into the layout. Native calls reported through the scene's
 * error listener are passed back to the bridge as method invocations. render depends on the other
 * two having run first: without a handler both values are null, and without createView the load is
 * skipped.
 */
package com.cytavel.magiccube.widget

import android.content.Context
import com.cytavel.magiccube.v2.RenderCallback
import com.cytavel.magiccube.v2.bridge.CustomComponent
import com.cytavel.magiccube.v2.bridge.CustomHandlerInjector
import com.cytavel.magiccube.v2.bridge.DataBridge
import com.cytavel.magiccube.v2.bridge.JsCallComponent
import com.cytavel.magiccube.v2.bridge.ViewComponent
import com.cytavel.magiccube.v2.click.ErrorListener
import com.cytavel.magiccube.v2.configs.SceneConfig
import com.cytavel.magiccube.v2.js.bridges.webkit.WKProto

class WKWukongComponent : CustomHandlerInjector, CustomComponent<MagicBoxLayout>, JsCallComponent,
    ViewComponent<MagicBoxLayout> {

    private var handler: DataBridge? = null
    private var magicBoxLayout: MagicBoxLayout? = null

    override fun createView(context: Context): MagicBoxLayout {
        magicBoxLayout = MagicBoxLayout(context)
        return magicBoxLayout!!
    }

    override fun render(data: Any?, scopeData: Any?, scopeIndex: Int) {
        val url = handler?.resolveString("c-url")
        val childData = handler?.resolveMap("c-data")
        val sceneConfig = SceneConfig.SceneConfigBuilder().setErrorListener(object : ErrorListener.NativeProListener() {
            override fun onCallNative(params: Map<String, Any>) {
                super.onCallNative(params)
                // Forwarded only when "method" is a non-blank String; "params" is passed as a
                // one-element list when it is a Map, otherwise as null.
                val method = params["method"] as? String?
                if (!method.isNullOrBlank()) {
                    val jsParams = params["params"] as? Map<*,*>?
                    handler?.invokeMethod(
                        method,
                        jsParams?.let { arrayListOf(it) }
                    )
                }
            }
        }).build()
        // Unchecked cast: the map from resolveMap is assumed to have String keys.
        @Suppress("UNCHECKED_CAST")
        magicBoxLayout?.loadByUrl(url, childData as Map<String, Any?>?, sceneConfig, object : RenderCallback {}, null)
    }

    override fun release() {
        magicBoxLayout?.release()
    }


    override fun onJSCallComponent(proto: WKProto) {
    }

    override fun injectCustomComponentHandler(handler: DataBridge) {
        this.handler = handler
    }
}
