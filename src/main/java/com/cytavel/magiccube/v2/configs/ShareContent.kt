package com.cytavel.magiccube.v2.configs

import android.graphics.Bitmap

/**
 * What a card shares: the platform ("1", "2" ... as the card names it; "5" saves to the gallery),
 * texts, link, image and mini program.
 */
class ShareContent {
    var shareType: String? = null
    var mediaType: String? = null
    var title: String? = null
    var desc: String? = null
    var content: String? = null
    var shareUrl: String? = null
    var shareImageUrl: String? = null
    var bitmap: Bitmap? = null
    var miniProgramUserName: String? = null
    var miniProgramPath: String? = null
    private var miniType: Int = 0

    /** The platform to share to: the card's shareType. */
    val platform: String?
        get() = shareType

    /** The media type the share takes ("2": an image): the card's mediaType. */
    val channelType: String?
        get() = mediaType

    val shareImageBtmp: Bitmap?
        get() = bitmap

    val miniProgramType: Int
        get() = miniType

    fun setMiniProgramType(type: Int) {
        miniType = type
    }
}
