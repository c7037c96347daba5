/*
 * Mutable text overrides and a top image for the update and Wi-Fi prompts. Every text starts null,
 * and the image starts at the bundled update drawable.
 */
package com.cytavel.versionupdate.init.config

import com.cytavel.rentcar.R

class DefaultTextConfig {
    var updateTitleText: String? = null
    var installUpdateText: String? = null
    var updateText: String? = null
    var topImgResId: Int = R.drawable.user_version_update
    var wifiTipsTitleText: String? = null
    var wifiTipsContentText: String? = null
    var wifiTipsConfirmBtnText: String? = null
    var wifiTipsCancelBtnText: String? = null
}
