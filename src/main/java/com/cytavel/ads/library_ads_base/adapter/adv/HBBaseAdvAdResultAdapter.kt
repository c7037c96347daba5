/*
 * Base for native-ad result adapters. Each content getter reads the matching field of the AdData
 * from getAdData(), so each call reflects that object's current values. The mute flag is the only
 * state kept here.
 */
package com.cytavel.ads.library_ads_base.adapter.adv

import com.cytavel.ads.library_ads_base.adapter.commons.HBBaseAdResultAdapter
import com.cytavel.ads.library_ads_base.adapter.commons.IAdvAdResultAdapter
import com.cytavel.ads.library_ads_base.core.ReqInfo

abstract class HBBaseAdvAdResultAdapter(reqInfo: ReqInfo) :
    HBBaseAdResultAdapter(reqInfo), IAdvAdResultAdapter {

    /**
     * Starts muted; only setPlayMuted changes it.
     */
    private var hasPlayMuted = true

    override fun getDesc() = getAdData().desc

    override fun hasPlayMuted(): Boolean {
        return hasPlayMuted
    }

    override fun getIconUrl() = getAdData().iconUrl

    override fun getImages() = getAdData().images

    override fun getMediaType() = getAdData().mediaType

    override fun getRenderType() = getAdData().renderType

    override fun getTitle() = getAdData().title

    override fun getVideoDuration() = getAdData().videoDuration

    override fun setPlayMuted(muted: Boolean) {
        this.hasPlayMuted = muted
    }

}
