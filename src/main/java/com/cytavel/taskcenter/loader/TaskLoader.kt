/*
 * Fetches a task configuration, checks the response map, and hands a built entity to subclasses
 * for further data loading. load runs the request in its own scope. handleResponse either builds
 * an HBTaskEntity or reports an error. loadEntity then runs on the main thread, calls requestData
 * and delivers a LoadResult through onResult. Failures go to both the error reporter and the
 * callback, notifyLoadEnd runs in a finally block, and cancel stops the scope's job.
 */
package com.cytavel.taskcenter.loader

import android.os.Handler
import android.os.Looper
import com.cytavel.bundlelibrary.coroutine.JobCoroutineScope
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.taskcenter.ext.logVerbose
import com.cytavel.taskcenter.service.awaitHiResponse
import com.cytavel.taskcenter.service.api.TaskApiProvider
import com.cytavel.taskcenter.service.request.HBTaskRequest
import com.cytavel.taskcenter.service.response.HBTaskEntity
import com.cytavel.taskcenter.tracking.TaskErrorReporter
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class TaskLoader<T>(
    private val reqInfo: HBTaskRequest,
    private val callback: LoadCallback? = null
) {

    private val reporter = TaskErrorReporter(reqInfo)

    //协程 scope
    private val scope = JobCoroutineScope()

    private val mainHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    fun load() {
        onRequestReady(reqInfo)
        // The finally block calls notifyLoadEnd after success, error and cancellation alike, so
        // callers see an end after any failure report.
        scope.launch {
            try {
                val response =
                    TaskApiProvider.instance.fetchTask(reqInfo).awaitHiResponse(
                        null,
                        reqInfo.action
                    )
                handleResponse(response)
            } catch (e: Throwable) {
                (e as java.lang.Throwable).printStackTrace()
                // Cancellation, such as from cancel(), is not treated as a failure, and only the
                // end notification follows it.
                if (e !is CancellationException) {
                    onException(e)
                }
            } finally {
                notifyLoadEnd()
            }
        }
    }

    private suspend fun handleResponse(response: HiResponse<HashMap<String, Any?>>) {
        // A success with a null or empty map falls through to the no-data error below.
        if (response.isSuccess && response.data?.isNotEmpty() == true) {
            val mapRes = response.data
            val displayStyleLink = mapRes?.get("displayStyleLink") as? String
            val unionTaskGroup = mapRes?.get("unionTaskGroup") as? Map<String, Any?>
            val taskList = mapRes?.get("taskList") as? List<*>
            if (!displayStyleLink.isNullOrBlank()) {
                val extraMap = hashMapOf<String, Any?>().apply {
                    // unionTaskGroup takes priority; if it is empty but taskList has items, the
                    // whole response map is passed on. Example: {displayStyleLink: "s", taskList:
                    // [t1]} yields a map that holds both keys.
                    if (unionTaskGroup?.isNotEmpty() == true) {
                        putAll(unionTaskGroup)
                    } else if (taskList?.isNotEmpty() == true) {
                        putAll(mapRes)
                    } else {
                        reportError(response.code, "数据格式异常！")
                        // Because apply is inline, this return leaves handleResponse itself, so no
                        // entity is built.
                        return
                    }
                }
                val loadEntity = HBTaskEntity().apply {
                    reqInfo = this@TaskLoader.reqInfo
                    this.displayStyleLink = displayStyleLink
                    @Suppress("UNCHECKED_CAST")
                    this.unionTaskGroup = extraMap as HashMap<String, Any>
                }
                // Subclass hooks run on the main thread whether or not the coroutine resumed
                // there.
                if (Looper.getMainLooper() != Looper.myLooper()) {
                    withContext(Dispatchers.Main) { loadEntity(loadEntity) }
                } else {
                    loadEntity(loadEntity)
                }
                return
            } else {
                reportError(response.code, "displayStyleLink 是空")
                return
            }
        }
        if (response.isSuccess) {
            logVerbose("任务组件没有数据返回!!")
            // A successful response without usable data still counts as a failure, and it uses the
            // server message when one is present.
            reportError(
                response.code, if (response.msg.isNullOrBlank()) {
                    "任务组件没有数据返回!!"
                } else response.msg.orEmpty()
            )
        } else {
            reportError(response.code, response.msg)
        }
    }

    protected open suspend fun loadEntity(loadEntity: HBTaskEntity, ) {
        // A null result from requestData is still delivered through onResult.
        val result = requestData(loadEntity)
        onResult(LoadResult<T>().apply {
            this@apply.entity = loadEntity
            this@apply.result = result
        })
    }

    protected open fun onRequestReady(reqInfo: HBTaskRequest) {
    }

    protected open fun onResult(result: LoadResult<T>) {}

    protected open fun onException(e: Throwable) {
        reporter.logException(e)
        // Exceptions are always reported with the fixed code -101 and the exception's message.
        callback?.onLoadFailed(-101, e.message)
    }

    protected open fun reportError(code: Int, msg: String?) {
        reporter.logFailed(code, msg)
        callback?.onLoadFailed(code, msg)
    }

    /**
     * On the default path this is called from loadEntity on the main dispatcher; because it
     * suspends, it may switch context for its own work.
     */
    abstract suspend fun requestData(loadEntity: HBTaskEntity): T?

    protected open fun notifyLoadEnd() {
        callback?.onLoadEnd()
    }

    fun cancel() {
        scope.cancelJob()
    }
}
