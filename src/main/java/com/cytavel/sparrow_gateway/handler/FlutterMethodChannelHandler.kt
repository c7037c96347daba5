package com.cytavel.sparrow_gateway.handler

import android.app.Activity
import android.content.Context
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_gateway.entity.ServiceEntity
import com.cytavel.sparrow_gateway.exceptions.SparrowException
import com.cytavel.sparrow_gateway.props.CallbackStatus
import com.cytavel.sparrow_gateway.props.SparrowCallback
import com.cytavel.sparrow_gateway.reflections.FlutterServiceManager
import com.cytavel.sparrow_invocation.exception.SparrowExceptionService
import java.lang.reflect.InvocationTargetException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Performs a Sparrow call, "service.method": the service's @SparrowMethod of that name, else its
 * invocation's action, else (a SparrowExceptionService) its doIt, on the main thread. An unknown
 * service or method throws SparrowException(NOT_FOUND); a method that throws is reported to a
 * SparrowExceptionService and throws SparrowException(FAILURE).
 */
object FlutterMethodChannelHandler {

    @JvmStatic
    fun performAction(context: Context?, activity: Activity?, method: String?, params: Map<*, *>?, callback: SparrowCallback) {
        val serviceName = method.orEmpty().substringBefore('.')
        val action = method.orEmpty().substringAfter('.', "")
        val service = FlutterServiceManager.getService(serviceName)
            ?: throw SparrowException(CallbackStatus.NOT_FOUND, "no Sparrow service $serviceName")
        @Suppress("UNCHECKED_CAST")
        val entity = ServiceEntity(context?.applicationContext, activity, action, params as Map<String, Any>?, callback)
        val annotated = service.javaClass.methods.firstOrNull { it.getAnnotation(SparrowMethod::class.java)?.value == action }
        val invocation = if (annotated == null) FlutterServiceManager.getInvocation(serviceName) else null
        try {
            when {
                annotated != null -> annotated.invoke(service, entity)
                invocation != null -> invocation.invoke(service, action, entity)
                service is SparrowExceptionService -> GlobalScope.launch(Dispatchers.Main + service.exceptionHandler()) {
                    service.doIt(entity)?.let { callback.onCallback(it) }
                }
                else -> throw SparrowException(CallbackStatus.NOT_FOUND, "no Sparrow method $method")
            }
        } catch (e: InvocationTargetException) {
            val cause = e.targetException
            (service as? SparrowExceptionService)?.onException(cause.javaClass.name, cause.message.orEmpty())
            throw SparrowException(CallbackStatus.FAILURE, cause.message)
        }
    }
}
