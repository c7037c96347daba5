package com.cytavel.vehiclemap.util

import android.app.Application

/** The app the vehicle map's components work in, set by each VehicleMapFragment as it is created. */
object VehicleMapInitializer {
    private lateinit var app: Application

    val application: Application
        get() = app

    fun setApplication(application: Application) {
        app = application
    }
}
