/*
 * List row for the home or company slot. It holds the icon, label, address text and its colour.
 * commonAddressType is 1 for home and 2 for company, and its default is 0.
 */
package com.cytavel.poi.data.business.commonaddr.model

import com.cytavel.rentcar.R
import com.cytavel.servicepoi.model.HLPHPOICommonAddress

data class HomeCompanyAddressItem(
        // 图标
        var iconId: Int = 0,
        // 标签
        var label: String? = null,
        // 家地址或公司地址描述
        var address: String? = null,
        // 地址描述颜色
        var addressTextColor: Int = R.color.poi_color_242629,
        // 是否显示更多操作
        var showMoreAction: Boolean = true,
        // 地址设置类型。1家,2公司
        var commonAddressType: Int = 0,
        var originModel: HLPHPOICommonAddress? = null
) : CommonAddressRvEntity() {

    /**
     * Always reports ITEM_TYPE_ADDRESS_HOME_COMPANY, value 1.
     */
    override fun getItemType() = ITEM_TYPE_ADDRESS_HOME_COMPANY
}
