/*
 * Maps a render type string to an IHBAdvAdsRender, returning null for null or unknown types.
 */
package com.cytavel.ads.template.adv

import android.content.Context

object HBAdvAdsRenderFactory {

    fun createAdvAdsRender(context: Context, type: String?): IHBAdvAdsRender? = when(type){
        "jm_fs_feeds" -> {
            HBCatLiveFeedAdvAdsRenderImpl(context)
        }
        else -> null
    }
}
