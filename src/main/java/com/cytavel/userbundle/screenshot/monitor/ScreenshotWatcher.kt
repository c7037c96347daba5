package com.cytavel.userbundle.screenshot.monitor

import android.content.Context
import com.cytavel.userbundle.screenshot.notify.ScreenshotNotifier

/**
 * While started, tells the pages that asked ScreenshotNotifier (the web pages' screenshot
 * subscription) about each new screenshot.
 */
class ScreenshotWatcher private constructor(context: Context) {

    private val monitor = ScreenshotMonitor.create(context).apply {
        setListener(object : ScreenshotMonitor.ScreenshotListener {
            override fun onScreenshot(imagePath: String) {
                ScreenshotNotifier.notifyScreenshot()
            }
        })
    }

    fun start() = monitor.start()

    fun stop() = monitor.stop()

    companion object {
        @JvmStatic
        fun create(context: Context): ScreenshotWatcher = ScreenshotWatcher(context)
    }
}
