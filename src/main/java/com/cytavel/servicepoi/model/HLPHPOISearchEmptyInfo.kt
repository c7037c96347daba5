/*
 * Texts for an empty search result; not Serializable, unlike the others.
 */
package com.cytavel.servicepoi.model

data class HLPHPOISearchEmptyInfo(
    val emptyContent: String? = null,
    val buttonContent: String? = null,
)
