/*
 * Feedback category option: name, type code, selection flag and optional common-question list.
 */
package com.cytavel.userbundle.business.feedback.model.entity

import java.util.ArrayList

data class BizEntity(
    var name: String = "",
    var type: Int = -1,
    var select: Boolean = false,
    var commonType: ArrayList<String>? = null//常见问题
)
