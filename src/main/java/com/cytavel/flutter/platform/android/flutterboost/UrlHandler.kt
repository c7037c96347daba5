package com.cytavel.flutter.platform.android.flutterboost

/**
 * A handler that a module adds for the Flutter pages' URLs (FlutterBoostWrapper.addUrlHandler).
 * Flutter itself is not in this build: no Flutter page asks the handlers yet.
 */
interface UrlHandler
