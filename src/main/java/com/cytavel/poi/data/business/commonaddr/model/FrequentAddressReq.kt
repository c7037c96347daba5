package com.cytavel.poi.data.business.commonaddr.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.poi.data.business.HLPHPOIApiModel

/**
 * 常用地址列表请求
 *
 */
@ActionValue("hitch.common.addressList")
class FrequentAddressReq(
    // 类型 4: 收藏地址列表
    var addressType: Int = 4
) : HLPHPOIApiModel()
