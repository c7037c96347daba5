/*
 * Serializable set of three integer codes, each defaulting to zero.
 */
package com.cytavel.unpaid.model.entity

import java.io.Serializable

data class ExtendBean(
    var freeTagStatus: Int = 0,
    var freeChargeSource: Int = 0,
    // 辅助小标签
    var uiTag: Int = 0,
) : Serializable
