/*
 * Tinker application delegate that sets up hot-fix loading when the base context is attached.
 * After MultiDex, setup continues only once privacy is agreed. It then registers this delegate
 * with TinkerManager, may add a crash handler, enables retry and installs with reporters from the
 * factory.
 */
package com.cytavel.hotfix.core

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.multidex.MultiDex
import com.cytavel.hotfix.reporter.ReporterFactory
import com.cytavel.hotfix.util.TinkerManager
import com.cytavel.publicbundle.util.SystemUtils
import com.tencent.tinker.entry.DefaultApplicationLike
import com.tencent.tinker.lib.tinker.Tinker

open class HelloApplicationLike(
    application: Application?,
    tinkerFlags: Int,
    tinkerLoadVerifyFlag: Boolean,
    applicationStartElapsedTime: Long,
    applicationStartMillisTime: Long,
    tinkerResultIntent: Intent?
) : DefaultApplicationLike(
    application, tinkerFlags, tinkerLoadVerifyFlag,
    applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent
) {

    /**
     * Open so a subclass can hand different reporters to TinkerManager.install.
     */
    protected open val helloTinkerReporters = ReporterFactory(this)

    override fun onBaseContextAttached(base: Context?) {
        super.onBaseContextAttached(base)
        MultiDex.install(application)
        // Without privacy consent no Tinker setup runs, so no patch is loaded on this launch.
        if (!SystemUtils.isPrivacyAgreed(base)) {
            return
        }
        // 初始化 TinkerManager
        TinkerManager.setApplicationLike(this)
        // The crash handler is installed only when isHotfixCrashEnabled returns false.
        if (!TinkerManager.isHotfixCrashEnabled(application)) {
            TinkerManager.installCrashHandler()
        }
        TinkerManager.setRetryEnabled(true)
        TinkerManager.install(helloTinkerReporters)

        Tinker.with(application)
    }

    /**
     * Both lifecycle methods forward directly to the wrapped Application.
     */
    open fun registerActivityLifecycleCallbacks(callback: Application.ActivityLifecycleCallbacks) {
        application.registerActivityLifecycleCallbacks(callback)
    }

    open fun unregisterActivityLifecycleCallbacks(callback: Application.ActivityLifecycleCallbacks) {
        application.unregisterActivityLifecycleCallbacks(callback)
    }
}
