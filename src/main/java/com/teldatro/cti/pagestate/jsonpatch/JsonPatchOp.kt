/*
 * One JSON Patch operation with the op names as constants; every parameter has a default, so a
 * no-argument constructor exists.
 */
package com.teldatro.cti.pagestate.jsonpatch

data class JsonPatchOp(val op: String = "", val path: String = "", val from: String? = null, val value: Any? = null) {
    companion object {
        const val PATCH_OP_ADD = "add"
        const val PATCH_OP_COPY = "copy"
        const val PATCH_OP_REMOVE = "remove"
        const val PATCH_OP_REPLACE = "replace"
        const val PATCH_OP_MOVE = "move"
    }
}
