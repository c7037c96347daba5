package com.cytavel.taskcenter.loader.container.callback

/**
 * @Describe 任务中心container callback
 */

interface ContainerCallback {

    /**
     * 渲染成功
     */
    fun onSuccess()

    /**
     * 渲染失败 包括数据未加载失败
     */
    fun onFailed(code: Int, message: String?)

}
