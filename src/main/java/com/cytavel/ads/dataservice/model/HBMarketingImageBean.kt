package com.cytavel.ads.dataservice.model

/** One picture of the home marketing header: its file (Lottie or image), its ad and its colours. */
class HBMarketingImageBean {
    var path: String? = null
    var lottieType: Boolean = false
    var adm: HBAdSourcesBean? = null
    var headImage: String? = null
    var topColor: String? = null
}
