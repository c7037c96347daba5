/*
 * Adds an ad type and icon text to the shared operation-icon fields.
 */
package com.cytavel.advertbundle.business.operate.mode

import java.io.Serializable

/**
 * Data-class equality and copy use only adType, iconDesc and icon.
 */
data class LBSInfo(
    var adType: Int = 0,
    var iconDesc: String? = null,
    /**
     * 图标url
     */
    var icon: String? = null
) : OperationIcon(), Serializable
