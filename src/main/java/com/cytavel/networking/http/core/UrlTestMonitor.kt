/*
 * Base class for a service URL check whose subclasses supply the URL, an optional crypto config
 * and the failure reaction. onUrlTestFailed posts to the main looper and calls onTestFailed at
 * most once per instance. This happens only when READ_PHONE_STATE is granted and the network is
 * available.
 */
package com.cytavel.networking.http.core

import android.Manifest
import android.os.Handler
import android.os.Looper
import com.cytavel.networking.util.NetworkUtils
import com.yanzhenjie.permission.AndPermission

abstract class UrlTestMonitor {
    /**
     * Set once and never reset here, so later failures are ignored.
     */
    @Volatile
    private var error = false
    private var handler = Handler(Looper.getMainLooper())

    /**
     * Falls back to url() unless overridden.
     */
    open fun defaultUrl() = url()

    abstract fun url() : String

    /**
     * Null means no custom crypto settings.
     */
    open fun customCryptoConfig(): CryptoConfig? {
        return null
    }

    @Synchronized
    fun onUrlTestFailed(failedUrl: String) {
        handler.post {
            if (AndPermission.hasPermissions(Configuration.getContext(), Manifest.permission.READ_PHONE_STATE)
                && NetworkUtils.isNetworkAvailable(Configuration.getContext())) {
                // The check and the set both run in posted runnables on the main thread, so they
                // cannot interleave.
                if (error) return@post
                error = true
                onTestFailed()
            }
        }
    }

    abstract fun onTestFailed()

    class CryptoConfig {
        var enabled: Boolean = true
    }
}
