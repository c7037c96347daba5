package com.cytavel.advflowbundle.utils

import android.util.Log
import com.cytavel.advflowbundle.http.AdvFlowApi

/** Logcat output of the ad-flow bundle, under its bundle name. */
object AdvFlowLogger {
    fun log(message: String) {
        Log.d(AdvFlowApi.bundleName, message)
    }
}
