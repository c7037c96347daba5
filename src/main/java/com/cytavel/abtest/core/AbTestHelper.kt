/*
 * Builds AbTestResult and Experiment values for the AB test flow. validateIds rejects empty IDs,
 * and resolveVersion picks a result-type string from server and local experiment data.
 * notifyResult reports a failure twice: first synchronously through a callback, then
 * asynchronously to an ExperimentListener via dispatchExperiment on AppThreadPool. markNewLoad
 * works on a list owned by the caller and reports whether an experiment ID is seen for the first
 * time; the object itself holds no state.
 */
package com.cytavel.abtest.core

import com.cytavel.abtest.core.listener.ExperimentListener
import com.cytavel.abtest.core.bean.AbTestErrorInfo
import com.cytavel.abtest.core.bean.AbTestResult
import com.cytavel.abtest.core.bean.Experiment
import com.cytavel.thread.pool.AppThreadPool
import java.util.concurrent.CopyOnWriteArrayList

/**
 * ABTest 辅助工具类。
 *
 * 职责：
 * 1. 校验实验 / 版本 ID => validateIds()
 * 2. 根据实验数据决定结果类型 => resolveVersion()
 * 3. 错误场景统一通知监听器 => notifyResult()
 * 4. 实验回调分发到线程池 => dispatchExperiment()
 * 5. 新加载实验去重标记 => markNewLoad()
 */
object AbTestHelper {

    @JvmStatic
    fun validateIds(experimentId: String, defaultVersionID: String, metaInfo: Map<String, String>?): AbTestResult? {
        // Checks run in order, so when both IDs are empty only the experimentId error "11" is
        // returned; a null result means both IDs passed.
        if (experimentId.isEmpty()) {
            return AbTestResult(experimentId, defaultVersionID, metaInfo, 2, AbTestErrorInfo("11"))
        }
        if (defaultVersionID.isEmpty()) {
            return AbTestResult(experimentId, defaultVersionID, metaInfo, 2, AbTestErrorInfo("12"))
        }
        return null
    }

    @JvmStatic
    fun resolveVersion(serverExperiment: Experiment?, localExperiment: Experiment?, defaultVersionID: String): String {
        // Example: a server resultType "-1", versionId "B", defaultVersionID "A" and a local
        // experiment whose ubtResultType is null falls through to the last line and yields "99".
        if (serverExperiment == null) {
            return "8"
        }
        val serverResultType = serverExperiment.resultType
        if (serverResultType == null || serverResultType.isBlank()) {
            return "99"
        }
        // Any non-blank value other than "-1" is passed through unchanged; only "-1" goes on to
        // compare versions and consult the local experiment.
        if (serverExperiment.resultType != "-1") {
            return serverResultType
        }
        if (serverExperiment.versionId == defaultVersionID) {
            return "8"
        }
        return localExperiment?.ubtResultType ?: "99"
    }

    @JvmStatic
    fun notifyResult(
        listener: ExperimentListener?,
        isNewLoad: Boolean,
        callback: (AbTestResult) -> Unit,
        experimentId: String,
        defaultVersionID: String,
        metaInfo: Map<String, String>?,
        requestId: Long,
        code: Int,
        msg: String?
    ) {
        // When isNewLoad is true, neither the callback nor the listener is invoked.
        if (isNewLoad) {
            return
        }
        // The callback runs on the calling thread and completes before the listener task is
        // queued.
        callback(
            AbTestResult(
                experimentId,
                defaultVersionID,
                metaInfo,
                2,
                AbTestErrorInfo().setErrorInfo(code.toString(), msg)
            )
        )
        // The listener receives a synthetic Experiment carrying the default version, the request
        // ID, metaInfo and result type "8", with the other fields null or zero.
        dispatchExperiment(
            Experiment(
                experimentId,
                null,
                null,
                defaultVersionID,
                requestId,
                0L,
                null,
                "8",
                null,
                0L,
                0L,
                0,
                0,
                null,
                metaInfo,
                null,
                null,
                null,
                null
            ),
            listener
        )
    }

    @JvmStatic
    fun dispatchExperiment(experiment: Experiment, listener: ExperimentListener?) {
        // Execution is asynchronous: this method returns before the listener is called on a pool
        // thread.
        AppThreadPool.getLazyInstance().execute {
            notifyListener(experiment, listener)
        }
    }

    @JvmStatic
    fun markNewLoad(experimentId: String, isNewLoadList: CopyOnWriteArrayList<String>): Boolean {
        // Returns true only the first time an ID is added to the given list; a repeated ID leaves
        // the list unchanged and returns false.
        if (isNewLoadList.contains(experimentId)) {
            return false
        }
        isNewLoadList.add(experimentId)
        return true
    }

    /**
     * Wraps the single experiment in a fresh one-element list; with a null listener nothing is
     * delivered.
     */
    private fun notifyListener(experiment: Experiment, listener: ExperimentListener?) {
        val experiments = ArrayList<Experiment>()
        experiments.add(experiment)
        listener?.onExperiments(experiments)
    }
}
