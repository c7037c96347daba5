/*
 * Keeps a process-wide map of string observers keyed by name, and notifyScreenshot calls each
 * registered observer with "takescreen". Adding under an existing key replaces the earlier
 * observer.
 */
package com.cytavel.userbundle.screenshot.notify

import androidx.lifecycle.Observer
import com.cytavel.library.lego.util.logWithTag

object ScreenshotNotifier {
    fun addObserver(key: String, callback: Observer<String>) {
        mObservers[key] = callback
    }

    fun removeObserver(key: String) {
        mObservers.takeIf { it.isNotEmpty() }?.also {
            it.remove(key)
        }
    }

    fun notifyScreenshot() {
        logWithTag("devlog", "shotNotify")
        mObservers.takeIf { it.isNotEmpty() }?.also {
            it.keys.forEach { key ->
                val observer = it[key] ?: return@forEach
                observer.onChanged("takescreen")
            }
        }
    }

    private val mObservers = mutableMapOf<String, Observer<String>>()
}
