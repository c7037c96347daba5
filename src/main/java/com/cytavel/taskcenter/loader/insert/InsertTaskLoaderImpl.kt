/*
 * Loads an insert task and shows it as a bottom dialog. LoadTask builds a DSL media holder tagged
 * with the dialog component type and waits for its media to load. A successful result goes into
 * the single InsertTaskImpl kept on the loader, which is then handed to the callback. A failed
 * load reports error -102 to both the entity adapter and the callback. Destroying the loader
 * cancels the pending load and drops the callback.
 */
package com.cytavel.taskcenter.loader.insert

import android.content.Context
import com.cytavel.taskcenter.TaskParams
import com.cytavel.taskcenter.ext.ComponentType
import com.cytavel.taskcenter.loader.BaseTaskLoader
import com.cytavel.taskcenter.loader.LoadResult
import com.cytavel.taskcenter.loader.TaskLoader
import com.cytavel.taskcenter.loader.insert.callback.InsertTaskCallback
import com.cytavel.taskcenter.loader.insert.widget.InsertTaskImpl
import com.cytavel.taskcenter.loader.listener.DslMediaHolder
import com.cytavel.taskcenter.loader.listener.EntityTaskAdapter
import com.cytavel.taskcenter.loader.listener.TaskResult
import com.cytavel.taskcenter.service.request.HBTaskRequest
import com.cytavel.taskcenter.service.response.HBTaskEntity
import java.util.concurrent.atomic.AtomicBoolean

internal class InsertTaskLoaderImpl(
        context: Context,
        private val params: TaskParams,
        private var callback : InsertTaskCallback ?
) : BaseTaskLoader(context) {

    /**
     * True from onRequestReady until notifyLoadEnd of the current load.
     */
    private val loading = AtomicBoolean(false)

    /**
     * 资源加载任务
     */
    private var loadTask: TaskLoader<TaskResult> ?= null

    /**
     * 初始化弹窗任务
     */
    private var insertTask: InsertTaskImpl?= null

    override fun onDestroy() {
        super.onDestroy()
        getLifecycleOwner()
    }

    /**
     * Cancels any pending load and clears the callback, so later results are still built but reach
     * no callback.
     */
    fun getLifecycleOwner(){
        loadTask?.cancel()
        callback = null
    }

    private fun getDialogComponentType(): ComponentType {
        return ComponentType.DIALOG
    }

    private class LoadTask(
            private val loader: InsertTaskLoaderImpl,
            private val request: HBTaskRequest,
            callback: InsertTaskCallback
    ) : TaskLoader<TaskResult>(request,callback =  callback){

        override fun onResult(result: LoadResult<TaskResult>) {
            super.onResult(result)
            val mediaHolder = result.result
            val context = loader.context
            if (mediaHolder == null || context == null) return
            // Reuses the existing InsertTaskImpl by swapping in the new result, which keeps a
            // listener set earlier attached; a new one is made only when none exists yet.
            val insertTaskView = (loader.insertTask ?: InsertTaskImpl(mediaHolder, context)).apply {
                updateResult(mediaHolder)
            }
            loader.callback?.onInsertTask(insertTaskView)
            loader.insertTask = insertTaskView
        }


        override fun onRequestReady(reqInfo: HBTaskRequest) {
            super.onRequestReady(reqInfo)
            loader.loading.set(true)
        }

        override suspend fun requestData(entity: HBTaskEntity): TaskResult? {
            val context = loader.context ?: return null
            val entityTaskAdapter = EntityTaskAdapter(entity).also {
                it.resultBean.componentType = loader.getDialogComponentType()
            }
            val mediaHolder = DslMediaHolder(entityTaskAdapter).also {
                val media = it.createMedia(context)
                val res = media.loadMediaSuspend()
                // A non-zero code from loadMediaSuspend means failure; the return inside the
                // inline also lambda exits requestData with null.
                if(res!=0){
                    val code = -102 // load failed
                    val msg = "dsl load failed"
                    entityTaskAdapter.reportError(code,msg)
                    loader.callback?.onLoadFailed(code,msg)
                    return null
                }
            }

            return mediaHolder
        }

        override fun notifyLoadEnd() {
            super.notifyLoadEnd()
            loader.loading.set(false)
        }
    }
}
