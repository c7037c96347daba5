/*
 * Coroutine scope on the main dispatcher backed by a SupervisorJob, so one child's failure leaves
 * its siblings running, and cancelScope cancels every coroutine in it.
 */
package com.cytavel.library.lego.engine.support

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

/**
 * 作用域持有
 */
class ScopeHolder(job: Job? = null) : CoroutineScope {

    /**
     * When a parent job is given, cancelling that parent also cancels this scope.
     */
    private val scope: Job = if (job == null) SupervisorJob() else SupervisorJob(job)

    fun cancelScope() {
        scope.cancel()
    }

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + scope
}
