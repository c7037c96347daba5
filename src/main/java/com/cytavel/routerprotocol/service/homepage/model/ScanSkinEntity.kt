package com.cytavel.routerprotocol.service.homepage.model

/**
 * The scan page's skin as a ScanSkinProvider gives it: the cover picture, its guide, and the icons of
 * the code-input and torch buttons. ScanCoverView copies each field into its own skin.
 */
class ScanSkinEntity {
    var scanSkinInputUrl: String? = null
    var scanSkinLightOffUrl: String? = null
    var scanSkinLightOnUrl: String? = null
    var scanSkinImg: String? = null
    var scanSkinGuideImg: String? = null
}
