/*
 * Flags returned for address sync, parsed by Jackson, which skips unknown JSON fields.
 */
package com.cytavel.poi.data.business.commonaddr.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 灰度信息
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class FrequentAddressGreyResult(
    var isUploadAddress: Boolean = false,
    // 是否显示同步开关
    var showSynchronize: Boolean = false
) {

    /**
     * Adds a getIsUploadAddress accessor next to Kotlin's generated isUploadAddress getter.
     */
    fun getIsUploadAddress(): Boolean = isUploadAddress
}
