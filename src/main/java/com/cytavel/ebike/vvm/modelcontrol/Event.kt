package com.cytavel.ebike.vvm.modelcontrol

/**
 * A value that is consumed once: the first getContentIfNotHandled gives it, later calls give null.
 */
open class Event<out T>(private val content: T) {
    var hasBeenHandled = false
        private set

    fun getContentIfNotHandled(): T? {
        if (hasBeenHandled) return null
        hasBeenHandled = true
        return content
    }

    fun peekContent(): T = content
}
