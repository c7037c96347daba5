package com.cytavel.jsonpatch

import org.codehaus.jackson.JsonNode
import org.codehaus.jackson.node.ArrayNode
import org.codehaus.jackson.node.ObjectNode
import java.util.EnumSet

/**
 * Applies a JSON Patch (RFC 6902: an array of add, remove, replace, move and copy operations, each
 * with a JSON Pointer path) to a copy of a document, which it returns; the source is left as it
 * was. A path that does not hold throws JsonPatchApplicationException.
 */
object JsonPatch {

    class JsonPatchApplicationException(message: String) : RuntimeException(message)

    @JvmStatic
    fun applyPatch(patch: JsonNode, source: JsonNode, flags: EnumSet<CompatibilityFlags>): JsonNode {
        if (!patch.isArray) {
            throw JsonPatchApplicationException("a patch is an array of operations")
        }
        var document: JsonNode = copy(source)
        for (operation in patch) {
            val op = operation.path("op").textValue
            val path = pointer(operation.path("path").textValue ?: throw JsonPatchApplicationException("no path"))
            document = when (op) {
                "add" -> add(document, path, copy(value(operation)))
                "remove" -> remove(document, path).first
                "replace" -> add(remove(document, path).first, path, copy(value(operation)))
                "move" -> {
                    val taken = remove(document, pointer(from(operation)))
                    add(taken.first, path, taken.second)
                }
                "copy" -> add(document, path, copy(get(document, pointer(from(operation)))))
                else -> throw JsonPatchApplicationException("unknown op $op")
            }
        }
        return document
    }

    private fun copy(node: JsonNode): JsonNode =
        if (node.isContainerNode) org.codehaus.jackson.map.ObjectMapper().readTree(node.toString()) else node

    private fun value(operation: JsonNode): JsonNode =
        operation.get("value") ?: throw JsonPatchApplicationException("no value")

    private fun from(operation: JsonNode): String =
        operation.path("from").textValue ?: throw JsonPatchApplicationException("no from")

    /** The pointer's tokens, "~1" read as "/" and "~0" as "~". */
    private fun pointer(path: String): List<String> {
        if (path.isEmpty()) {
            return emptyList()
        }
        if (!path.startsWith("/")) {
            throw JsonPatchApplicationException("bad path $path")
        }
        return path.substring(1).split("/").map { it.replace("~1", "/").replace("~0", "~") }
    }

    private fun get(document: JsonNode, path: List<String>): JsonNode {
        var node = document
        for (token in path) {
            node = when {
                node.isObject -> node.get(token)
                node.isArray -> token.toIntOrNull()?.let { node.get(it) }
                else -> null
            } ?: throw JsonPatchApplicationException("no value at /${path.joinToString("/")}")
        }
        return node
    }

    private fun add(document: JsonNode, path: List<String>, value: JsonNode): JsonNode {
        if (path.isEmpty()) {
            return value
        }
        val parent = get(document, path.dropLast(1))
        val token = path.last()
        when (parent) {
            is ObjectNode -> parent.put(token, value)
            is ArrayNode -> {
                val index = if (token == "-") parent.size() else token.toIntOrNull()
                if (index == null || index < 0 || index > parent.size()) {
                    throw JsonPatchApplicationException("bad index $token")
                }
                parent.insert(index, value)
            }
            else -> throw JsonPatchApplicationException("no container at $token")
        }
        return document
    }

    /** The document without the value at the path, and that value. */
    private fun remove(document: JsonNode, path: List<String>): Pair<JsonNode, JsonNode> {
        val removed = get(document, path)
        if (path.isEmpty()) {
            return Pair(org.codehaus.jackson.node.NullNode.instance, removed)
        }
        when (val parent = get(document, path.dropLast(1))) {
            is ObjectNode -> parent.remove(path.last())
            is ArrayNode -> parent.remove(path.last().toInt())
        }
        return Pair(document, removed)
    }
}
