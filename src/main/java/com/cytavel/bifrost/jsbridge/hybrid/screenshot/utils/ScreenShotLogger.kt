/*
 * Mixin that gives implementers Android log calls tagged "Screenshot-" plus the class's simple
 * name; the message lambda is invoked on every call.
 */
package com.cytavel.bifrost.jsbridge.hybrid.screenshot.utils

import android.util.Log

interface ScreenShotLogger {
    fun tag(): String = this::class.java.simpleName
    fun debug(func: () -> String) = Log.d("Screenshot-${tag()}", func())
    fun info(func: () -> String) = Log.i("Screenshot-${tag()}", func())
    fun warn(func: () -> String) = Log.w("Screenshot-${tag()}", func())
    fun error(func: () -> String) = Log.e("Screenshot-${tag()}", func())
}
