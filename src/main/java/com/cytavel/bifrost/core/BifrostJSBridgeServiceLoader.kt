package com.cytavel.bifrost.core

/**
 * The classes of a base type that the app declares in META-INF/services/<base type name> (one class
 * name a line, # comments), loaded without being created. A listed name that is not in this build,
 * or is not of the base type, is passed over.
 */
object BifrostJSBridgeServiceLoader {

    @Suppress("UNCHECKED_CAST")
    fun <T> load(type: Class<T>, classLoader: ClassLoader?): List<Class<T>> {
        val loader = classLoader ?: Thread.currentThread().contextClassLoader ?: return emptyList()
        val classes = LinkedHashSet<Class<T>>()
        for (url in loader.getResources("META-INF/services/" + type.name)) {
            url.openStream().bufferedReader().useLines { lines ->
                lines.map { it.substringBefore('#').trim() }.filter { it.isNotEmpty() }.forEach { name ->
                    try {
                        val clz = Class.forName(name, false, loader)
                        if (type.isAssignableFrom(clz)) classes.add(clz as Class<T>)
                    } catch (e: ClassNotFoundException) {
                        // listed but not in this build
                    }
                }
            }
        }
        return classes.toList()
    }
}
