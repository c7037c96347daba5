package com.cytavel.thirdpartypay.module

import com.cytavel.cuqppay.CUQPSignPlatform
import com.cytavel.payannotation.annotation.ThirdPartyPayService
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader

/**
 * Registry of the pay and sign platform classes: the pay platforms the generated HLPlatformServiceInit
 * puts in the platform's service loader under ThirdPartyPayService, the sign platforms annotated
 * ThirdPartySignService (no generated init in the tree lists them: CUQPSignPlatform, "CUQP_SIGN", which
 * SignTypeKeyMapper names). load() gives the classes of a base type.
 */
object ThirdPartyPayServiceLoader {
    private val classes = listOf<Class<*>>(CUQPSignPlatform::class.java)

    @JvmStatic
    fun load(type: Class<*>, classLoader: ClassLoader?): Iterable<Class<*>> {
        val generated = HLPlatformServiceLoader<Any>()
            .getSourceWithHLServiceLoader(type, ThirdPartyPayService::class.java, "name").values
        return (classes.filter { type.isAssignableFrom(it) } + generated).distinct()
    }
}
