package com.cytavel.advertbundle.ads.homepage.giftcard.model.entity

import java.io.Serializable

/**
 * The new-user gift package of the home page (activity.app.homepage.queryPackage): its activity,
 * whether the user has claimed it, and the awards it holds.
 */
data class NewGiftInfoBean(
    var activityCode: String? = null,
    var activityName: String? = null,
    var componentKey: String? = null,
    var subTitle: String? = null,
    var prizeReceived: Boolean = false,
    var prizeDetailUrl: String? = null,
    var awardList: MutableList<NewAwardBean>? = null
) : Serializable
