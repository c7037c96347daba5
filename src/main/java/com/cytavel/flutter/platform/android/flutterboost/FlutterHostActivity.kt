package com.cytavel.flutter.platform.android.flutterboost

import com.idlefish.flutterboost.containers.BoostFlutterActivity

/**
 * The app's host screen for a Flutter page, opened by FlutterActivityOpenHelper with the page's route
 * ("url") and parameters ("params"). Screens that host a particular Flutter page extend it.
 */
open class FlutterHostActivity : BoostFlutterActivity()
