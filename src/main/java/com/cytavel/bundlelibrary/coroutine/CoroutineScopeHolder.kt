package com.cytavel.bundlelibrary.coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelChildren
import kotlin.coroutines.CoroutineContext

/**
 * A screen's or view's own coroutine scope on the main thread: launch work in it, destroy() cancels
 * all of it when its owner goes away.
 */
class CoroutineScopeHolder : CoroutineScope {
    private val scope = JobCoroutineScope()

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    fun destroy() = scope.cancelJob()

    /** Cancels the work launched so far; the scope takes new work. */
    fun cancelAll() = coroutineContext.cancelChildren()
}
