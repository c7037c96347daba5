/*
 * Holds scan-skin image URLs, each defaulting to empty, plus two flags set through the
 * constructor.
 */
package com.cytavel.platform.scan.v2.skin.model

class SkinEntity(var displayNewSkin: Boolean = true, var abNew: Boolean = false) {
    var scanSkinInputUrl: String? = ""
    var scanSkinLightOffUrl: String? = ""
    var scanSkinLightOnUrl: String? = ""
    var scanSkinImg: String? = ""
    var scanSkinGuideImg: String? = ""
}
