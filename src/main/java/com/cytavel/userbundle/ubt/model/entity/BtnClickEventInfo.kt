/*
 * Serializable, all-nullable holder for a button click's category, page, button name and extra
 * business fields.
 */
package com.cytavel.userbundle.ubt.model.entity

import java.io.Serializable

data class BtnClickEventInfo(
        val categoryID: String? = null,
        val pageID: String? = null,
        val buttonName: String? = null,
        val businessInfo: HashMap<String, String>? = null
) : Serializable
