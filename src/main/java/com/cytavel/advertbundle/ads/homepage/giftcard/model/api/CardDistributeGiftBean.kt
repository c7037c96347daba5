/*
 * Serializable holder for an activity code, component key, city code and mobile, all nullable.
 */
package com.cytavel.advertbundle.ads.homepage.giftcard.model.api

import java.io.Serializable

data class CardDistributeGiftBean(
    var activityCode: String? = null,
    var componentKey: String? = null,
    var cityCode: String? = null,
    var mobile: String? = null
) : Serializable {
}
