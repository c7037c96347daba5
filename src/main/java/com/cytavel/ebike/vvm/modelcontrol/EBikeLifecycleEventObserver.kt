/*
 * Observer that unwraps Event values and passes their content to the callback only the first time
 * it is taken, so a LiveData value that is delivered again does not repeat it.
 */
package com.cytavel.ebike.vvm.modelcontrol

import androidx.lifecycle.Observer

/**
 * 定义一次性消费的介面，data类型事件消息
 */
class EBikeLifecycleEventObserver<T>(private val onEventUnhandledContent: (T) -> Unit) : Observer<Event<T>> {
    override fun onChanged(value: Event<T>?) {
        dispatchEvent(value)
    }

    fun dispatchEvent(value: Event<T>?) {
        // A null event, or content that has already been handled, skips the callback without any
        // error.
        value?.getContentIfNotHandled()?.let(onEventUnhandledContent)
    }
}
