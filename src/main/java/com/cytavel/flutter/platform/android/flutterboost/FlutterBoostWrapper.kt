package com.cytavel.flutter.platform.android.flutterboost

import java.util.concurrent.CopyOnWriteArrayList

/** The app's entry to FlutterBoost: the URL handlers that modules register at start. */
object FlutterBoostWrapper {
    private val urlHandlers = CopyOnWriteArrayList<UrlHandler>()

    @JvmStatic
    fun addUrlHandler(handler: UrlHandler) {
        if (!urlHandlers.contains(handler)) urlHandlers.add(handler)
    }
}
