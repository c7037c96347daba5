package com.cytavel.advertbundle.splash.model.entity

/** The splash advert config: the guide adverts whose media are cached for the splash. */
class AdvertBean {
    var guideInfo: ArrayList<AdInfo>? = null
}
