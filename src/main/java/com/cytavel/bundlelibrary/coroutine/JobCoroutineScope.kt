/*
 * Coroutine scope that runs on the main dispatcher under its own SupervisorJob, optionally as a
 * child of a given Job, so one child's failure does not cancel its siblings. cancelJob ends the
 * scope permanently, while cancelChildren stops the running work and leaves the scope usable.
 */
package com.cytavel.bundlelibrary.coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlin.coroutines.CoroutineContext

class JobCoroutineScope @JvmOverloads constructor(
    parent: Job? = null
) : CoroutineScope {

    private val job = if (parent == null) {
        SupervisorJob()
    } else SupervisorJob(parent)

    fun cancelJob() = job.cancel()

    fun cancelChildren() = job.cancelChildren()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job
}
