package com.cytavel.middle.ph_car_middle_bundle.flutter

import com.cytavel.flutter.platform.android.flutterboost.FlutterHostActivity

/**
 * The host screen of the car-middle bundle's Flutter pages (the POI search's common-address page
 * extends it), opened as FlutterActivityOpenHelper opens a host.
 */
open class PuHuiFlutterActivity : FlutterHostActivity()
