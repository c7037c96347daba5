/*
 * Watches the MediaStore internal and external video tables and passes each change, along with the
 * current activity and the listen start time, to ScreenShotEventDispatcher. One lazily created
 * shared instance holds the activity, both observers and the start time. registerObserver builds
 * and registers the observers on a main-looper handler and stamps the time. stopListen unregisters
 * them and resets the state, but only for the observers currently held in the fields.
 */
package com.cytavel.bifrost.jsbridge.hybrid.screenshot

import android.app.Activity
import android.database.ContentObserver
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import com.cytavel.bifrost.jsbridge.hybrid.screenshot.utils.ScreenShotLogger
import com.cytavel.bifrost.jsbridge.hybrid.screenshot.utils.Weak
import java.lang.ref.WeakReference

class ScreenShotVideoMonitor : ScreenShotLogger {
    /**
     * Bound to the main looper, so observer onChange callbacks run on the main thread.
     */
    private val uiHandler = Handler(Looper.getMainLooper())
    private var activity: Activity? by Weak { null }
    /**
     * Stays 0 while not listening, because unregisterObserver resets it; it is passed to the
     * dispatcher with every change.
     */
    private var startListenTime = 0L
        set(value) {
            field = value
            info { "startListenTime change to $value" }
        }
    /**
     * Set true only at the end of registerObserver and false in unregisterObserver; stopListen
     * checks it before unregistering.
     */
    var isHasScreenShotListen = false

    private var internalObserver: MediaContentObserver? = null
    private var externalObserver: MediaContentObserver? = null


    inner class MediaContentObserver(
        private val contentUri: Uri, handler: Handler
    ) : ContentObserver(handler) {

        /**
         * Reads activity and startListenTime when the change arrives, not when the observer was
         * built.
         */
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            info { "MediaContentObserver onChange" }
            ScreenShotEventDispatcher.handleMediaContentChange(
                contentUri, activity, startListenTime
            )
        }
    }

    companion object {
        private val monitor: ScreenShotVideoMonitor by lazy {
            ScreenShotVideoMonitor()
        }

        fun instance(): ScreenShotVideoMonitor {
            return monitor
        }
    }

    /**
     * 停止监听录屏动作
     */
    fun stopListen(weakActivity: WeakReference<Activity>) {
        // If the reference is already cleared, nothing is unregistered and the listen state stays
        // as it was.
        weakActivity.get()?.let { activity ->
            this.activity = null
            info {
                "Activity[$activity]: Try to stop screen shot listener: isHasScreenShotListen: $isHasScreenShotListen "
            }
            if (isHasScreenShotListen) {
                unregisterObserver(activity)
            }
        }
    }

    /**
     * Each unregister has its own try, so a failure on the internal observer still lets the
     * external one be removed; both fields are nulled either way.
     */
    private fun unregisterObserver(activity: Activity) {
        try {
            internalObserver?.let { observer ->
                activity.contentResolver.unregisterContentObserver(observer)
            }
        } catch (e: Exception) {
            error { e.toString() }
        }
        internalObserver = null
        try {
            externalObserver?.let { observer ->
                activity.contentResolver.unregisterContentObserver(observer)
            }
        } catch (e: Exception) {
            error { e.toString() }
        }
        externalObserver = null
        info {
            "[$activity] Stop listen"
        }
        isHasScreenShotListen = false
        startListenTime = 0L
    }

    /**
     * 开始监听录屏动作
     */
    fun registerObserver(weakActivity: WeakReference<Activity>) {
        // A cleared reference keeps the previous activity. If that is also null, the safe calls
        // below skip registration, yet the flag still becomes true.
        weakActivity.get()?.let {
            activity = it
        }
        internalObserver =
            MediaContentObserver(MediaStore.Video.Media.INTERNAL_CONTENT_URI, uiHandler)
        externalObserver =
            MediaContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, uiHandler)

        // Stamped before registering, so any change delivered afterwards already has a start time.
        startListenTime = System.currentTimeMillis()

        //Android Q 及以上同时监听子 URI
        internalObserver?.let {
            // notifyForDescendants is true from API 29 on, so a change to a single item URI, such
            // as one ending in /42, also triggers onChange.
            activity?.applicationContext
                ?.contentResolver
                ?.registerContentObserver(
                    MediaStore.Video.Media.INTERNAL_CONTENT_URI,
                    Build.VERSION.SDK_INT > 28,
                    it
                )
        }

        externalObserver?.let {
            activity?.applicationContext
                ?.contentResolver
                ?.registerContentObserver(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    Build.VERSION.SDK_INT > 28,
                    it
                )
        }

        info {
            "[$activity] start listen"
        }
        isHasScreenShotListen = true
    }
}
