/*
 * Holds the search box hint and typed text; toMap sends a null search text as an empty string.
 */
package com.cytavel.middle.poi_bundle.search.model

class PoiInputInfo(var hintString: String, var searchString: String?) {

    fun toMap(): Map<String, Any?> {
        return HashMap<String, Any?>().apply {
            this["hintString"] = hintString
            this["searchString"] = searchString ?: ""
        }
    }
}
