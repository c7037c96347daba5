/*
 * Holds the map keys that EventModel.toMap uses for a view's type and id.
 */
package com.cytavel.hb.web.hybridui.core

class HybridUiConstants {
    companion object {
        const val VIEW_TYPE_KEY = "viewType"
        const val VIEW_ID_KEY = "viewId"
    }
}
