package com.cytavel.thirdpartyauth.module

/**
 * The implementation classes of a type listed in META-INF/services/<type name> resources (one
 * class name a line, # comments), loaded without being instantiated; a name that does not load is
 * skipped.
 */
object ThirdPartyServiceLoader {

    fun <T> load(type: Class<T>, classLoader: ClassLoader?): List<Class<*>> {
        val loader = classLoader ?: Thread.currentThread().contextClassLoader ?: return emptyList()
        val classes = LinkedHashSet<Class<*>>()
        for (url in loader.getResources("META-INF/services/" + type.name)) {
            url.openStream().bufferedReader().useLines { lines ->
                lines.map { it.substringBefore('#').trim() }.filter { it.isNotEmpty() }.forEach { name ->
                    try {
                        val clz = Class.forName(name, false, loader)
                        if (type.isAssignableFrom(clz)) classes.add(clz)
                    } catch (e: ClassNotFoundException) {
                        // listed but not in this build
                    }
                }
            }
        }
        return classes.toList()
    }
}
