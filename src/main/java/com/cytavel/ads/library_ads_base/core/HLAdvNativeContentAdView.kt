/*
 * Container view that binds an HLAdvNativeAd to caller-supplied title, description, icon,
 * call-to-action, image and extra click views. Callers hand in those views through the setters
 * first, then call setAdvNativeAd, which makes sure an HLAdvNativeRootView child exists and passes
 * it the stored views and the ad. Views set after that call reach the root view only on a later
 * setAdvNativeAd.
 */
package com.cytavel.ads.library_ads_base.core

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.cytavel.ads.library_ads_base.utils.UIUtils

/**
 * 内容广告View，包含以下组件
 *      image(一个或多个)View
 *      title(标题)View
 *      desc(描述)View
 *      icon View
 *      call_to_action(下载/查看详情)View或Button
 */
class HLAdvNativeContentAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var nativeAd: HLNativeAd? = null
    private var hlAdvNativeRootView: HLAdvNativeRootView? = null

    private var mAdCallToActionView: View? = null
    private var mImageViews: List<ImageView>? = null
    private var mAdTitleView: View? = null
    private var mAdDesView: View? = null
    private var mAdIconView: View? = null
    /**
     * Grows across addExtClickView calls and is never cleared here.
     */
    private var extClickViews:ArrayList<View>? = null

    private fun getHLAdvNativeRootView(): ViewGroup? {
        val childCount = childCount
        if (childCount > 0) {
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                if (child is HLAdvNativeRootView) {
                    return child
                }
            }
        }
        return null
    }

    /**
     * Reuses the first HLAdvNativeRootView already among the direct children, so repeated binds do
     * not stack root views; otherwise it creates one sized to fill this view.
     */
    private fun initViews() {
        val rootView = getHLAdvNativeRootView()
        if (rootView != null) {
            hlAdvNativeRootView = rootView as HLAdvNativeRootView
            return
        }
        hlAdvNativeRootView = HLAdvNativeRootView(context)
        val layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        hlAdvNativeRootView?.setLayoutParams(layoutParams)
        UIUtils.insertRootToContentView(this, hlAdvNativeRootView)
    }

    fun setCallToActionView(callToActionView: View) {
        mAdCallToActionView = callToActionView
    }

    fun setImageViews(vararg views: ImageView) {
        // Replaces any earlier image list rather than adding to it.
        mImageViews = views.toList()
    }

    fun setTitleView(titleView: View) {
        mAdTitleView = titleView
    }

    fun setDescView(descView: View) {
        mAdDesView = descView
    }
    fun setIconView(iconView: View) {
        mAdIconView = iconView
    }
    fun addExtClickView(vararg view: View) {
        if (extClickViews == null) {
            extClickViews = ArrayList()
        }
        extClickViews?.addAll(view.asList())
    }

    fun setAdvNativeAd(nativeAd: HLAdvNativeAd?) {
        // A null ad is ignored and leaves any earlier binding in place.
        nativeAd?:return
        this.nativeAd = nativeAd
        initViews()
        hlAdvNativeRootView?.registerImageViews(mImageViews)
        // The image views go in twice: as images, and as media views that join the click list.
        hlAdvNativeRootView?.registerAdViews(mAdTitleView,mAdDesView,mAdIconView,mAdCallToActionView,mImageViews,extClickViews)
        hlAdvNativeRootView?.setAdvNativeAd(nativeAd,this)
    }

}
