/*
 * Collects location-usage count records in memory, merging entries that share a key, and saves
 * them to a local database in batches. The first access to the object runs its initializer. When
 * recording is enabled, it saves whenever the app goes to the background and every thirty seconds
 * in a coroutine loop. It also schedules an hourly JobScheduler job, which needs any network, to
 * run LocationConsumeReportJob. When recording is disabled, it cancels that job instead. The
 * pending map is shared between callers and the save path, and both take its lock.
 */
package com.cytavel.mapbundle.ubt

import android.app.Activity
import android.app.Application
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.os.Build
import android.util.Log
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.cytavel.mapbundle.util.AbTestSwitch
import java.util.concurrent.CancellationException
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.joda.time.Duration

/**
 * 定位消耗统计日志记录器
 */
object LocationConsumeRecorder {

    /**
     * Passed to setPeriodic as the period of the upload job.
     */
    private val REPORT_JOB_INTERVAL = Duration.standardMinutes(60L)
    /**
     * The save loop waits this long before each save, so the first save comes thirty seconds after
     * start.
     */
    private val PERSIST_INTERVAL = Duration.standardSeconds(30L)

    const val TAG = "LocationConsumeRecorder"

    /**
     * Writes only fields marked with Expose and keeps null fields as explicit nulls.
     */
    val LOCATION_RECORDER_GSON: Gson by lazy {
        GsonBuilder().serializeNulls().disableHtmlEscaping().excludeFieldsWithoutExposeAnnotation().create()
    }

    /**
     * With SupervisorJob, one failed database insert does not cancel the save loop or other
     * inserts. The handler only logs the error.
     */
    private val mScope: CoroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob() + CoroutineExceptionHandler { _, e ->
        Log.e(TAG, e.toString(), e) })
    /**
     * Keyed by EntityKey so that repeated reports for the same key merge into one row. Every
     * access synchronizes on this map.
     */
    private val mCountRecords = mutableMapOf<EntityKey, LocationCountEntity>()
    private val mErrorRecords = mutableListOf<LocationErrorEntity>()

    internal val app: Application? by lazy { Utils.getApp() }

    /**
     * Computed once per process. A null app or any throwable from the switch gives false, and
     * recording then stays off.
     */
    val enableRecord: Boolean by lazy {
        val isEnabled = try {
            app?.let { AbTestSwitch.isEnabled(it) } ?: false
        } catch (e: Throwable) {
            false
        }
        Log.d("LocationConsumeRecorder", "enableRecord=$isEnabled")
        isEnabled
    }

    /**
     * Throws if Utils.getApp() returned null. It is first touched inside an IO coroutine during a
     * save.
     */
    internal val database: LocationConsumeDatabase by lazy { LocationConsumeDatabase.getInstance(app!!) }

    init {
        val listener = object : Utils.OnAppStatusChangedListener {

            override fun onForeground(activity: Activity?) {
                // NOP
            }

            override fun onBackground(activity: Activity?) {
                // 日志持久化到本地数据库
                persist()
            }
        }
        try {
            // On any exception, the listener is unregistered and the scope is cancelled, which
            // stops all later saves.
            if (enableRecord) {
                AppUtils.registerAppStatusChangedListener(listener)
                launchPeriodicalPersist(mScope, PERSIST_INTERVAL.millis)
                // The cancel in the disabled branch uses the same id, so turning the switch off
                // removes a job scheduled in an earlier run.
                launchPeriodicalReport(REPORT_JOB_INTERVAL.millis, -629199038)
            } else {
                // 移除Job
                (app!!.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).cancel(-629199038)
            }
        } catch (e: Exception) {
            // Oops，发生一些未知异常
            AppUtils.unregisterAppStatusChangedListener(listener)
            mScope.cancel()
            Log.e(TAG, "init(error)", e)
        }
    }

    /**
     * 启动一个定时保存本地数据库任务
     */
    private fun launchPeriodicalPersist(scope: CoroutineScope, interval: Long): Job = scope.launch {
        Log.d(TAG, "persistLoop(start)")
        try {
            // Exits only when mScope is cancelled or persist throws.
            while (true) {
                delay(interval)
                persist()
            }
        } catch (e: CancellationException) {
            Log.d(TAG, "persistLoop(cancel)")
        } catch (e: Exception) {
            Log.d(TAG, "persistLoop(error)")
        }
    }

    /**
     * 发起一个定时上报任务
     */
    private fun launchPeriodicalReport(interval: Long, jobId: Int) {
        val jobInfo = JobInfo.Builder(jobId, ComponentName(app!!, LocationConsumeReportJob::class.java)).apply {
            // 指定周期性的调度任务
            setPeriodic(interval)
            // 作业需要连接到任何网络
            setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // 预计网络数据量
                setEstimatedNetworkBytes(0L, 100 * 1024L)
            }
        }.build()
        // Returns RESULT_SUCCESS or RESULT_FAILURE, which is only logged.
        val jobCode = (app!!.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).schedule(jobInfo)
        Log.d(TAG, "launchPeriodicalReport($jobCode)")
    }

    /**
     * 保存日志到本地数据库
     */
    internal fun persist() {
        // Only count records are saved here.
        persistCountRecords()
    }

    /**
     * 保存次数统计日志到本地数据库
     */
    private fun persistCountRecords() {
        Log.d(TAG, "persistCount(start)")
        // Copies and clears the map under the lock, so records added while the insert runs wait
        // for the next save instead of being lost or written twice.
        val records = synchronized(mCountRecords) {
            mCountRecords.values.toTypedArray().also { mCountRecords.clear() }
        }
        mScope.launch(Dispatchers.IO) {
            // Runs even when the array is empty.
            database.locationCountDao().insert(*records)
            Log.d(TAG, "persistCount(end)")
        }
    }

    /**
     * 保存异常日志到本地数据库
     */
    private fun persistErrorRecords() {
        Log.d(TAG, "persistError(start)")
        val records = synchronized(mErrorRecords) {
            mErrorRecords.toTypedArray().also { mErrorRecords.clear() }
        }
        mScope.launch(Dispatchers.IO) {
            database.locationErrorDao().insert(*records)
            Log.d(TAG, "persistError(end)")
        }
    }

    /**
     * 增加定位次数记录
     */
    fun recordCount(entities: List<LocationCountEntity>) {
        // Does nothing while recording is disabled, so no records are kept.
        if (!enableRecord) return
        synchronized(mCountRecords) {
            entities.forEach { entity ->
                val key = EntityKey.of(entity)
                val record = mCountRecords[key]
                if (record != null) {
                    // Merge example: a stored record with count 3 and times 100–200 meets an input
                    // with count 2 and times 50–150. The result has count 5 and times 50–200.
                    record.count += entity.count
                    record.startTimestamp = min(record.startTimestamp, entity.startTimestamp)
                    record.endTimestamp = max(record.endTimestamp, entity.endTimestamp)
                } else {
                    // The first entity for a key is stored as it is, so later merges change the
                    // caller's own object.
                    mCountRecords[key] = entity
                }
            }
        }
    }

    /**
     * 定位异常信息当前不做记录
     */
    fun recordError(entities: List<LocationErrorEntity>) {
    }

}
