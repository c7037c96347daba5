/*
 * Gathers base SDK settings (debug flag, log tag, application) through a builder and publishes
 * them by handing the installer to AdsBaseConfig on install(). Call build() with the Application
 * first, then install().
 */
package com.cytavel.ads.library_ads_base

import android.app.Application
import com.cytavel.ads.library_ads_base.constants.AdsBaseConfig

class AdsBaseInstaller private constructor(builder: Builder) {
    internal var hasDebug = builder.hasDebug
    internal var tag = builder.tag
    internal var application = builder.application

    fun install() {
        AdsBaseConfig.setConfig(this)
    }

    class Builder {
        internal var hasDebug = false
        internal var tag = "HBAndroidMobileAds"

        /**
         * Assigned only in build(), so it is set before the installer constructor reads it.
         */
        internal lateinit var application: Application

        fun setDebug(debug: Boolean): Builder {
            hasDebug = debug
            return this
        }


        fun setTag(tag: String): Builder {
            this.tag = tag
            return this
        }

        fun build(application: Application): AdsBaseInstaller {
            this.application = application
            return AdsBaseInstaller(this)
        }
    }

}
