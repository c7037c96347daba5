package com.cytavel.ads.library_ads_base.constants

import com.cytavel.ads.library_ads_base.AdsBaseInstaller

/** The ads base library's settings, as installed by AdsBaseInstaller. */
object AdsBaseConfig {
    private var installer: AdsBaseInstaller? = null

    fun setConfig(installer: AdsBaseInstaller) {
        this.installer = installer
    }

    fun debugble(): Boolean = installer?.hasDebug ?: false
}
