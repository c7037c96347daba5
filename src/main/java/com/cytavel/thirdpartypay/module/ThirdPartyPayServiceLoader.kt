package com.cytavel.thirdpartypay.module

import com.cytavel.cuqppay.CUQPSignPlatform
import com.cytavel.payannotation.annotation.ThirdPartyPayService
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader

/**
 * Registry of the pay and sign platform classes: the pay platforms the generated HLPlatformServiceInit
 * puts in the platform's service loader under ThirdPartyPayService, the sign platforms annotated
 * ThirdPartySignService (no generated init in the tree lists them: CUQPSignPlatform, "CUQP_SIGN", which
 * SignTypeKeyMapper names), and any registered here. load() gives the classes of a base type.
 */
object ThirdPartyPayServiceLoader {
    private val classes = LinkedHashSet<Class<*>>(listOf(CUQPSignPlatform::class.java))

    @JvmStatic
    fun register(clazz: Class<*>) {
        synchronized(classes) { classes.add(clazz) }
    }

    @JvmStatic
    fun load(type: Class<*>, classLoader: ClassLoader?): Iterable<Class<*>> {
        val generated = HLPlatformServiceLoader<Any>()
            .getSourceWithHLServiceLoader(type, ThirdPartyPayService::class.java, "name").values
        return synchronized(classes) { (classes.filter { type.isAssignableFrom(it) } + generated).distinct() }
    }
}
