/*
 * Records timestamps of a module's load phases from SupportCallback events and reports them once,
 * while telling CrashGuard when each phase fails or succeeds. onStart and onStop bound the data
 * dispatch, onPause and onResume bound view creation, and onRetry and onDestroy bound binding.
 * onDestroy also triggers the single performance report. Each error callback records a crash of
 * its type and cancels the report, and each success callback clears the matching crash type so its
 * count restarts.
 */
package com.cytavel.library.lego.support

import android.content.Context
import com.cytavel.library.lego.engine.support.SupportCallback
import com.cytavel.library.lego.util.LegoReporter
import com.cytavel.library.lego.util.formatTime
import com.cytavel.library.lego.util.isLogEnabled
import com.cytavel.library.lego.util.logWithTag

class ModulePerformanceTracker(
    val moduleKey: String,
    val moduleName: String?,
    val context: Context,
    private val pageKey: String
) : SupportCallback {
    private var dataReadyTime = 0L//数据准备完成的时间

    private var dispatchTime = 0L//数据分发的时间

    private var updateCount = 0

    /**
     * Holds the updateCount for which onErrorMessage last recorded, so that method records at most
     * one crash per dispatch.
     */
    private var lastReportedUpdate = 0

    private var dispatchEndTime = 0L//数据分发结束的时间

    private var createViewStartTime = 0L//绘制开始的时间

    private var createViewEndTime = 0L//创建view结束的时间

    private var bindViewStartTime = 0L//绑定view开始的时间

    private var bindViewEndTime = 0L//绘制结束的时间

    private var moduleId = 0

    private var createTime : Long = System.currentTimeMillis()

    /**
     * Cleared by any error or by the first report, so at most one report is sent and none after a
     * failure.
     */
    private var reportPending = true

    private var dispatchPending = true

    private val crashGuard: CrashGuard by lazy { CrashGuard(context, moduleKey, moduleName, pageKey) }

    /**
     * If any phase takes longer than 3000 ms, an invalid-duration event is sent instead of the
     * normal metrics.
     */
    private val invalidThresholdMs = 3000



    fun setModuleId(id: Int) {
        moduleId = id
    }

    /**
     * 清除dispatchPending
     */
    private fun clearDispatchPending(errorType: Int) {
        if (!dispatchPending) return
        dispatchPending = false
    }

    /**
     * 记录数据准备完成的时间
     */
    private fun markDataReady() {
        // Each mark keeps only its first timestamp, so repeated callbacks do not move it.
        if (dataReadyTime> 0) return
        dataReadyTime = System.currentTimeMillis()
    }

    /**
     * 记录结束时间及打印日志
     */
    private fun markDispatchEnd() {
        if (dispatchEndTime> 0) return
        dispatchEndTime = System.currentTimeMillis()
        logDispatchTimes()
    }


    /**
     * 绑定结束
     */
    private fun markBindEnd() {
        // The guard also makes the log and report path run at most once.
        if (bindViewEndTime> 0) return
        bindViewEndTime = System.currentTimeMillis()
        logRenderTimes()
        reportPerformance()
    }

    /**
     * 打印数据分发阶段耗时
     */
    private fun logDispatchTimes() {
        if (!isLogEnabled()) return
        logWithTag("LegoLego", moduleKey, formatTime(createTime), "[module_id] >>>> ", moduleId)
        // Logged gaps are creation to data ready, data ready to the first dispatch, and the
        // dispatch duration.
        logWithTag("LegoLego", moduleKey, formatTime(dataReadyTime), "", dataReadyTime - createTime)
        logWithTag("LegoLego", moduleKey, formatTime(dispatchTime), "[DataGap]", dispatchTime - dataReadyTime)
        logWithTag("LegoLego", moduleKey, formatTime(dispatchEndTime), "[分发数据耗时]", dispatchEndTime - dispatchTime)
    }

    /**
     * 记录渲染阶段时间戳
     */
    private fun logRenderTimes() {
        if (!isLogEnabled()) return
        logWithTag("LegoLego", moduleKey, formatTime(createViewStartTime), "CreateViewGap", createViewStartTime - dispatchEndTime)
        logWithTag("LegoLego", moduleKey, formatTime(createViewEndTime), "", createViewEndTime - createViewStartTime)
        logWithTag("LegoLego", moduleKey, formatTime(bindViewStartTime), "BindViewGap", bindViewStartTime - createViewEndTime)
        logWithTag("LegoLego", moduleKey, formatTime(bindViewEndTime), "", bindViewEndTime - bindViewStartTime)
    }

    /**
     * 上报性能参数
     */
    private fun reportPerformance() {
        if (!reportPending) return
        reportPending = false
        // dataReadyTime stays 0 if onDataReady never ran, which makes createModule negative and
        // skips the report.
        val createModule: Long = dataReadyTime - createTime
        val createView = createViewEndTime - createViewStartTime
        val bindView = bindViewEndTime - bindViewStartTime
        // V2 measures from the start of view creation to the end of binding, so it includes the
        // gap between creating and binding that createView plus bindView leave out.
        val totalDurationV2 = bindViewEndTime - createViewStartTime
        if (createModule < 0 || createView < 0 || bindView < 0 || totalDurationV2 < 0) {
            // 时间异常不上报
            return
        }
        // 检测是否大于指定阈值，需要上报错误数据
        val threshold = invalidThresholdMs
        // 小于阈值的执行性能上报
        val hashMap: HashMap<String, String> = HashMap()
        val errorGroup: String
        if (createModule <= threshold
            && createView <= threshold
            && bindView <= threshold
            && totalDurationV2 <= threshold) {
            // Example: init 120, create 40, bind 60 and V2 150, all within 3000, give rendering
            // 100, rendering V2 150, total 220 and total V2 270.
            hashMap["moduleInitDuration"] = createModule.toString()
            hashMap["moduleRenderingDuration"] = (createView + bindView).toString()
            hashMap["moduleRenderingDurationV2"] = (totalDurationV2).toString()
            hashMap["moduleTotalDuration"] = (createModule + createView + bindView).toString()
            hashMap["moduleTotalDurationV2"] = (createModule + totalDurationV2).toString()
            hashMap["moduleKey"] = moduleKey
            hashMap["pageKey"] = pageKey
            hashMap["moduleName"] = moduleName.toString()
            errorGroup = "lego_module_performance"
        }else {
            // Only the phases over the threshold are put in this map, and it carries no module or
            // page key.
            if (createModule > threshold) {
                hashMap["moduleInvalidInit"] = createModule.toString()
            }
            if (createView > threshold) {
                hashMap["moduleInvalidCreateHolder"] = createView.toString()
            }
            if (bindView > threshold) {
                hashMap["moduleInvalidBindHolder"] = bindView.toString()
            }
            if (totalDurationV2 > threshold) {
                hashMap["moduleInvalidBindDuration"] = totalDurationV2.toString()
            }
            errorGroup = "lego_module_invalid"
        }
        LegoReporter.reportPoint(errorGroup, "platform_lego", hashMap)
    }



    /**
     * 组件数据准备完成
     */
    fun onDataReady() {
        crashGuard.clearTypeOne()
        markDataReady()
    }

    override fun onStart() {
        // Each dispatch gets a new count so onErrorMessage can record again, while dispatchTime
        // keeps only the first start.
        updateCount++
        dispatchPending = true
        if (dispatchTime> 0) return
        dispatchTime = System.currentTimeMillis()
    }


    override fun onError(e: Exception) {
        crashGuard.recordCrash(3, e)
        reportPending = false
        clearDispatchPending(3)
    }

    override fun onErrorMessage(e: Exception, msg: String?) {
        // Before any onStart both counters are 0, so an error message that early is ignored.
        if (lastReportedUpdate == updateCount) {
            return
        }
        lastReportedUpdate  = updateCount
        // A "createCardView" message marks a view-creation failure, type 5, which onResume later
        // clears; other messages are type 2, which onDestroy clears.
        val errorType = if("createCardView" == msg) 5 else 2
        crashGuard.recordCrash(errorType, e, msg)
        reportPending = false
        clearDispatchPending(2)
    }

    override fun onStop() {
        crashGuard.clearTypeThree()
        markDispatchEnd()
    }

    /**
     * 记录类型1的异常
     */
    fun onInitError(e: Exception) {
        crashGuard.recordCrash(1, e)
        reportPending = false
        clearDispatchPending(1)
    }

    override fun onPause() {
        // Overwritten on every call while createViewEndTime keeps its first value. A later onPause
        // after onResume can therefore make createView negative and skip the report.
        createViewStartTime = System.currentTimeMillis()
    }

    override fun onResume() {
        crashGuard.clearTypeFive()
        if (createViewEndTime> 0) return
        createViewEndTime = System.currentTimeMillis()
    }

    override fun onRetry() {
        bindViewStartTime = System.currentTimeMillis()
    }

    override fun onDestroy() {
        // Clears type 2 before ending the bind phase; markBindEnd then reports once, unless an
        // error has cancelled the report.
        crashGuard.clearTypeTwo()
        clearDispatchPending(0)
        markBindEnd()
    }
}
