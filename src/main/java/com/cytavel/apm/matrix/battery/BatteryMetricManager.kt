/*
 * Collects battery-related metrics for the app process and reports them as custom logs through
 * HuskyAPM. The single instance from getInstance is started with startMatrix. That call reports
 * and clears the values persisted by the previous run, records a network-flow baseline, optionally
 * installs location, alarm and wake-lock hooks, then writes running totals to SpHandler every ten
 * seconds. The hook callbacks and the polling loop share the timing fields. saveBatteryInfo is
 * separate: it sends a one-off snapshot of current, temperature and remaining charge.
 */
package com.cytavel.apm.matrix.battery

import android.content.Context
import android.os.BatteryManager
import android.os.Build
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.apm.matrix.battery.entity.BatteryApplyInfo
import com.cytavel.apm.matrix.battery.entity.BatteryBasicInfo
import com.cytavel.hiubt.event.CustomUbtEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BatteryMetricManager {

    /**
     * Set by getInstance to the application context; the lazy members below read it on first use,
     * so it must be assigned before any of them is touched.
     */
    lateinit var context: Context

    private val batteryApplyClient by lazy { BatteryApplyClient(context) }
    private val sp by lazy { SpHandler(context) }
    /**
     * Construction time in seconds; process_alive_sec is measured from here.
     */
    private var processInitTime = System.currentTimeMillis() / 1000L
    private val mBatteryManager by lazy { context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager }

    /**
     * Baseline taken in startMatrix, so the saved net flow counts only what accrues after that
     * point.
     */
    private var initNetFlow = 0L
    /**
     * Start second of the open location session, or 0 when none is open.
     */
    private var lastStartLocTime = 0L
    /**
     * Seconds summed over closed location sessions; the wake fields below follow the same pattern.
     */
    private var locWorkDuration = 0L
    private var lastWakeTime = 0L
    private var wakeDuration = 0L

    private fun supportHook(): Boolean {
        val hookForbid = sp.get("hook_forbid", false)
        // Hooks are used only on API 21 through 29 and only when the stored hook_forbid flag is
        // not set.
        return !hookForbid && (Build.VERSION.SDK_INT in 21..29)
    }

    private fun saveLocDuration() {
        // Includes a session still running: 120 closed seconds plus a session started 30 s ago
        // saves 150. A zero total writes nothing.
        val duration = if (lastStartLocTime > 0) (System.currentTimeMillis() / 1000L - lastStartLocTime) else 0L
        if (locWorkDuration + duration > 0)
            sp.put("loc_duration_sec", (locWorkDuration + duration).toInt())
    }

    private fun saveWakeDuration() {
        val duration = if (lastWakeTime > 0) (System.currentTimeMillis() / 1000L - lastWakeTime) else 0L
        if (wakeDuration + duration > 0)
            sp.put("wake_lock_sec", (wakeDuration + duration).toInt())
    }

    private fun saveAlarmSet() {
        // The alarm count lives only in sp, so it keeps growing until saveLocalResult clears it.
        var count = sp.get("alarm_count", 0)
        count++
        sp.put("alarm_count", count)
    }

    private suspend fun startPollingSave() {
        withContext(Dispatchers.Default) {
            // The first write comes after 10 s; the loop has no exit, so it polls for the life of
            // the process.
            delay(POOL_RATE)
            while (true) {
                run {
                    saveNetFlow()
                    saveProcessLive()

                    if (supportHook()) {
                        saveLocDuration()
                        saveWakeDuration()
                    }

                    delay(POOL_RATE)
                }
            }
        }

    }

    private fun saveNetFlow() {
        val netFlow = batteryApplyClient.netFlow - initNetFlow
        sp.put("net_flow_kb", netFlow.toInt())
    }

    private fun saveProcessLive() {
        // Seconds since construction, truncated to Int when stored.
        val time = System.currentTimeMillis() / 1000L - processInitTime
        sp.put("process_alive_sec", time.toInt())
        // saveLocalResult in the next run needs this timestamp above zero before it reports.
        sp.put("collect_time_mills", System.currentTimeMillis())
    }

    // Reports the metrics stored by the previous run, then clears them
    private suspend fun saveLocalResult() {
        delay(2000)
        val battery = BatteryApplyInfo()
        battery.timeCons = sp.get("collect_time_mills", 0L)
        battery.netFlow = sp.get("net_flow_kb", 0)
        battery.gps = sp.get("loc_duration_sec", 0)
        battery.alarm = sp.get("alarm_count", 0)
        battery.wakelock = sp.get("wake_lock_sec", 0)
        battery.periodType = MATRIX_TYPE_APPLICATION
        battery.alive = sp.get("process_alive_sec", 0)
        battery.processName = ""

        // Reports only if the previous run completed at least one poll; otherwise nothing is sent
        // and sp is left as it is.
        if (battery.timeCons > 0 && battery.alive > 0) {
            val map = HashMap<String, String>()
            map["timeCons"] = "${battery.timeCons}"
            map["netFlow"] = "${battery.netFlow}"
            map["gps"] = "${battery.gps}"
            map["alarm"] = "${battery.alarm}"
            map["wakelock"] = "${battery.wakelock}"
            map["periodType"] = battery.periodType
            map["alive"] = "${battery.alive}"
            map["processName"] = battery.processName
            HuskyAPM.saveCustomLog(EVENT_BATTERY_APPLY, map)
            // Runs before the polling loop starts, so only the old run's values are removed.
            sp.clear()
        }
    }

    fun saveBatteryInfo(context: Context, activityName: String) {
        GlobalScope.launch(Dispatchers.Default) {
            val battery = BatteryBasicInfo()
            battery.timePower = System.currentTimeMillis()
            battery.activity = activityName
            battery.process = ""
            battery.electricity = getElectricityNow()
            battery.temperature = getBatteryTemp()
            battery.energy = getBatteryLeft(mBatteryManager)
            val map = HashMap<String, String>()
            map["timePower"] = "${battery.timePower}"
            map["activity"] = "${battery.activity}"
            // Zero or negative readings are left out of the map rather than sent.
            if (battery.electricity > 0)
                map["electricity"] = "${battery.electricity}"
            if (battery.temperature > 0)
                map["temperature"] = "${battery.temperature}"
            if (battery.energy > 0)
                map["energy"] = "${battery.energy}"
            map["process"] = battery.process
            HuskyAPM.saveCustomLog(EVENT_BATTERY_BASIC, map)
        }
    }

    fun startMatrix() {
        GlobalScope.launch(Dispatchers.Default) {
            saveLocalResult()
            // Baseline is taken after the old results are handled and before the hooks and the
            // loop start.
            initNetFlow = batteryApplyClient.netFlow

            if (supportHook()) {
                // The callback gets true on start and false on stop; a stop adds the elapsed
                // seconds and resets the marker, and a stop with no open start is ignored.
                batteryApplyClient.hookLocationManager { start ->
                    if (start) {
                        lastStartLocTime = System.currentTimeMillis() / 1000L;
                    } else {
                        if (lastStartLocTime > 0) {
                            locWorkDuration += System.currentTimeMillis() / 1000L - lastStartLocTime
                            lastStartLocTime = 0L
                        }
                    }
                }

                batteryApplyClient.hookAlarmManager { start ->
                    if (start) {
                        saveAlarmSet()
                    }
                }

                batteryApplyClient.hookWakeLock { start ->
                    if (start) {
                        lastWakeTime = System.currentTimeMillis() / 1000L
                    } else {
                        if (lastWakeTime > 0) {
                            wakeDuration += System.currentTimeMillis() / 1000L - lastWakeTime
                            lastWakeTime = 0L
                        }
                    }
                }
            }

            startPollingSave()
        }
    }

    companion object {
        const val TAG = "BatteryMetricManager"
        const val POOL_RATE = 10 * 1000L
        const val MATRIX_TYPE_APPLICATION = "1"
        const val EVENT_BATTERY_BASIC = "android.power.info"
        const val EVENT_BATTERY_APPLY = "android.metric.info"

        val APM_BATTERY_EVENT: CustomUbtEvent
            get() = CustomUbtEvent("apm_battery", "platform")

        @Volatile
        private var instance: BatteryMetricManager? = null

        fun getInstance(context: Context): BatteryMetricManager {
            if (instance == null) {
                synchronized(BatteryMetricManager::class) {
                    if (instance == null) {
                        instance = BatteryMetricManager().apply { this.context = context.applicationContext }
                    }
                }
            }
            return instance!!
        }
    }
}
