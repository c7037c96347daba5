package com.cytavel.mvi.core

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel

/**
 * A page-wide event bus kept as a view model (one per activity, shared by its fragments): what is
 * put in with [input] is handed to every observer that is listening at that moment.
 */
open class MviDispatcher : ViewModel() {

    private val result = UnPeekLiveData<Any?>()

    open fun input(intent: Any?) {
        sendResult(intent)
    }

    protected fun sendResult(intent: Any?) {
        result.setValue(intent)
    }

    /** Observes only what is sent after this call (no replay of the last value). */
    fun outputNoSticky(owner: LifecycleOwner, observer: Observer<Any?>) {
        result.observe(owner, observer)
    }
}
