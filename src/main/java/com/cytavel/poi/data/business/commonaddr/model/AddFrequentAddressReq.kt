package com.cytavel.poi.data.business.commonaddr.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.poi.data.business.HLPHPOIApiModel
import com.cytavel.servicepoi.model.HLPHPOICommonAddress

/**
 * 地址修改接口请求
 *
 */
@ActionValue("hitch.common.addAddress")
class AddFrequentAddressReq(
    // 地址类型
    var addressType: Int? = null,
    // 地址id
    var id: String? = null,
    // 地址id列表
    var idList: List<String>? = null,
    // 地址信息
    var address: HLPHPOICommonAddress? = null
) : HLPHPOIApiModel()
