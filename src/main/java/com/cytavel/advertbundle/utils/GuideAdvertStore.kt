/*
 * Saves the guide advert string to the "sp_cytavel_advert" preferences, together with a
 * has_guide_advert flag that is false for null or empty input.
 */
package com.cytavel.advertbundle.utils

import android.content.Context
import com.cytavel.publicbundle.sp.SharedPrefsHelper
import kotlin.jvm.JvmStatic

object GuideAdvertStore {
    /**
     * 存储引导广告
     */
    @JvmStatic
    fun saveGuideAdvert(context:Context,guideAdvert:String?){
        SharedPrefsHelper.getInstance(context,"sp_cytavel_advert")
            .putString2("sp_guide_advert",guideAdvert)
            .putBoolean2("has_guide_advert", !guideAdvert.isNullOrEmpty())
    }
}
