package com.cytavel.jsonpatch

import com.fasterxml.jackson.databind.ObjectMapper
import org.codehaus.jackson.JsonNode
import java.util.EnumSet

/**
 * JSON Patch (RFC 6902) for the app's Jackson 1 nodes: hands on to the served zjsonpatch, which
 * works on Jackson 2 nodes, through the documents' text. Returns the patched copy; the source is
 * left as it was. A path that does not hold throws zjsonpatch's JsonPatchApplicationException.
 */
object JsonPatch {

    private val jackson2 = ObjectMapper()
    private val jackson1 = org.codehaus.jackson.map.ObjectMapper()

    @JvmStatic
    fun applyPatch(patch: JsonNode, source: JsonNode, flags: EnumSet<CompatibilityFlags>): JsonNode {
        val patched = com.flipkart.zjsonpatch.JsonPatch.apply(
            jackson2.readTree(patch.toString()), jackson2.readTree(source.toString()), flags
        )
        return jackson1.readTree(patched.toString())
    }
}
