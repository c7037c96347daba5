/*
 * Registers this module at startup by storing the application as the shared context and adding a
 * URL handler to the Flutter wrapper.
 */
package com.cytavel.middle.poi_bundle

import android.app.Application
import android.content.Context
import android.os.Bundle
import com.cytavel.flutter.platform.android.flutterboost.FlutterBoostWrapper
import com.cytavel.flutter.platform.android.flutterboost.UrlHandler
import com.cytavel.middle.poi_bundle.utils.AppContextHolder
import com.cytavel.routerprotocol.service.ModuleService

class FlutterModule : ModuleService {
    override fun initialize(application: Application, bundle: Bundle?) {
        AppContextHolder.setAppContext(application as Context)
        FlutterBoostWrapper.addUrlHandler(FlutterUrlHandler())
    }

    /**
     * Declares no members, so every UrlHandler member it has comes from the interface itself.
     */
    class FlutterUrlHandler : UrlHandler {}
}
