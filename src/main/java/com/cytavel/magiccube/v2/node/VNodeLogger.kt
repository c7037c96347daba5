/*
 * Dumps a node subtree as JSON to Logger under the "VNode" tag. Each node becomes an object
 * holding its type, its scope index and scope data when present, and its children nested
 * recursively; a null node logs a fixed message instead.
 */
package com.cytavel.magiccube.v2.node

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.cytavel.publicbundle.logger.Logger

object VNodeLogger {
    private val TAG = "VNode"

    private fun buildJson(node: VNode): JSONObject {
        val json = JSONObject()
        json["a-type"] = node.type

        node.scopeData?.apply {
            json["c-index"] = this.scopeIndex
            // Maps and lists are wrapped as fastjson objects and arrays; other values are stored
            // as they are.
            json["d-scope-data"] = when (this.wholeData) {
                is Map<*, *> -> JSONObject(this.wholeData as Map<String, *>)
                is List<*> -> JSONArray(this.wholeData as List<*>)
                else -> this.wholeData
            }
        }
        for (child in node.children) {
            val childJson = buildJson(child)
            // The children array is created at the first child, so leaf nodes have no "z-children"
            // key.
            if (json["z-children"] == null) {
                json["z-children"] = JSONArray()
            }
            (json["z-children"] as JSONArray).add(childJson)
        }
        return json
    }

    fun log(node: VNode?) {
        if (node == null) {
            Logger.b(TAG, "VNode is NULL")
            return
        }
        val json = buildJson(node)
        Logger.b(TAG, json.toJSONString())
    }
}
