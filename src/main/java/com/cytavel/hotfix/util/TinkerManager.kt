/*
 * Holds process-wide hot-fix state: the ApplicationLike that other hot-fix helpers read, a
 * one-time install flag and the single crash handler. setApplicationLike must run before
 * setRetryEnabled, which dereferences the value with !!. It must also run before any crash is
 * handled, because the handler does nothing without it. install sets the tracking version, builds
 * reporters from the factory and installs Tinker once; later calls are logged and ignored.
 */
package com.cytavel.hotfix.util

import android.app.Application
import com.cytavel.hotfix.crash.HelloPatchUncaughtExceptionHandler
import com.cytavel.hotfix.reporter.ReporterFactory
import com.cytavel.hotfix.service.HelloTinkerResultService
import com.cytavel.hotfix.track.TrackEvent
import com.cytavel.publicbundle.sp.SharedPrefsHelper
import com.tencent.tinker.entry.ApplicationLike
import com.tencent.tinker.lib.patch.UpgradePatch
import com.tencent.tinker.lib.tinker.TinkerInstaller
import com.tencent.tinker.lib.util.UpgradePatchRetry
import com.tencent.tinker.loader.shareutil.ShareTinkerLog
import kotlin.jvm.JvmStatic

object TinkerManager {

    private var applicationLike: ApplicationLike? = null
    private var installed = false
    private var crashHandler: HelloPatchUncaughtExceptionHandler? = null

    @JvmStatic
    fun isHotfixCrashEnabled(application: Application): Boolean {
        try {
            val sp = SharedPrefsHelper.getInstance(application)
            return sp.getBoolean("hotfix_crash", false)
        } catch (e: Exception) {

        }
        return true
    }

    fun getApplicationLike(): ApplicationLike? {
        return applicationLike
    }

    fun setApplicationLike(applicationLike: ApplicationLike?) {
        this.applicationLike = applicationLike
    }


    fun setRetryEnabled(enable: Boolean) {
        val upgradePatchRetry = UpgradePatchRetry.getInstance(applicationLike!!.application)
        upgradePatchRetry.setRetryEnable(enable)
    }

    fun installCrashHandler() {
        // The handler is created only once. It wraps whatever default handler exists at that
        // moment, so a default must already be set.
        if (crashHandler == null) {
            crashHandler = HelloPatchUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler(crashHandler)
        }
    }

    fun install(helloTinkerReporters: ReporterFactory) {
        if (installed) {
            ShareTinkerLog.w("Tinker.TinkerManager", "install tinker, but has installed, ignore")
            return
        }
        val appLike = this.applicationLike
        if (appLike != null) {
            TrackEvent.setVersion(AppInfoUtil.getVersionName(appLike.application))
        }
        val loadReporter = helloTinkerReporters.createLoadReporter()
        val patchReporter = helloTinkerReporters.createPatchReporter()
        val patchListener = helloTinkerReporters.createPatchListener()
        val upgradePatchProcessor = UpgradePatch()
        // applicationLike is passed even when it is null. installed is set only after this call
        // returns, so a throw here leaves it false and install can run again.
        TinkerInstaller.install(
            applicationLike, loadReporter, patchReporter, patchListener,
            HelloTinkerResultService::class.java, upgradePatchProcessor,
        )
        installed = true
    }
}
