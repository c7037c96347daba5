/*
 * Callback that receives a named event and an optional parameter map.
 */
package com.cytavel.taskcenter.loader.listener

@Suppress("KDocMissingDocumentation")
interface DslEventListener {
    fun onDslEvent(eventName: String, params: Map<*, *>?)
}
