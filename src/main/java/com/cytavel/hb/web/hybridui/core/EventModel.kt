/*
 * Holds one native view's event data and turns it into a string map.
 */
package com.cytavel.hb.web.hybridui.core

data class EventModel(
    val viewId: String,
    val viewType: String,
    val errorMsg: String? = null,
    val rect: String? = null
) {
    /**
     * The view type and id are always put; errorMsg and rect are added only when non-null, so the
     * map has two to four entries.
     */
    fun toMap() = hashMapOf<String, String>().apply {
        put(HybridUiConstants.VIEW_TYPE_KEY, viewType)
        put(HybridUiConstants.VIEW_ID_KEY, viewId)
        errorMsg?.let {
            put("errorMsg", it)
        }
        rect?.let {
            put("rect", rect)
        }
    }
}
