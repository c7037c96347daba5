/*
 * Describes a ride-over entry with a position id, picture url and closable flag on top of the
 * shared icon fields.
 */
package com.cytavel.advertbundle.business.operate.mode

import java.io.Serializable

/**
 * Equality, hashCode and copy consider only iconId, posPicUrl and canClose.
 */
data class RideOverInfo (
    /**
     * 位置id
     */
    var iconId: Int = 0,
    /**
     * 图片url
     */
    var posPicUrl: String? = null,
    /**
     * 是否可以关闭
     */
    var canClose: Boolean = false
) : OperationIcon(), Serializable
