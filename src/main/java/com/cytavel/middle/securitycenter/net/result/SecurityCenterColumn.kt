package com.cytavel.middle.securitycenter.net.result

import java.io.Serializable

/**
 * 安全栏目
 */
data class SecurityCenterColumn(
    var title: String? = "",
    var moreUrl: String? = "",
    var columnItems: List<ColumnItem>? = null,
    var moreFlag: Boolean = true
) : Serializable
