/*
 * Callbacks that PriorityDialogManager calls to report the outcome of a show request.
 */
package com.cytavel.bundlelibrary.dialog.priority

/**
 * 对外暴露统一弹窗服务
 */
interface DialogTask {

    fun onShown()

    /**
     * 当前弹框被拦截的回调
     */
    fun onInterrupted()

    /**
     * 当前弹框被拒绝的回调
     */
    fun onRejected()
}
