/*
 * Callback for data work: start, stop, pause, resume, retry and destroy, plus errors with or
 * without a message.
 */
package com.cytavel.library.lego.engine.support

/**
 * 数据回调接口
 */
interface SupportCallback {

    fun onStart()

    fun onError(e: Exception)

    fun onErrorMessage(e: Exception, message: String?)

    fun onStop()

    fun onPause()

    fun onResume()

    fun onRetry()

    fun onDestroy()
}
