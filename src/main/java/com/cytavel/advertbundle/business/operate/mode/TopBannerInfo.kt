/*
 * Describes a top banner with the same three extra fields as RideOverInfo, kept as a separate
 * type.
 */
package com.cytavel.advertbundle.business.operate.mode

import java.io.Serializable

/**
 * Two banners with matching iconId, posPicUrl and canClose compare equal even when inherited guid
 * or url differ.
 */
data class TopBannerInfo(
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
