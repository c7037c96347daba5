package com.cytavel.sparrow_gateway.bases

import android.app.Application

/** A Sparrow service: FlutterMethodChannelHandler calls its @SparrowMethod methods by name. */
abstract class BaseSparrowService {
    /** The app, set when the service is made. */
    lateinit var application: Application
}
