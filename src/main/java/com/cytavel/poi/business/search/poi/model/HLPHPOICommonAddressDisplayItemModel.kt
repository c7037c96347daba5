/*
 * Display data for one common-address entry: a type code defaulting to 4, an optional Int logo,
 * labels and an address.
 */
package com.cytavel.poi.business.search.poi.model

import com.cytavel.servicepoi.model.HLPHPOICommonAddress

data class HLPHPOICommonAddressDisplayItemModel(
    var type: Int = 4,
    var logo: Int? = null,
    var typeText: String? = null,
    var hint: String? = null,
    var commonAddress: HLPHPOICommonAddress? = null
)
