/*
 * Counts consecutive crashes per module and error type in a per-page SharedPreferences file, and
 * decides which modules to degrade. Each instance writes one entry per type, keyed by moduleKey
 * plus type, with a value of count|timestamp. It starts the count again once the configured hour
 * window has passed since the last write, and reports each crash through LegoReporter. The
 * companion reads all entries of a page and returns the modules whose count reached the remote
 * limit within the window. It also fills ignoredModules with modules that are one crash short of
 * the limit. Both sides share the hour and limit values, which are read from the engine once and
 * then cached.
 */
package com.cytavel.library.lego.support

import android.app.AlertDialog
import android.content.Context
import android.content.SharedPreferences
import com.cytavel.library.lego.EngineHolder
import com.cytavel.library.lego.util.LegoReporter
import com.cytavel.library.lego.util.logDebug
import com.cytavel.library.lego.util.logLazy
import com.cytavel.publicbundle.sp.SharedPrefsHelper
import java.io.PrintWriter
import java.io.StringWriter

class CrashGuard {

    companion object {

        /**
         * 组件连续报错多少次后降级, 远程配置 Lego_module_continuous_error_limit_android,
         * 未配置时不降级
         */
        private var configLimitCount = 0
        /**
         * Refilled by each loadIgnoredModules call with modules whose count is exactly one below
         * the limit, whatever the time window. It is cleared first, so it holds entries only from
         * the last call.
         */
        val ignoredModules = HashSet<String>()
        /**
         * Zero means not yet read; getHoursConfig fills it on first use.
         */
        private var configHours = 0
        /**
         * Set by the dialog's button to the warnKey captured when the dialog was built;
         * showDegradeDialog skips that same list afterwards.
         */
        private var lastDegradedModules:String? = null
        /**
         * Built once and reused, so it stays bound to the Context passed first; later warnings
         * only replace the message.
         */
        private var degradeDialog: AlertDialog? = null

        /**
         * 重复崩溃的时间配置，默认12小时内; 远程配置 repeat_crash_duration
         */
        private fun getHoursConfig(): Int {
            // The cached value is returned once it is positive. A parsed zero or negative number,
            // such as -5, falls back to 12 here, so the cache is always filled after the first
            // call.
            return if (configHours > 0) {
                configHours
            } else {
                val hoursStr = readHoursConfig()
                configHours =  if (hoursStr > 0) hoursStr else 12
                configHours
            }

        }

        /**
         * 读取远程配置中的重复崩溃时间长度配置（小时）
         */
        private fun readHoursConfig(): Int {
            // A missing engine, a missing key or a non-String value all become an empty string,
            // which maps to 12 hours; unparsable text also gives 12.
            val config :String? = (EngineHolder.engine?.getValue("repeat_crash_duration") as? String) ?: ""
            return if (config.isNullOrEmpty()) 12 else try {
                config.toInt()
            } catch (e: Exception) {
                12
            }
        }

        /**
         * 读取远程配置中的崩溃次数上限
         */
        private fun readLimitConfig(): Int {
            // Missing or unparsable values give Int.MAX_VALUE, which no stored count realistically
            // reaches.
            val config :String? = (EngineHolder.engine?.getValue("Lego_module_continuous_error_limit_android") as? String)?:""
            return if (config.isNullOrEmpty()) Int.MAX_VALUE else try {
                config.toInt()
            } catch (e: Exception) {
                Int.MAX_VALUE
            }
        }

        /**
         * 获取崩溃次数上限
         */
        private fun getLimitCount(): Int {
            // Cached after the first read. Zero or negative config becomes Int.MAX_VALUE, so the
            // cache is never left at zero and the config is read only once.
            if (configLimitCount > 0)return configLimitCount
            configLimitCount = readLimitConfig()
            if (configLimitCount <= 0) {
                configLimitCount = Int.MAX_VALUE
            }
            return configLimitCount
        }

        /**
         * 加载已降级/临近降级的模块列表
         */
        fun loadIgnoredModules(
            context: Context,
            pageKey: String
        ): HashSet<String>? {
            return try {
                ignoredModules.clear()
                val map = getCrashPrefs(context, pageKey).all
                // An empty file yields null rather than an empty set; saveIgnoredModules treats
                // both alike.
                if (map.isNullOrEmpty()) return null
                val result = hashSetOf<String>()
                for ((key, item) in map) {
                    if (key.isNullOrEmpty()) continue
                    // Only string values are crash records. The Long _degree timestamps that
                    // isRecentlyWarned writes into the same file are skipped here.
                    val value = item as? String ?: continue
                    // Values are count|timestamp as written by buildMarkData, and ';' is accepted
                    // as well. Unparsable parts become 0, so a bad entry has count 0 and joins
                    // neither set.
                    val list = value.split(";", "|")
                    val count = parseCount(list)
                    val time = parseTimestamp(list)
                    logLazy {
                        "LegoLego LegoProtect 降级缓存值 $key count $count, time $time " +
                            "configLimitCount ${getLimitCount()} timeLeft ${getTimeLeft(time)} configHours ${getHoursConfig()}"
                    }
                    // 临近降级逻辑（去掉末尾的type）
                    if (isNearLimit(count)) {
                        // Dropping the last character removes the one-digit type suffix added by
                        // buildPrefKey, so "banner3" becomes "banner". Records of several types
                        // for one module collapse into one set entry.
                        ignoredModules.add(key.substring(0, key.length - 1))
                    }
                    // 真正降级逻辑
                    if (isCrashLimitReached(count, time)) {
                        // Example with limit 3 and 12 hours: "3|t" written two hours ago lands
                        // here, but the same value written 13 hours ago does not. "2|t" only
                        // reaches ignoredModules above.
                        result.add(key.substring(0, key.length - 1))
                    }
                }

                result
            } catch (ex: Exception) {
                logDebug("-getAllIgnoreModules-异常", ex.message)
                null
            }
        }

        /**
         * 调试环境下对已降级的模块弹窗告警
         */
        fun saveIgnoredModules(context: Context, result: HashSet<String>?, pageKey: String) {
            // 线上不处理
            if (EngineHolder.engine?.isDebug() != true) return
            // A null or empty result shows no dialog; loadIgnoredModules returns these when there
            // is nothing to degrade or when it fails.
            if (result.isNullOrEmpty()) return
            val stringBuilder = StringBuilder()
            for (item in result) {
                // The module list joined as "a;b;" is the dedup key for both the stored warning
                // time and the dialog.
                stringBuilder.append(item).append(";")
            }
            val warnKey = stringBuilder.toString()
            // 检查是否已经弹窗过：同一组模块在配置的时长内只会提醒一次
            if (isRecentlyWarned(warnKey, context, pageKey)) {
                return
            }
            // 弹窗报错
            showDegradeDialog(context, warnKey)
        }

        /**
         * 检查是否最近已经报错过
         */
        private fun isRecentlyWarned(warnKey: String, context: Context, pageKey: String): Boolean {
            // 存的是弹窗时间, 配置的时长内只会弹出一次
            val degreeKey = warnKey + "_degree"
            val prefs = getCrashPrefs(context, pageKey)
            val degreeTime = prefs.getLong(degreeKey, 0L)
            // Example with 12 hours: 12 * 3600000 = 43,200,000 ms, so a warning stored 5 hours ago
            // suppresses the dialog. Otherwise the current time is stored first and the caller
            // then shows the dialog.
            if (degreeTime > 0 && System.currentTimeMillis() - degreeTime < getHoursConfig() * 3600000) {
                return true
            } else {
                // 记录弹窗时间
                prefs.edit().putLong(degreeKey, System.currentTimeMillis()).apply()
                return false
            }
        }

        /**
         * 毫秒转化为秒并剩余时间
         */
        private fun getTimeLeft(time: Long): Long {
            // Seconds still left in the window for a record written at time, and negative once the
            // window has expired; it is used only in the debug log.
            return (getHoursConfig() * 3600000 - (System.currentTimeMillis() - time))/1000L
        }

        /**
         * 获取CrashProtect的SharedPreferences
         */
        private fun getCrashPrefs(context: Context, pageKey: String): SharedPreferences {
            // One file is shared by every module on the page; entries differ only by their
            // moduleKey plus type keys.
            return context.getSharedPreferences("LegoCrash_${pageKey}", Context.MODE_PRIVATE)
        }

        /**
         * 获取报错次数
         */
        private fun parseCount(list: List<String?>): Int {
            return if (list.isNotEmpty()) try {
                // The first part is the count; a non-numeric value gives 0.
                list[0]!!.toInt()
            } catch (e: Exception) {
                0
            }
            else 0
        }

        /**
         * 获取时间戳
         */
        private fun parseTimestamp(list: List<String?>): Long {
            return if (list.size >= 2) try {
                // The second part is the write time in ms. If it is absent or invalid it becomes
                // 0, which puts the record far outside any window, so recordCrash restarts at 1.
                list[1]!!.toLong()
            } catch (e: Exception) {
                0L
            }
            else 0L
        }


        /**
         * 是否临近缓存
         */
        private fun isNearLimit(num: Int): Boolean {
            // True only when the count is exactly limit - 1, such as 2 for a limit of 3.
            return num>0 && num == getLimitCount() - 1
        }

        /**
         * 是否达到缓存值
         */
        private fun isCrashLimitReached(num: Int, time: Long): Boolean {
            // Both the count and the recency of the last write must hold, so a record at the limit
            // but older than the window no longer degrades.
            return num >= getLimitCount() && System.currentTimeMillis() - time < getHoursConfig() * 3600000
        }


        /**
         * 弹窗——业务组件降级缓存
         */
        private fun showDegradeDialog(context: Context, warnKey: String) {
            // A module list already acknowledged through the button is not shown again while the
            // companion lives.
            if (warnKey == lastDegradedModules) {
                return
            }
            if (degradeDialog == null) {
                degradeDialog = AlertDialog.Builder(context)
                    .setTitle("Lego模块被动降级告警")
                    .setNeutralButton("") { dialog, _ ->
                        lastDegradedModules = warnKey
                        dialog.dismiss()
                    }.create()
            }
            degradeDialog?.apply {
                    // The message is set on each call, so a reused or already visible dialog shows
                    // the latest module list and hour window.
                    setMessage("${warnKey}因触发连续崩溃, 被本地降级${getHoursConfig()}小时,\n请告知相应开发进行处理 \n errorTag:LegoLego")
                    if (!isShowing) show()
            }
        }

    }


    private val context : Context
    private val pageKey : String
    /**
     * Forms the prefix of every record key and part of the SharedPrefsHelper store name.
     */
    val moduleKey : String
    private val moduleName : String?
    constructor(context : Context, moduleKey : String, moduleName : String?, pageKey : String) {
        this.context = context
        this.moduleKey = moduleKey
        this.moduleName = moduleName
        this.pageKey = pageKey
    }

    /**
     * 获取我自己的SharedPreferences
     */
    private fun getPreferences(): SharedPreferences {
        return getCrashPrefs(context, pageKey)
    }

    /**
     * 构建key, type用于标识数据
     */
    private fun buildPrefKey(type: Int): String {
        // The type is appended directly with no separator; the types used in this code are 1, 2, 3
        // and 5.
        return "$moduleKey$type"
    }

    /**
     * 构建缓存值,时间戳用于控制过期
     */
    private fun buildMarkData(count: Int): String {
        // The timestamp is the time of this write, so recordCrash measures its window from the
        // latest crash, not the first.
        return "$count|${System.currentTimeMillis()}"
    }

    /**
     * 截取异常堆栈的前200个字符
     */
    private fun formatStackTrace(e: Exception?): String {
        if (e == null) return ""
        return try {
            val sw = StringWriter()
            val pw = PrintWriter(sw)
            e.printStackTrace(pw)
            val stack = sw.toString()
            logLazy { stack }
            // Keeps at most the first 200 characters for the report; the full trace goes only to
            // the lazy log.
            val result = stack.substring(0, (if (stack.length > 200) 200 else stack.length))
            pw.close()
            result
        } catch (ex: Exception) {
            ex.message ?: ""
        }
    }

    /**
     * A null markData is reported as empty text, followed by ", " and the trimmed trace.
     */
    fun recordCrash(type: Int, e: Exception?, markData:String? = "") {
        val prefs = getPreferences()
        val prefKey = buildPrefKey(type)
        val existing = prefs.getString(prefKey, "")
        val currentCount: Int
        // 不存在的情况默认为1
        if (existing.isNullOrEmpty()) {
            currentCount = 1
            val stackTrace = buildMarkData(currentCount)
            prefs.edit().putString(prefKey, stackTrace).apply()
            // 超过指定时间, 默认后12小时,清空原先的报错次数
        }else {
            val list = existing.split(";", "|")
            val count = parseCount(list)
            val time = parseTimestamp(list)
            // Example with 12 hours: "2|t" written one hour ago becomes "3|now", while the same
            // value written 13 hours ago becomes "1|now".
            currentCount = if ((System.currentTimeMillis() - time) < getHoursConfig() * 3600000) count + 1 else 1
            val stackTrace = buildMarkData(currentCount)
            prefs.edit().putString(prefKey, stackTrace).apply()
        }
        // 上报服务器
        trackCrash(currentCount, type, (markData ?: "") + ", " + formatStackTrace(e))
    }

    /**
     * 清除类型1的崩溃记录
     */
    fun clearTypeOne() {
        clearCrashRecord(1)
    }

    /**
     * 清除类型2的崩溃记录
     */
    fun clearTypeTwo() {
        clearCrashRecord(2)
    }

    /**
     * 清除类型3的崩溃记录
     */
    fun clearTypeThree() {
        clearCrashRecord(3)
    }

    /**
     * 清除类型5(createView)的崩溃记录
     */
    fun clearTypeFive() {
        clearCrashRecord(5)
    }

    /**
     * 清除重复崩溃的缓存值
     */
    private fun clearCrashRecord(type: Int) {
        // Called when a phase succeeds, so the next crash of that type starts again at 1. Reading
        // first avoids an editor write when nothing is stored.
        val prefs = getPreferences()
        val prefKey = buildPrefKey(type)
        val existing = prefs.getString(prefKey, "")
        if (existing.isNullOrEmpty()) return
        prefs.edit().remove(prefKey).apply()
    }


    /**
     * 重复崩溃的判定时长(毫秒), 默认12小时
     */
    private fun getRepeatDuringMillis() = context
        .getSharedPreferences("SP_STARTUP_CRASH", Context.MODE_PRIVATE)
        .getFloat("KEY_REPEAT_DURING_TIME", 12f) * 3600000

    /**
     * 检测是否是重复崩溃
     */
    private fun isRepeatCrash(): Boolean {
        // 如果大于12小时,就将最新时间换掉且返回成功
        val repeatCheckMillis = getCrashPrefs().getLong("KEY_REPEAT_CRASH_TIME", 0)
        // This check uses the per-module SharedPrefsHelper store, not the page file. It returns
        // true when no time is stored or the stored time is older than the window from
        // SP_STARTUP_CRASH (default 12f hours, 43,200,000 ms), and then passes the current time to
        // putLong2. So only the first report in a window gets true.
        if (repeatCheckMillis == 0L || (System.currentTimeMillis() - repeatCheckMillis) > getRepeatDuringMillis()) {
            getCrashPrefs().putLong2("KEY_REPEAT_CRASH_TIME", System.currentTimeMillis())
            return true
        }
        return false
    }



    /**
     * 获取 CrashProtect 的SharedPreferences
     */
    fun getCrashPrefs() =  SharedPrefsHelper.getInstance(context, pageKey + "" + moduleKey)

    /**
     * 上报崩溃信号
     */
    private fun trackCrash(errorCount:Int, errorType: Int, stackTrace:String) {
        logLazy { "LegoProtect trackCrash: $moduleKey crashCount, $errorCount , $stackTrace" }
        val map = hashMapOf<String, String>()
        map["errorCount"] = errorCount.toString()
        map["pageKey"] = pageKey
        map["moduleKey"] = moduleKey
        map["type"] = errorType.toString()
        map["markData"] = stackTrace
        // A null moduleName is sent as the text "null".
        map["moduleName"] = moduleName.toString()
        // 是否在12小时内，重复报错
        map["status"] = if (isRepeatCrash()) "1" else "0"
        // status is "1" for the first crash report in a repeat window and "0" for later ones.
        LegoReporter.reportPoint("lego_module_continuous_error", "platform_lego", map)
    }


}
