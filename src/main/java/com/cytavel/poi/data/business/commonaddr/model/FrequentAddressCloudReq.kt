/*
 * Request that reads or changes whether home and company addresses are uploaded to the cloud.
 * requestType picks the mode, and isUploadAddress carries the new value when updating.
 */
package com.cytavel.poi.data.business.commonaddr.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.poi.data.business.HLPHPOIApiModel

/**
 * 常用地址 - 云同步信息请求
 *
 */
@ActionValue("hitch.biz.addressSynchronize")
class FrequentAddressCloudReq(
    // 请求类型：1请求，2更新
    var requestType: Int = REQUEST_TYPE_QUERY,
    // 是否上传家和公司地址到云端设置
    @get:JvmName("getIsUploadAddress")
    @set:JvmName("setIsUploadAddress")
    var isUploadAddress: Boolean? = null
) : HLPHPOIApiModel() {

    /**
     * The constructor defaults to query, so an instance built with no arguments only reads.
     */
    companion object {
        const val REQUEST_TYPE_QUERY = 1
        const val REQUEST_TYPE_UPDATE = 2
    }
}
