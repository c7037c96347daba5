package com.cytavel.middle.ph_car_middle_bundle.flutter

import android.app.Application
import android.os.Bundle
import com.cytavel.routerprotocol.service.ModuleService

/**
 * The car-middle (Puhui) Flutter bundle's module, registered with the router under
 * "PuhuiFlutterService" (ServiceInit_bf7d...), as the POI bundle's FlutterModule is under
 * "PoiFlutterService". No caller in the tree asks the router for it or initialises it.
 */
class PuhuiFlutterModule : ModuleService {
    override fun initialize(application: Application, bundle: Bundle?) {
    }
}
