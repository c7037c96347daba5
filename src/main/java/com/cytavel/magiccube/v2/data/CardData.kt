package com.cytavel.magiccube.v2.data

import com.cytavel.magiccube.v2.js.JsEngine
import com.cytavel.magiccube.v2.template.TemplateUtils

/**
 * The data a card binds: `${a.b[0].c}` bindings are looked up as paths in it, and assignments
 * write into it and into the card's script.
 */
open class CardData(value: Any?) {

    val data: Any? = value

    /** For a list item: the name its bindings use for it ("item"). */
    var itemPath: String? = null

    open val parentPath: String?
        get() = null

    fun getPath(): String? = itemPath

    /** The data path of a binding. */
    open fun resolve(s: String?): String {
        if (s.isNullOrBlank() || !TemplateUtils.isDataBinding(s)) return ""
        return TemplateUtils.asToken(s)
    }

    open fun getItemIndex(): Int = -1

    fun getDataMap(): Map<String, Any?>? {
        @Suppress("UNCHECKED_CAST")
        return data as? Map<String, Any?>
    }

    /** The value a binding names; a path the data lacks gives a value of null. */
    open fun lookup(template: String): SafeMap? {
        if (!TemplateUtils.isDataBinding(template)) return null
        val token = TemplateUtils.asToken(template)
        val own = getPath()
        // An item's bindings name it by its own path: those are read from the item itself.
        if (!own.isNullOrBlank() && (token == own || token.startsWith("$own."))) {
            return SafeMap(valueAt(data, token.removePrefix(own).removePrefix(".")))
        }
        return SafeMap(valueAt(data, resolve(template)))
    }

    /** Writes the value at the binding's path, and into the script's data. */
    open fun assign(engine: JsEngine, key: String, value: Any) {
        val path = resolve(key)
        if (path.isBlank()) return
        @Suppress("UNCHECKED_CAST")
        val map = data as? MutableMap<String, Any?> ?: return
        val parts = pathParts(path)
        if (parts.isEmpty()) return
        var current: Any? = map
        for (part in parts.dropLast(1)) {
            @Suppress("UNCHECKED_CAST")
            current = when (val node = current) {
                is MutableMap<*, *> -> (node as MutableMap<String, Any?>).getOrPut(part) { HashMap<String, Any?>() }
                is List<*> -> part.toIntOrNull()?.let { node.getOrNull(it) } ?: return
                else -> return
            }
        }
        val last = parts.last()
        @Suppress("UNCHECKED_CAST")
        when (val node = current) {
            is MutableMap<*, *> -> (node as MutableMap<String, Any?>)[last] = value
            is MutableList<*> -> {
                val i = last.toIntOrNull() ?: return
                if (i !in node.indices) return
                (node as MutableList<Any?>)[i] = value
            }
            else -> return
        }
        engine.setValue(path, value)
    }

    /** Merges the entries into the data. */
    fun updateFrom(dataset: Map<String, Any?>) {
        @Suppress("UNCHECKED_CAST")
        (data as? MutableMap<String, Any?>)?.putAll(dataset)
    }

    companion object {
        /** Walks "a.b[1].c" (or "a.b.1.c") through maps and lists. */
        fun valueAt(root: Any?, path: String): Any? {
            if (path.isBlank()) return root
            var current = root
            for (raw in pathParts(path)) {
                val node = current
                current = when (node) {
                    is Map<*, *> -> node[raw]
                    is List<*> -> raw.toIntOrNull()?.let { node.getOrNull(it) }
                    else -> return null
                }
            }
            return current
        }

        /** The keys and indexes of "a.b[1].c" (or "a.b.1.c"). */
        private fun pathParts(path: String): List<String> =
            path.replace("[", ".").replace("]", "").split('.').filter { it.isNotBlank() }
    }
}
