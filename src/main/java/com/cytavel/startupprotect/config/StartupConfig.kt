package com.cytavel.startupprotect.config

/**
 * Switches that startup protection can turn off: a switch is a named node (root, then child by
 * name) with a protect strategy; while the strategy protects (the app is in safe mode after
 * startup crashes) the switch reads its safe value, else its value.
 */
object StartupConfig {

    class Node internal constructor(val path: String, val strategy: ProtectStrategy?)

    fun root(): Node = Node("", null)

    fun child(parent: Node, name: String): Node =
        Node(if (parent.path.isEmpty()) name else "${parent.path}/$name", parent.strategy)

    fun withStrategy(node: Node, strategy: ProtectStrategy): Node = Node(node.path, strategy)

    fun getBoolean(node: Node, value: Boolean, safeValue: Boolean): Boolean? =
        if (node.strategy?.isProtected() == true) safeValue else value
}
