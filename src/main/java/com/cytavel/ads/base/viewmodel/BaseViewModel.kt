/*
 * Runs view-model coroutines in viewModelScope with their exceptions caught, and offers a small
 * builder for network calls. quickLaunch hands the caller a new Execute to register callbacks on.
 * Its request method runs the start callback and then launches the call through launchUI. A
 * returned response is routed by execute, and anything thrown goes to the exception callback or to
 * the log.
 */
package com.cytavel.ads.base.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.ads.base.IMvmView
import com.cytavel.ads.ext.logd
import com.cytavel.ads.ext.showLog
import com.cytavel.networking.http.core.HiResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class BaseViewModel : ViewModel(), IMvmView {

    override fun getLifecycleOwner(): LifecycleOwner = super.getLifecycleOwner()

    private fun showException(exception: String) {
        showLog(exception)
    }

    /**
     * 在UI线程中对异常进行捕获
     *
     * @param onError 不关注异常返回null;
     */
    fun launchUI(block: suspend CoroutineScope.() -> Unit, onError: ((Throwable) -> Unit)? = null): Job {
        return viewModelScope.launch {
            try {
                block()
            } catch (e: Throwable) {
                (e as java.lang.Throwable).printStackTrace()
                if (onError == null) logd(e.toString()) else onError(e)
            }
        }
    }

    fun <R> quickLaunch(block: Execute<R>.() -> Unit) {
        block(Execute())
    }

    /**
     * Holds the callbacks for one request. Each setter replaces any earlier callback of the same
     * kind.
     */
    inner class Execute<R> {

        /**
         * 请求成功的回调
         */
        private var successBlock: ((R) -> Unit)? = null

        /**
         * 请求失败的回调
         */
        private var failBlock: ((Int, String) -> Unit)? = null

        /**
         * 异常的回调（默认使用系统提供的toString()）
         */
        private var exceptionBlock: ((Throwable) -> Unit)? = null

        /**
         * 网络请求开始前的回调（如果不关心可以不进行设置）
         */
        private var startBlock: (() -> Unit)? = null

        fun onException(block: (Throwable) -> Unit) {
            exceptionBlock = block
        }

        fun onFail(block: (Int, String) -> Unit) {
            failBlock = block
        }

        fun onStart(block: () -> Unit) {
            startBlock = block
        }

        /**
         * 请求成功后的回调
         */
        fun onSuccess(block: (R) -> Unit) {
            successBlock = block
        }

        /**
         * Set onStart and onException before calling this. startBlock runs at once on the calling
         * thread, and exceptionBlock is passed on as it stands now. A null response calls neither
         * the success nor the fail callback.
         */
        fun request(block: suspend CoroutineScope.() -> HiResponse<R>?) {
            startBlock?.invoke()
            launchUI({
                block()?.execute(successBlock, failBlock)
            }, exceptionBlock)
        }

    }
}
