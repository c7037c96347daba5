/*
 * Sits between a content ad view and a platform IAdMedia: it records which views are title,
 * description, icon, call-to-action, images and clickables, then finds the ad's media and hands
 * all of them to it for interaction registration. The register calls must come before
 * setAdvNativeAd, because the stored lists are read while binding. The media comes from the first
 * HLMediaView under the given container, or else from the ad itself.
 */
package com.cytavel.ads.library_ads_base.core

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.cytavel.ads.library_ads_base.adapter.commons.IAdMedia
import com.cytavel.ads.library_ads_base.utils.UIUtils

class HLAdvNativeRootView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var nativeAd: HLAdvNativeAd? = null

    private var mAdCallToActionView: View? = null
    private var mAdIconView: View? = null
    private var mAdTitleView: View? = null
    private var mAdDesView: View? = null

    private var mMediaViews: List<View>? = null
    private var mImageViews: List<ImageView>? = null
    private var media: IAdMedia? = null
    private var mClickViews: List<View>? = null

    fun registerAdViews(titleView: View?,descView:View?,iconView:View?,callToActionView: View?,mediaViews: List<View>?,extClickViews:List<View>?) {
        mAdTitleView = titleView
        mAdDesView = descView
        mAdIconView = iconView
        mMediaViews = mediaViews
        mAdCallToActionView = callToActionView
        // Click order is title, description, icon, call-to-action, media views, then extra views,
        // with absent ones skipped; for example, title t, images a and b and extra x give [t, a,
        // b, x].
        val clickViews = ArrayList<View>()
        if (null != mAdTitleView) {
            clickViews.add(mAdTitleView!!)
        }
        if (null != mAdDesView) {
            clickViews.add(mAdDesView!!)
        }
        if (null != mAdIconView) {
            clickViews.add(mAdIconView!!)
        }

        if (null != mAdCallToActionView) {
            clickViews.add(mAdCallToActionView!!)
        }
        if (mMediaViews != null) {
            clickViews.addAll(mMediaViews!!)
        }
        if (!extClickViews.isNullOrEmpty()) {
            clickViews.addAll(extClickViews)
        }
        mClickViews = clickViews
    }

    fun registerImageViews(imageViews: List<ImageView>?) {
        // Null or empty input keeps the previous image list; otherwise a copy is kept, so later
        // changes to the caller's list do not reach here.
        if (imageViews.isNullOrEmpty()) {
            return
        }

        val imageViewsCopy = ArrayList<ImageView>()
        imageViewsCopy.addAll(imageViews)
        mImageViews = imageViewsCopy
    }


    private fun recheckChildAdView(adView: ViewGroup) {
        val childCount = childCount
        if (childCount > 0) {
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                // Compares runtime classes, and calls the removal once for each matching child.
                if (child.javaClass == adView.javaClass) {
                    UIUtils.removeRootFromContentView(this, adView)
                }
            }
        }
    }

    private fun registerPlatform(media: IAdMedia, nativeAd: HLAdvNativeAd ) {
        val adView = media.getRootView()
        if (adView != null) {
            // The media's root view is only inserted when it has no children yet.
            if (adView.childCount<= 0){
                recheckChildAdView(adView)
                UIUtils.insertRootToContentView(this, adView)
            }
        }
        registerViewForInteraction(media)
    }

    private fun registerViewForInteraction(media: IAdMedia) {
        media.registerViewForInteraction(
            mClickViews,
            mImageViews,
            mAdCallToActionView,
            mAdTitleView,
            mAdDesView,
            mAdIconView,
            mAdCallToActionView,
            this
        )
    }

    /**
     * Depth-first, stopping at the first HLMediaView found; later sibling groups are visited only
     * when the earlier ones hold none.
     */
    private fun traversalMediaView(viewGroup: ViewGroup): IAdMedia? {
        val childCount = viewGroup.childCount
        if (childCount > 0) {
            for (index in 0 until childCount) {
                val child = viewGroup.getChildAt(index)
                if (child is ViewGroup) {
                    val found = if (child is HLMediaView) {
                        child.setNativeAd(nativeAd)
                        child.adMedia
                    } else {
                        traversalMediaView(child)
                    }
                    // An HLMediaView ends the search even when its media is null, so a later
                    // sibling's HLMediaView is never consulted.
                    if (found != null || child is HLMediaView) {
                        return found
                    }
                }
            }
        }
        return null
    }

    fun setAdvNativeAd(nativeAd: HLAdvNativeAd?, viewGroup: ViewGroup) {
        if (nativeAd == null) {
            return
        }
        // Rebinding the same ad only repeats interaction registration with the media already
        // found, picking up any newly registered views.
        if (this.nativeAd == nativeAd) {
            media?.let { registerViewForInteraction(it) }
            return
        }
        // Set before the lookup, so if the lookup throws, the ad still counts as bound and a
        // repeat call takes the early branch above.
        this.nativeAd = nativeAd
        try {
            // The container passed in, not this root view, is searched for an HLMediaView.
            var media: IAdMedia? = traversalMediaView(viewGroup)
            if (null == media) {
                media = nativeAd.getMedia()
            }
            if (media != null) {
                this.media = media
                registerPlatform(media, nativeAd)
            }
        } catch (throwable: Throwable) {
        }
    }
}
