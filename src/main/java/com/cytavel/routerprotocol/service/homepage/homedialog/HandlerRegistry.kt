/*
 * Process-wide map from popup type to interceptor, and the last source that findHandler consults.
 */
package com.cytavel.routerprotocol.service.homepage.homedialog

object HandlerRegistry {
    private val handlers: HashMap<String, PopupInterceptor> = HashMap()

    fun find(type: String?): PopupInterceptor? {
        return if (type.isNullOrEmpty()) null else handlers[type]
    }

    fun clear() {
        handlers.clear()
    }

    fun register(type: String?, handler: PopupInterceptor) {
        // Null, empty or already registered types are ignored, so the first handler registered
        // wins.
        if (type.isNullOrEmpty() || handlers.containsKey(type)) return
        handlers[type] = handler
    }
}
