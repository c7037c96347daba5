package com.cytavel.userbundle.screenshot.monitor

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore

/**
 * Watches the device's images while started: an image added since start() whose path or name says
 * "screenshot" is reported to the listener, once, with its path.
 */
class ScreenshotMonitor private constructor(context: Context) {

    interface ScreenshotListener {
        fun onScreenshot(imagePath: String)
    }

    private val resolver = context.applicationContext.contentResolver
    val handler = Handler(Looper.getMainLooper())
    private var listener: ScreenshotListener? = null
    private var started = false
    private var startedAtSeconds = 0L
    private var lastPath: String? = null

    private val observer = object : ContentObserver(handler) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            findScreenshot()
        }
    }

    fun setListener(listener: ScreenshotListener?) {
        this.listener = listener
    }

    fun start() {
        if (started) return
        started = true
        startedAtSeconds = System.currentTimeMillis() / 1000
        resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer)
    }

    fun stop() {
        if (!started) return
        started = false
        resolver.unregisterContentObserver(observer)
    }

    private fun findScreenshot() {
        val path = try {
            resolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME),
                "${MediaStore.Images.Media.DATE_ADDED} >= ?",
                arrayOf(startedAtSeconds.toString()),
                "${MediaStore.Images.Media.DATE_ADDED} DESC"
            )?.use { cursor -> if (cursor.moveToFirst()) cursor.getString(0) ?: cursor.getString(1) else null }
        } catch (e: SecurityException) {
            // No permission to read the images: nothing is reported.
            null
        } ?: return
        if (path == lastPath || !path.contains("screenshot", ignoreCase = true)) return
        lastPath = path
        listener?.onScreenshot(path)
    }

    companion object {
        @JvmStatic
        fun create(context: Context): ScreenshotMonitor = ScreenshotMonitor(context)
    }
}
