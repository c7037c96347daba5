/*
 * List row for one favourite address. address is its display text, and originModel can carry the
 * full HLPHPOICommonAddress record.
 */
package com.cytavel.poi.data.business.commonaddr.model

import com.cytavel.servicepoi.model.HLPHPOICommonAddress

class CommonAddressItem(
        // 收藏地址描述
        var address: String? = null
) : CommonAddressRvEntity() {

    var originModel: HLPHPOICommonAddress? = null

    override fun getItemType() = ITEM_TYPE_ADDRESS_COMMON
}
