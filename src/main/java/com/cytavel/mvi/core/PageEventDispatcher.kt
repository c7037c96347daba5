/*
 * Each intent given to input is cast unchecked to T and passed, via overridable dispatchIntent, to
 * sendResult.
 */
package com.cytavel.mvi.core

open class PageEventDispatcher<T : UiIntent> : MviDispatcher() {
    protected open fun dispatchIntent(intent: T) {
        sendResult(intent)
    }

    @Suppress("UNCHECKED_CAST")
    override fun input(intent: Any?) {
        dispatchIntent(intent as T)
    }
}
