/*
 * Tracks consecutive homepage crashes and app start time in one named cache opened through
 * SharedPrefsHelper, and reports them to HiUbtManager and HuskyAPM. Each public method launches
 * its work in the lazily created coroutine scope, so callers return at once and the cache reads
 * and writes happen later. The start duration stored by recordAppStartDuration sets how long
 * reportCrashCountEvent waits before it consumes the recovery flag and resets the crash count.
 * logContinuousCrash attaches the same stored duration to its log.
 */
package com.cytavel.atlas.business.portal.presenter

import android.content.Context
import android.content.Intent
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.bundlelibrary.coroutine.JobCoroutineScope
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.publicbundle.sp.SharedPrefsHelper
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CrashRecoveryHelper {
    private val store: JobCoroutineScope by lazy { JobCoroutineScope() }
    private var crashCount = -1


    /**
     * The cache is looked up by name on every call. Some callers pass the application context and
     * others the given context, but both use the same cache name.
     */
    private fun openRecoveryCache(context: Context): SharedPrefsHelper {
        return SharedPrefsHelper.getInstance(context, HOMEPAGE_RECOVERY_CACHE)
    }

    /**
     * 记录首页连续崩溃的Count数 这里是统计在合个周期内发生的次数    上报之后会重置
     */
    private fun saveHomepageCrashCount(context: Context, count: Int) {
        openRecoveryCache(context).putInt(HOMEPAGE_CONTINUOUS_CRASH_COUNT, count)
    }

    /**
     * 记录是否需要开启首页补救措施
     */
    private fun saveRecoveryFlag(context: Context, count: Int) {
        openRecoveryCache(context.applicationContext).putInt(APP_CONTINUOUS_CRASH_DO_RECOVERY, count)
    }

    /**
     * 检测是否需要开启首页补救措施
     */
    private fun isRecoveryEnabled(context: Context) = getRecoveryFlag(context) == DO_RECOVERY


    /**
     * 检测是否需要开启首页补救措施
     */
    private fun getRecoveryFlag(context: Context) =
        openRecoveryCache(context.applicationContext).getInt(APP_CONTINUOUS_CRASH_DO_RECOVERY, 0)


    /**
     * 获取首页连续崩溃的次数
     */
    private fun getHomepageCrashCount(context: Context) =
        openRecoveryCache(context).getInt(HOMEPAGE_CONTINUOUS_CRASH_COUNT, 0)


    /**
     * This returns 0 when no duration has been saved. recordAppStartDuration treats 0 as having no
     * previous value.
     */
    private fun getAppStartDuration(context: Context) =
        openRecoveryCache(context).getLong(APP_START_TIME_DURATION, 0L)


    fun reportCrashCountEvent(context: Context) {
        // 等待首页展示完成后，读取首页连续崩溃次数，处理补救标记并将次数重置为0，再上报启动成功事件
        store.launch {
            // A stored start of 5000 ms gives a wait of 7000 ms. A stored 3000 ms, or an empty 0,
            // gives the 4000 ms default.
            val startupTimeCost = getAppStartDuration(context)
            if (startupTimeCost > DISPLAY_SUCCESS_TIME_DEF)
                delay(startupTimeCost + 2000)
            else
                delay(DISPLAY_SUCCESS_TIME_DEF)
            // The count is read before it is reset, so both the recovery log and the success event
            // carry the value from before this check.
            val count = getHomepageCrashCount(context)
            applyRecoveryIfNeeded(context, count)
            saveHomepageCrashCount(context, 0)
            HiUbtManager.getInstance().trackEvent(CustomUbtEvent("markAppStartAndDisplaySuccess", "platform").apply {
                putBusinessInfo("crashCount", count)
            })
        }
    }

    private fun applyRecoveryIfNeeded(context: Context, count: Int) {
        if (isRecoveryEnabled(context)) {
            // Replacing DO_RECOVERY with FALLBACK means the recovery log is written once per flag.
            // Later checks read 2 and skip it.
            saveRecoveryFlag(context, FALLBACK)
            HuskyAPM.saveCustomLog(
                "app_continuous_crash_fix",
                mapOf("crashCount" to count.toString())
            )
        }
    }


    fun logContinuousCrash(context: Context, crashCount: Int) {
        store.launch {
            HuskyAPM.saveCustomLog(
                "app_continuous_crash",
                mapOf(
                    "crashCount" to crashCount.toString(),
                    "lastStartDuration" to getAppStartDuration(context).toString()
                )
            )
        }
    }

    /**
     * 重启应用
     */
    fun restartApp(context: Context) {
        store.launch {
            delay(100)
            // The start request is sent before this process is killed. If the package has no
            // launch intent, nothing is started, but the process is still killed.
            val intent = context.packageManager
                .getLaunchIntentForPackage(context.packageName)
            intent?.let {
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(it);
            }
            android.os.Process.killProcess(android.os.Process.myPid())
        }
    }


    fun recordAppStartDuration(context: Context, duration: Long) {
        store.launch {

            val lastSpendTime = getAppStartDuration(context)

            // A stored value of 0 or less means there is no usable previous duration. In that case
            // only starts longer than 500 ms are kept, so a first value of 300 ms leaves the slot
            // empty.
            if (lastSpendTime <= 0) {
                if (duration > 500) {
                    openRecoveryCache(context).putLong(APP_START_TIME_DURATION,duration)
                }
                return@launch
            }

            if (lastSpendTime > 0) {

                // Together with the next check, every duration is stored except one exactly 500 ms
                // longer than the stored value. For a stored 1200, a new 1700 keeps 1200, while a
                // new 900 or 2000 replaces it.
                if (duration - lastSpendTime > 500) {
                    openRecoveryCache(context).putLong(APP_START_TIME_DURATION,duration)
                }

                if( duration - lastSpendTime < 500) {
                    openRecoveryCache(context).putLong(APP_START_TIME_DURATION,duration)
                }
            }
        }
    }




    /**
     * These are the keys and values of the recovery cache. Within this class the flag key only
     * ever receives FALLBACK, and DO_RECOVERY is only compared against.
     */
    companion object {

        /** 记录应用启动成功时的耗时*/
        const val APP_START_TIME_DURATION = "app_start_time_duration"

        /** 记录是否需要开启首页补救措施*/
        const val APP_CONTINUOUS_CRASH_DO_RECOVERY = "app_continuous_crash_do_recovery"
        /**
         * 记录用户的homepageCrashCount 的Key
         */
        private const val HOMEPAGE_CONTINUOUS_CRASH_COUNT =
            "homepage_continuous_crash_count"
        /**
         * 记录复位操作需要的一些缓存文件
         */
        private const val HOMEPAGE_RECOVERY_CACHE =
            "crash_recovery_cache"

        /** 需要开启首页补救措施的标记 */
        const val DO_RECOVERY = 1
        /** 补救检测后写入的标记 */
        const val FALLBACK = 2

        /**
         * 多久才体验是成功，4秒
         */
        const val DISPLAY_SUCCESS_TIME_DEF = 4000L
    }
}
