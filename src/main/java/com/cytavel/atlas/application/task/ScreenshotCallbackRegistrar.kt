/*
 * Registers ScreenShotCallbacks on the application at most once per process, and only after the
 * privacy policy is agreed. Calls made before agreement do nothing, so a later call can still
 * register.
 */
package com.cytavel.atlas.application.task

import android.app.Application

import com.cytavel.atlas.utils.PrivacyPolicyPrefs
import com.cytavel.userbundle.screenshot.callback.ScreenShotCallbacks

object ScreenshotCallbackRegistrar {

    private var isScreenLifecycleRegister: Boolean = false

    fun registerScreenshotCallback(app: Application) {
        if (!isScreenLifecycleRegister) {
            if (PrivacyPolicyPrefs.isPrivacyAgreed(app)) {
                isScreenLifecycleRegister = true
                app.registerActivityLifecycleCallbacks(ScreenShotCallbacks())
            }
        }
    }
}
