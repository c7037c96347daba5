/*
 * Extends LoadCallback with a success callback that carries the built adapter holder. It also
 * provides a no-op base implementation, so subclasses override only the callbacks they need.
 */
package com.cytavel.taskcenter.loader.container.callback

import com.cytavel.taskcenter.loader.LoadCallback
import com.cytavel.taskcenter.loader.listener.DefaultAdapterHolder

interface ContainerLoadListener : LoadCallback {

    /**
     * 加载成功
     */
    fun onLoadSuccess(result: DefaultAdapterHolder)

    /**
     * 数据空实现类
     */
    open class EmptyContainerLoadListener : ContainerLoadListener {
        override fun onLoadFailed(code: Int, message: String?) {}
        override fun onLoadEnd() {}
        override fun onLoadSuccess(result: DefaultAdapterHolder) {}
    }
}
