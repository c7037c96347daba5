/*
 * ViewModel base that owns one CoroutineScopeHolder and three LiveData streams, for messages,
 * errors and loading state. fastRequest hands the scope and all three streams to a RequestTask,
 * which reports its progress and results through them. Messages and errors are wrapped in Event so
 * that EBikeLifecycleEventObserver hands each one to its callback only once. onCleared cancels the
 * scope, so work started here ends when the ViewModel is cleared.
 */
package com.cytavel.ebike.vvm.modelcontrol

import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder
import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.networking.http.core.HiResponse
import kotlinx.coroutines.launch

open class BaseEBikeModelControl : ViewModel() {

    /**
     * launchCoroutine and fastRequest share this scope, so cancelAll in onCleared stops both.
     */
    val scope = CoroutineScopeHolder()
    var messageData: MutableLiveData<Event<String>> = MutableLiveData()
    var errorData: MutableLiveData<Event<String>> = MutableLiveData()
    var loadingState: MutableLiveData<Boolean> = MutableLiveData()

    // 接受到bundle时
    open fun onBundle(bundle: Bundle) {}

    /**
     * 显示消息
     */
    fun showMessage(text: String) {
        // postValue allows calls from any thread; several posts made before the main thread runs
        // can collapse to the last one.
        messageData.postValue(Event(text))
    }

    /**
     * 显示loading
     */
    fun showLoading(msg: String = "加载中") {
        errorData.postValue(Event(msg))
    }

    /**
     * 启动协程
     */
    fun launchCoroutine(block: suspend () -> Unit) {
        // The block runs in the shared scope rather than its own, so clearing the ViewModel also
        // cancels it.
        scope.launch {
            block()
        }
    }

    /**
     * 发起网络请求
     */
    fun <T> fastRequest(
        requestBlock: suspend () -> HiResponse<T?>,
        onSuccess: ((T) -> Unit)? = null,
        onFailure: ((HiResponse<T?>) -> Unit)? = null,
        isLoading: Boolean = true,
        isShowError: Boolean = false,
        loadingMessage: String? = null
    ) {
        // The builder receives the same scope and LiveData instances that the view observes, so
        // the task's loading, error and message output reaches the screen without extra wiring.
        RequestTask.Builder<T>()
            .scope(scope)
            .errorData(errorData)
            .messageData(messageData)
            .loadingData(loadingState)
            .request(requestBlock)
            .onSuccess(onSuccess)
            .onFailure(onFailure)
            .showLoading(isLoading)
            .showError(isShowError)
            .loadingMessage(loadingMessage)
            .build()
            .execute()
    }

    /**
     * 清楚错误消息
     */
    fun clearError() {
        errorData.postValue(Event(""))
    }

    fun isLoggedIn(): Boolean {
        // Uses the same non-empty token rule as the activity's isLogin.
        return !TextUtils.isEmpty(UserDbHelper.getInstance().getCacheRecord().getToken())
    }

    override fun onCleared() {
        // The scope is cancelled before the ViewModel's own cleanup runs.
        scope.cancelAll()
        super.onCleared()
    }
}
