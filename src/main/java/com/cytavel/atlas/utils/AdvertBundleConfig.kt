/*
 * Supplies the advert module with app hooks: logout opens the login route, login state comes from
 * the stored credential check, PortalActivity is the activity class, and ads info carries a fixed
 * system code.
 */
package com.cytavel.atlas.utils

import android.app.Activity
import android.content.Context
import com.cytavel.ads.config.AdsInfo
import com.cytavel.advertbundle.AdvertManager
import com.cytavel.atlas.application.App
import com.cytavel.atlas.business.portal.PortalActivity
import com.cytavel.router.ServiceRouter

class AdvertBundleConfig: AdvertManager.BaseAdvertInterface() {

    override fun logout(context: Context) {
        ServiceRouter.navigate(context, "/user/login")
    }

    override fun isLoggedIn(): Boolean = App.component().hasDbCredential()

    override fun getActivityClass(): Class<out Activity?> = PortalActivity::class.java

    override fun getAdsInfo(): AdsInfo {
        val info = AdsInfo()
        info.systemCode = "62"
        return info
    }

}
