/*
 * Advert data for the map position: an ad type and an optional direct icon url.
 */
package com.cytavel.advertbundle.operationpos.posfactory.main.lbs.model.entity

import com.cytavel.advertbundle.business.operate.mode.OperationIcon

data class LbsBean(
    var adType: Int = 0,
    var icon: String? = null
) : OperationIcon()
