/*
 * Holder view that shows an HLAdvNativeAd's media: binding an ad puts the media's own view inside,
 * sized to fill, and starts loading it. Visibility changes pause or resume the media, and recycle
 * passes through to it.
 */
package com.cytavel.ads.library_ads_base.core

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.cytavel.ads.library_ads_base.adapter.commons.IAdMedia

class HLMediaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var hlNativeAd: HLNativeAd? = null
    private var media: IAdMedia? = null
    val adMedia: IAdMedia?
        get() = media

    protected override fun dispatchVisibilityChanged(changedView: View, visibility: Int) {
        super.dispatchVisibilityChanged(changedView, visibility)
        // INVISIBLE and GONE both pause; only VISIBLE resumes.
        if (visibility == View.VISIBLE) {
            onResume()
        }else{
            onPause()
        }
    }

    fun setNativeAd(nativeAd: HLAdvNativeAd?) {
        // The same ad, null included, is not reloaded.
        if (hlNativeAd == nativeAd) {
            return
        }
        removeAllViews()
        // A null ad only clears the children, keeping the previous ad and media references.
        if (nativeAd == null) {
            return
        }
        hlNativeAd = nativeAd
        val mdia = nativeAd.getMedia()
            ?: return
        media = mdia
        val mediaView = mdia.getMediaView()
        if (mediaView == null) {
            return
        }
        mediaView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        addView(mediaView)
        // Loading starts only after the media view is attached.
        mdia.loadMedia()
    }

    fun onPause() {
        media?.onPause()
    }

    fun onResume(){
        media?.onResume()
    }
    fun recycle(){
        media?.recycle()
    }
}
