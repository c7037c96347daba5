package com.cytavel.startupprotect.protection

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import com.cytavel.networking.json.ConverterHolder

/**
 * Startup crash protection. It keeps a StartupCrashInfo across launches: each start is counted and
 * each crash is recorded under the stage it happened in. After two crashes in a row during startup
 * the app starts in safe mode (startup task failures are logged, not thrown); after three crashes
 * in a row during startup or on the home page, the home page offers recovery instead. A home page
 * that closes normally clears the run of crashes.
 */
object CrashInfoHolder {

    private const val PREFS = "startup_protect"
    private const val KEY_CRASH_INFO = "startup_crash_info"
    private const val SAFE_MODE_CRASHES = 2
    private const val RECOVERY_CRASHES = 3

    private var prefs: SharedPreferences? = null

    var crashInfo: StartupCrashInfo = StartupCrashInfo()
        private set

    var isDebugMode = false

    private var disasterPageShowing = false

    fun init(context: Context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val json = prefs?.getString(KEY_CRASH_INFO, null)
        if (!json.isNullOrEmpty()) {
            // A record that no longer parses starts a fresh one rather than failing the start.
            runCatching { ConverterHolder.getConverter().fromJson(json, StartupCrashInfo::class.java) }
                .getOrNull()?.let { crashInfo = it }
        }
        crashInfo.startupCount = (crashInfo.startupCount ?: 0) + 1
        if (!isSafeModeEnabled() && (crashInfo.startupCrashCount ?: 0) >= SAFE_MODE_CRASHES) {
            crashInfo.isDegradeMode = true
            ProtectionReporter.reportAutoDegrade()
        }
        save()
    }

    fun needCrashHandler(): Boolean = !isDebugMode

    fun onCrashHandlerSet() {
        ProtectionReporter.flush()
    }

    fun isSafeModeEnabled(): Boolean = crashInfo.isDegradeMode == true

    fun recordCrash(time: Long, e: Throwable) {
        when (ProtectionState.stage) {
            StageEnum.STARTUP -> crashInfo.startupCrashCount = (crashInfo.startupCrashCount ?: 0) + 1
            StageEnum.HOMEPAGE -> crashInfo.homepageCrashCount = (crashInfo.homepageCrashCount ?: 0) + 1
            StageEnum.NONE -> {}
        }
        crashInfo.totalCrashCount = (crashInfo.totalCrashCount ?: 0) + 1
        crashInfo.lastCrashTime = time
        crashInfo.lastCrashMessage = e.message
        crashInfo.lastCrashGroup = ProtectionState.group.sceneName
        // The process ends right after this, so the record is written at once.
        prefs?.edit()?.putString(KEY_CRASH_INFO, ConverterHolder.getConverter().toJson(crashInfo))?.commit()
        ProtectionReporter.reportCrashInfo(e, ProtectionState.stage.ordinal)
    }

    /**
     * While the recovery page shows, a crash is only recorded: the page is already the way out.
     */
    fun isCrashHandled(): Boolean = disasterPageShowing

    fun needDisasterRecovery(): Boolean =
        (crashInfo.startupCrashCount ?: 0) + (crashInfo.homepageCrashCount ?: 0) >= RECOVERY_CRASHES

    fun setDisasterPageShowing(showing: Boolean) {
        disasterPageShowing = showing
        if (showing) {
            crashInfo.fixPageShowedSwitch = (crashInfo.fixPageShowedSwitch ?: 0) + 1
            save()
            ProtectionReporter.reportFixPage()
        }
    }

    /**
     * Records what the user did on the recovery page (type 1) and reports it.
     */
    fun trackEvent(type: Int, action: Int) {
        crashInfo.fixPageAction = action
        save()
        ProtectionReporter.reportFixPage()
        ProtectionReporter.flush()
    }

    fun onUpdateClick() {
        ProtectionReporter.reportBootFailure(false)
    }

    /**
     * Clears the caches and the run of crashes, then starts the app again from its launcher.
     */
    fun startRecovery(activity: Activity) {
        activity.cacheDir.deleteRecursively()
        clearCrashes()
        crashInfo.autoFixed = true
        save()
        ProtectionReporter.reportBootSuccess(false)
        activity.packageManager.getLaunchIntentForPackage(activity.packageName)?.let {
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(it)
        }
        activity.finish()
    }

    /**
     * The home page closed normally: the start worked, so the run of crashes and safe mode end.
     */
    fun onPortalDestroy() {
        if (isSafeModeEnabled()) {
            ProtectionReporter.reportBootSuccess(true)
        }
        clearCrashes()
        save()
    }

    private fun clearCrashes() {
        crashInfo.startupCrashCount = 0
        crashInfo.homepageCrashCount = 0
        crashInfo.isDegradeMode = false
        disasterPageShowing = false
    }

    private fun save() {
        prefs?.edit()?.putString(KEY_CRASH_INFO, ConverterHolder.getConverter().toJson(crashInfo))?.apply()
    }
}
