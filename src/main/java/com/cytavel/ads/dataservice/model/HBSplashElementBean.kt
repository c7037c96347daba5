package com.cytavel.ads.dataservice.model

/** What the app's splash page shows: the splash ad position, the logo, and whether the bottom bar shows at once. */
class HBSplashElementBean {
    var adUnitId: String? = null
    var logoImage: Int = 0
    var defaultShowBottomView: Boolean = false
}
