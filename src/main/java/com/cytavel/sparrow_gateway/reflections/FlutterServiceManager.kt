package com.cytavel.sparrow_gateway.reflections

import android.app.Application
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader
import com.cytavel.sparrow_annotation.SparrowInvocationService
import com.cytavel.sparrow_annotation.SparrowPlatformView
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.cytavel.sparrow_gateway.bases.ISparrowInvocationService
import java.util.concurrent.ConcurrentHashMap

/**
 * The Sparrow services the program registers (HLPlatformServiceLoader, by their annotations),
 * one instance each, made on first use.
 */
object FlutterServiceManager {
    private val services = ConcurrentHashMap<String, BaseSparrowService>()

    /** The service of the name (its @SparrowService value), or null. */
    @JvmStatic
    fun getService(name: String): BaseSparrowService? {
        services[name]?.let { return it }
        val type = HLPlatformServiceLoader<BaseSparrowService>()
            .getSourceWithHLServiceLoader(BaseSparrowService::class.java, SparrowService::class.java, "value")[name]
            ?: return null
        return services.getOrPut(name) {
            type.newInstance().also { service ->
                (HLPlatformServiceLoader.getContext() as? Application)?.let { service.application = it }
            }
        }
    }

    /** The invocation of the service name (its @SparrowInvocationService value), or null. */
    @JvmStatic
    fun getInvocation(name: String): ISparrowInvocationService? =
        HLPlatformServiceLoader<ISparrowInvocationService>()
            .getSourceWithHLServiceLoader(ISparrowInvocationService::class.java, SparrowInvocationService::class.java, "value")[name]
            ?.newInstance()

    /** The registered native view classes of the type ([name] "": all of them, else the one of that view type). */
    @JvmStatic
    fun <T> getOtherService(name: String, type: Class<T>): Iterator<Class<T>> {
        val views = HLPlatformServiceLoader<T>().getSourceWithHLServiceLoader(type, SparrowPlatformView::class.java, "value")
        return (if (name.isEmpty()) views.values else listOfNotNull(views[name])).iterator()
    }
}
