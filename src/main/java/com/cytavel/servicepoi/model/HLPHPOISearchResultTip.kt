/*
 * Display tip for search results; both colors default to hex strings.
 */
package com.cytavel.servicepoi.model

data class HLPHPOISearchResultTip(
    val logo: String? = null, // 链接
    val text: String? = null,
    val textColor: String = "#e68a00",
    val backgroundColor: String = "#fff7e6"
)
