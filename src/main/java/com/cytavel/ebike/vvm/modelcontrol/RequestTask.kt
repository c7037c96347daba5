package com.cytavel.ebike.vvm.modelcontrol

import androidx.lifecycle.MutableLiveData
import com.cytavel.networking.http.core.HiResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * One request of a model control (BaseEBikeModelControl.fastRequest), run in its scope and reported
 * into its LiveData as the host screens read them: loading text on errorData while it runs (empty
 * text hides it), a failure's message on messageData when errors are shown, true on loadingData when
 * the server answers that the user is not logged in (the host opens the login).
 */
class RequestTask<T> private constructor(private val builder: Builder<T>) {

    fun execute() {
        val scope = builder.scope ?: return
        val request = builder.request ?: return
        scope.launch {
            if (builder.showLoading) {
                builder.errorData?.postValue(Event(builder.loadingMessage ?: "加载中"))
            }
            val response = try {
                request()
            } catch (e: Exception) {
                HiResponse<T?>(-1, e.message ?: "", null).apply { isException = true }
            }
            if (builder.showLoading) {
                builder.errorData?.postValue(Event(""))
            }
            when {
                response.isSuccess -> {
                    @Suppress("UNCHECKED_CAST")
                    builder.onSuccess?.invoke(response.data as T)
                }
                response.isTokenError -> builder.loadingData?.postValue(true)
                else -> {
                    if (builder.showError && !response.msg.isNullOrEmpty()) {
                        builder.messageData?.postValue(Event(response.msg))
                    }
                    builder.onFailure?.invoke(response)
                }
            }
        }
    }

    class Builder<T> {
        internal var scope: CoroutineScope? = null
        internal var errorData: MutableLiveData<Event<String>>? = null
        internal var messageData: MutableLiveData<Event<String>>? = null
        internal var loadingData: MutableLiveData<Boolean>? = null
        internal var request: (suspend () -> HiResponse<T?>)? = null
        internal var onSuccess: ((T) -> Unit)? = null
        internal var onFailure: ((HiResponse<T?>) -> Unit)? = null
        internal var showLoading = true
        internal var showError = false
        internal var loadingMessage: String? = null

        fun scope(scope: CoroutineScope) = apply { this.scope = scope }

        fun errorData(data: MutableLiveData<Event<String>>) = apply { errorData = data }

        fun messageData(data: MutableLiveData<Event<String>>) = apply { messageData = data }

        fun loadingData(data: MutableLiveData<Boolean>) = apply { loadingData = data }

        fun request(block: suspend () -> HiResponse<T?>) = apply { request = block }

        fun onSuccess(callback: ((T) -> Unit)?) = apply { onSuccess = callback }

        fun onFailure(callback: ((HiResponse<T?>) -> Unit)?) = apply { onFailure = callback }

        fun showLoading(show: Boolean) = apply { showLoading = show }

        fun showError(show: Boolean) = apply { showError = show }

        fun loadingMessage(message: String?) = apply { loadingMessage = message }

        fun build() = RequestTask(this)
    }
}
