/*
 * Serializable, all-nullable holder for a page view's category, page and extra business fields.
 */
package com.cytavel.userbundle.ubt.model.entity

import java.io.Serializable

data class PageViewEventInfo(
        val category: String? = null,
        val page: String? = null,
        val businessInfo: HashMap<String, String>? = null
) : Serializable
