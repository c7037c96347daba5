/*
 * Receiver for named events with string key-value parameters; DebugHub exposes one as listener.
 */
package com.cytavel.adapter.compose.util

/**
 * 事件监听
 */
interface EventListener2 {

    fun send(name: String, params: HashMap<String, String>)

}
