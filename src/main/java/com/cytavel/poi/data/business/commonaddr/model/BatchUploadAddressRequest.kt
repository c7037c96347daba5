/*
 * Request that uploads the home, company and favourite addresses in one call. The required
 * addressTypeList picks which groups sync, as strings of the types 1, 2 and 4.
 */
package com.cytavel.poi.data.business.commonaddr.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.poi.data.business.HLPHPOIApiModel
import com.cytavel.servicepoi.model.HLPHPOICommonAddress

/**
 * Other addresses are nullable, so types left out of addressTypeList need no value.
 */
@ActionValue("hitch.common.addressAgg")
class BatchUploadAddressRequest(
        // 家地址
        var homeAddress: HLPHPOICommonAddress? = null,
        // 公司地址
        var companyAddress: HLPHPOICommonAddress? = null,
        // 收藏地址列表
        var collectionAddress: List<HLPHPOICommonAddress>? = null,
        // 需要同步的地址类型
        // 如果只同步收藏，则填[4]
        // 如果收藏和家、公司都同步，则填[4,1,2]
        var addressTypeList: List<String>
) : HLPHPOIApiModel()
