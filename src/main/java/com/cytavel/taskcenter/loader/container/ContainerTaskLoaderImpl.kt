/*
 * Loads task-center data for a view-type component and hands the built holder to a
 * ContainerLoadListener. Each load call cancels any earlier task, builds an HBTaskRequest tagged
 * with the VIEW component type, and runs it through an anonymous TaskLoader. That loader's
 * requestData wraps the response entity in an EntityTaskAdapter and then a DslMediaHolder.
 * onResult forwards a non-null result to the listener, and onDestroy cancels the task and drops
 * the listener so no more success callbacks arrive.
 */
package com.cytavel.taskcenter.loader.container

import android.content.Context
import com.cytavel.taskcenter.TaskParams
import com.cytavel.taskcenter.ext.ComponentType
import com.cytavel.taskcenter.loader.BaseTaskLoader
import com.cytavel.taskcenter.loader.LoadResult
import com.cytavel.taskcenter.loader.TaskLoader
import com.cytavel.taskcenter.loader.container.callback.ContainerLoadListener
import com.cytavel.taskcenter.loader.listener.DefaultAdapterHolder
import com.cytavel.taskcenter.loader.listener.DslMediaHolder
import com.cytavel.taskcenter.loader.listener.EntityTaskAdapter
import com.cytavel.taskcenter.service.request.HBTaskRequest
import com.cytavel.taskcenter.service.response.HBTaskEntity

internal class ContainerTaskLoaderImpl(context: Context,
                                       private var params: TaskParams,
                                       private var listener: ContainerLoadListener?
) : BaseTaskLoader(context), ContainerLoader {

    private var task: TaskLoader<DefaultAdapterHolder>? = null


    private fun getComponentType(): ComponentType {
        return ComponentType.VIEW
    }

    override fun load(params: TaskParams) {
        this.params = params
        // Any earlier task is cancelled before it is replaced, so only the newest one is held in
        // task.
        task?.cancel()
        val request = HBTaskRequest(params).apply { componentType = getComponentType().value }
        task = object : TaskLoader<DefaultAdapterHolder>(request, listener) {
            override fun onResult(result: LoadResult<DefaultAdapterHolder>) {
                super.onResult(result)
                // Success is reported only when a context is present and the result carries data;
                // otherwise only the superclass handling runs.
                if (context == null || result.result == null) return

                listener?.onLoadSuccess(result.result!!)
            }

            override suspend fun requestData(entity: HBTaskEntity): DefaultAdapterHolder {
                return EntityTaskAdapter(entity).apply {
                    this.resultBean.componentType = getComponentType()
                }.let {
                    DslMediaHolder(it)
                }
            }
        }
        task?.load()
    }

    override fun onDestroy() {
        super.onDestroy()
        getLifecycleOwner()
    }

    /**
     * 取消当前任务并释放回调
     */
    fun getLifecycleOwner() {
        task?.cancel()
        task = null
        // Once the listener is null, any later onResult on this instance skips onLoadSuccess.
        listener = null
    }
}
