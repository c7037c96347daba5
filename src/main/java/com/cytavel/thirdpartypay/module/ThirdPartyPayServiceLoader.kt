package com.cytavel.thirdpartypay.module

/**
 * Registry of the platform classes the app registers at start (the generated service init puts
 * each annotated pay and sign platform here). load() gives the registered classes of a base type.
 */
object ThirdPartyPayServiceLoader {
    private val classes = LinkedHashSet<Class<*>>()

    @JvmStatic
    fun register(clazz: Class<*>) {
        synchronized(classes) { classes.add(clazz) }
    }

    @JvmStatic
    fun load(type: Class<*>, classLoader: ClassLoader?): Iterable<Class<*>> {
        return synchronized(classes) { classes.filter { type.isAssignableFrom(it) } }
    }
}
