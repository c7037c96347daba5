/*
 * Classifies a crash of a patched app so the caller can decide whether to remove the hot-fix
 * patch. A stack trace that contains one of the built-in missing-class or missing-method keywords,
 * or an entry from the remote blacklist, yields RULE_SECURITY. Failing that, a crash within ten
 * seconds of this object's creation writes a marker file. A second such early crash that finds the
 * marker yields RULE_STARTUP_TWICE. A delayed main-thread task deletes the marker fifteen seconds
 * after construction if no rule has run, so an earlier crash counts only when the next launch also
 * crashes early.
 */
package com.cytavel.hotfix.crash

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hotfix.util.AppInfoUtil
import com.cytavel.hotfix.util.TinkerManager
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.startupprotect.protection.ProtectionReporter
import com.tencent.tinker.loader.shareutil.ShareTinkerLog
import java.io.File
import java.io.IOException

class AutoCleanStrategy {
    /**
     * Elapsed-realtime reference taken at construction. Crash delays are measured from this point
     * and are unaffected by wall-clock changes.
     */
    private val startTime: Long
    /**
     * Set by the first executeRule call. It stops the delayed task from deleting a marker that a
     * crash in this run may have just created.
     */
    private var ruleExecuted = false

    init {
        scheduleCacheCleanup()
        startTime = SystemClock.elapsedRealtime()
    }

    @Throws(IOException::class)
    fun executeRule(context: Context, ex: Throwable): Int {
        ruleExecuted = true
        // E.g. a crash 4,000 ms after construction gives costTime 4000, which is within the 10,000
        // ms threshold, so the startup check below runs.
        val costTime = SystemClock.elapsedRealtime() - startTime
        ShareTinkerLog.i("Tinker.AutoCleanStrategy", "executeRule timeDuration = $costTime")
        val errorStack = Log.getStackTraceString(ex)

        var result = RULE_PASS

        // The match is a case-insensitive substring test, so a trace containing
        // "java.lang.NoClassDefFoundError" matches.
        if (crashKeywords.any { errorStack.contains(it, true) }) {
            result = RULE_SECURITY
        }

        // check extra blacklist
        val blacklist = loadRemoteBlacklist()
        if (blacklist.any { errorStack.contains(it, true) }) {
            result = RULE_SECURITY
        }

        // This branch runs only when no keyword matched. The first early crash creates the marker
        // and passes. The next early crash finds the marker, deletes it and asks for cleanup,
        // which also resets the count.
        if (result == RULE_PASS && costTime <= twiceCrashTimeThreshold) {
            val startupCrashFile = getStartupCrashFile(context)
            if (startupCrashFile.exists()) {
                ShareTinkerLog.i("Tinker.AutoCleanStrategy", "executeRule: tinker patch auto cleaned by twice crash")
                startupCrashFile.delete()
                result = RULE_STARTUP_TWICE
            } else {
                startupCrashFile.createNewFile()
            }
        }

        return result
    }

    /**
     * The marker lives under cache/patch/<versionName>, so each version name gets its own marker.
     * Missing directories are created on every call.
     */
    private fun getStartupCrashFile(context: Context): File {
        val baseVersion = AppInfoUtil.getVersionName(context)
        val dir = File(context.cacheDir, "patch/$baseVersion")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return File(dir, "startupcrashtime")
    }

    /**
     * The task runs on the main looper 15 s after construction. It returns silently if
     * TinkerManager holds no application yet.
     */
    private fun scheduleCacheCleanup() {
        val mainHandler = Handler(Looper.getMainLooper())
        mainHandler.postDelayed(
            {
                if (!ruleExecuted) {
                    val applicationLike = TinkerManager.getApplicationLike() ?: return@postDelayed
                    val mainContext = applicationLike.application ?: return@postDelayed
                    val startupCrashFile = getStartupCrashFile(mainContext)
                    if (startupCrashFile.exists()) {
                        startupCrashFile.delete()
                    }
                }
            },
            15 * 1000L,
        )
    }

    /**
     * 远程黑名单，通过配置中心获取。
     * 格式为 JSON 数组字符串，e.g. ["NoClassDefFoundError", "ClassNotFoundException"]
     */
    private fun loadRemoteBlacklist(): List<String> {
        // A missing or blank value gives an empty list. Malformed JSON is reported and also gives
        // an empty list, which leaves only the built-in keywords in effect.
        val raw = ConfigCenterManager.getInstance().getModuleTweak("Platform").getString(TWEAK_CRASH_BLACKLIST, "")
        val list = mutableListOf<String>()
        try {
            if (!raw.isNullOrBlank()) {
                JsonUtils2.fromJsonList(raw, String::class.java)?.let {
                    if (it.isNotEmpty()) {
                        list.addAll(it)
                    }
                }
            }
        } catch (tr: Exception) {
            ProtectionReporter.reportCatchCrash(
                tr.message,
            )
        }
        return list
    }

    companion object {
        private val crashKeywords = listOf(
            "NoClassDefFoundError",
            "ClassNotFoundException",
            "NoSuchMethodError",
            "NoSuchMethodException",
        )

        private val extraCrashKeywords: List<String> = emptyList()

        /**
         * The threshold is in milliseconds and is compared with costTime, so crashes more than 10
         * s after construction never count toward the twice rule.
         */
        private val twiceCrashTimeThreshold = 10 * 1000
        /**
         * These are the return codes of executeRule. The handler cleans the patch for any value
         * other than RULE_PASS.
         */
        const val RULE_PASS = 0
        const val RULE_SECURITY = 1
        const val RULE_STARTUP_TWICE = 2

        /** 配置中心 key，值为 JSON 字符串数组，用于远程追加补丁黑名单 */
        private const val TWEAK_CRASH_BLACKLIST = "HOTFIX_CRASH_BLACKLIST"
    }
}
