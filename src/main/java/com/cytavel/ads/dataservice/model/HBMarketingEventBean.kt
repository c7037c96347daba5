package com.cytavel.ads.dataservice.model

/** What the home header is told about the marketing area: shown or not, its colour and height. */
class HBMarketingEventBean {
    var eventName: String? = null
    var withPromotion: Boolean = false
    var topColor: String? = null
    var viewHeight: Int = 0
}
