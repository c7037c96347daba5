package com.cytavel.advertbundle.splash.model.entity

/** One guide advert: mediaType 2 is a video (videoUrl), any other an image (highQualityImgUrl). */
class AdInfo {
    var contentId: String? = null
    var mediaType: Int = 0
    var videoUrl: String? = null
    var highQualityImgUrl: String? = null
}
