package com.cytavel.poi.data.business.commonaddr.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.poi.data.business.HLPHPOIApiModel

/**
 * 常用地址删除接口请求
 *
 */
@ActionValue("hitch.common.delAddress")
class DelAddressReq(
    var id: String
) : HLPHPOIApiModel() {

    // 类型，收藏地址=4
    var addressType: Int = 4
}
