package com.cytavel.sparrow_invocation.exception

import com.cytavel.sparrow_gateway.entity.ServiceEntity
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * A Sparrow service that takes the calls none of its @SparrowMethod methods names ([doIt], run
 * in a coroutine with [exceptionHandler]; an answer other than null is the call's answer) and is
 * told of the exceptions its calls meet ([onException]).
 */
interface SparrowExceptionService {
    suspend fun doIt(serviceEntity: ServiceEntity): Any? = null

    fun exceptionHandler(): CoroutineExceptionHandler =
        CoroutineExceptionHandler { _, e -> onException(e.javaClass.name, e.message.orEmpty()) }

    fun onException(name: String, message: String) {}
}
