/*
 * Native ad with advertiser content: title, description, icon, images, ad data, media type, render
 * type, video timing and mute state all come straight from the advanced result adapter given at
 * construction. Subclasses may supply an IAdMedia through getMedia, which HLMediaView and
 * HLAdvNativeRootView use to show and bind the ad's media.
 */
package com.cytavel.ads.library_ads_base.core

import com.cytavel.ads.library_ads_base.adapter.commons.AdData
import com.cytavel.ads.library_ads_base.adapter.commons.IAdMedia
import com.cytavel.ads.library_ads_base.adapter.commons.IAdvAdResultAdapter
import com.cytavel.ads.library_ads_base.adapter.commons.ImageData

abstract class HLAdvNativeAd(adResultAdapter: IAdvAdResultAdapter) : HLNativeAd(adResultAdapter) {

    private var onNativeAdListener: IOnNativeAdListener? = null

    /**
     * Kept under the constructor's narrower type, since the inherited adResultAdapter is only an
     * IAdResultAdapter.
     */
    private val advAdResultAdapter = adResultAdapter

    open fun getMedia(): IAdMedia? {
        // No media by default, so HLAdvNativeRootView then registers nothing for the ad.
        return null
    }

    /**
     * 广告视频是否静音
     */
    fun setPlayMuted(mute: Boolean) {
        advAdResultAdapter.setPlayMuted(mute)
    }

    fun hasPlayMuted(): Boolean {
        return advAdResultAdapter.hasPlayMuted()
    }

    /**
     * 广告是否自带声音开关
     */
    open fun hasBuiltinVideoMuteButton(): Boolean {
        // Defaults to false; subclasses override it when their platform shows its own mute
        // control.
        return false
    }

    /**
     * 广告类别/商业类型
     */
    fun getAdData():AdData {
        return advAdResultAdapter.getAdData()
    }

    fun getTitle():String {
        return advAdResultAdapter.getTitle()
    }

    fun getDesc():String {
        return advAdResultAdapter.getDesc()
    }
    fun getIconUrl(): String {
        return advAdResultAdapter.getIconUrl()
    }

    /** The advertiser's name, where the platform gives one; renders fall back to the title. */
    open val source: String? = null

    open fun setNativeAdListener(listener: IOnNativeAdListener) {
        onNativeAdListener = listener
    }

    fun getImages(): List<ImageData> {
        return advAdResultAdapter.getImages()
    }

    fun getMediaType(): Int {
        return advAdResultAdapter.getMediaType()
    }

    fun getRenderType(): Int {
        return advAdResultAdapter.getRenderType()
    }

    fun getVideoDuration(): Long {
        return advAdResultAdapter.getVideoDuration()
    }

    fun getVideoCurrentPosition():Long {
        return advAdResultAdapter.getVideoCurrentPosition()
    }
}
