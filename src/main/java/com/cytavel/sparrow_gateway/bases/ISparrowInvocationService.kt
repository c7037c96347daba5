package com.cytavel.sparrow_gateway.bases

import com.cytavel.sparrow_gateway.entity.ServiceEntity

/** Calls a service (targetObj, implementing the invocation's interface) for the action. */
interface ISparrowInvocationService {
    fun invoke(targetObj: Any?, action: String?, serviceEntity: ServiceEntity?)
}
