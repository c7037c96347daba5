package com.cytavel.taskcenter

import android.content.Context
import com.cytavel.taskcenter.loader.container.ContainerLoader
import com.cytavel.taskcenter.loader.container.ContainerTaskLoaderImpl
import com.cytavel.taskcenter.loader.container.callback.ContainerLoadListener

/**
 * 容器化加载器工厂类
 */
internal object ContainerLoaderFactory {

    /**
     * 创建Loader
     * @param context 上下文
     * @param params 参数
     * @param listener 回调
     * @return ContainerLoader
     */
    fun createLoader(context: Context,
                     params: TaskParams,
                     listener: ContainerLoadListener?): ContainerLoader {
        // Always builds a new loader per call. The listener may be null, and the loader is built
        // the same way without it.
        return ContainerTaskLoaderImpl(context, params, listener)
    }
}
