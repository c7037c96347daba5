package com.cytavel.hb.web.hybridui.core

import android.webkit.ValueCallback

/**
 * 创建 [NativeViewFactory] 时传入的标记接口
 */
interface HybridMarker {
    /** Calls the page's method for the view the factory made, with its result. */
    fun callWebMethod(client: NativeViewFactory, method: String, result: String?)

    fun containerId(): String

    /** Runs the script that jsBuilder makes from the view id of the factory's view. */
    fun evaluateJavascript(client: NativeViewFactory, jsBuilder: (String) -> String, callback: ValueCallback<String>?)

    /** The page's url, offline mode, package name and trace id. */
    fun getWebInfo(): HashMap<String, String>

    fun reloadWebPage()
}
