/*
 * Shows a top banner as either a full image or a title row, chosen by setTopBannerInfo from the
 * data it is given. Each private setter hides the other panel, binds its content and sends clicks
 * to the nullable listener, so clicks do nothing until a listener is set. The image panel is made
 * visible and animated only on the first image call, which isShowAnim tracks.
 */
package com.cytavel.advertbundle.operationpos.posfactory.main.topbanner.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import com.cytavel.advertbundle.utils.AdvertImageLoader.AdImageLoader as AdvertImageLoader
import com.cytavel.hellobikeatlas.R
import kotlinx.android.synthetic.main.ad_view_main_top_banner.view.*

class TopBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    var topBannerViewClickListener: TopBannerViewClickListener? = null

    // Starts true and flips to false after the first image display, so later image calls neither
    // animate nor set imageLayout visible again.
    private var isShowAnim = true //标识是否只显示画面时才需要执行动画

    init {
        LayoutInflater.from(context).inflate(R.layout.ad_view_main_top_banner, this)
    }

    interface TopBannerViewClickListener {
        fun onCancel() //Banner关闭点击回调
        fun onTopBannerClick() //Banner点击回调
    }

    private fun setImageLayout(imgUrl: String) {
        //标题设置不可见，显示画面
        textAndImgLayout.visibility = View.GONE
        AdvertImageLoader.loadWithPlaceholder(context, imgUrl, 16, imageView)
        //画面从上而下进入的动画
        if (isShowAnim) {
            imageLayout.visibility = View.VISIBLE
            imageLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.ad_anim_top_banner_top_in))
            isShowAnim = !isShowAnim
        }
        imageLayout.setOnClickListener {
            topBannerViewClickListener?.onTopBannerClick()
        }
    }

    private fun setTextAndImgLayout(title: String, leftImgUrl: String?, canClose: Boolean, defaultImgRes: Int) {
        //画面设置不可见，显示标题
        imageLayout.visibility = View.GONE

        // A null leftImgUrl skips loading and leaves topLeftImg as it was; defaultImgRes is passed
        // on as given, including the -1 default.
        leftImgUrl?.let { AdvertImageLoader.loadUrl(context, it, topLeftImg, defaultImgRes) }
        topText.text = title
        topImgBtn.setImageResource(if (canClose) com.cytavel.rentcar.R.drawable.ad_icon_top_cancel else com.cytavel.rentcar.R.drawable.icon_more)
        // The same button either closes the banner or acts as a banner click, matching the icon
        // chosen above.
        topImgBtn.setOnClickListener {
            if (canClose) {
                topBannerViewClickListener?.onCancel()
            } else {
                topBannerViewClickListener?.onTopBannerClick()
            }
        }
        textAndImgLayout.visibility = View.VISIBLE
        textAndImgLayout.setOnClickListener {
            topBannerViewClickListener?.onTopBannerClick()
        }
    }

    /**
     * @param iconResId 左侧小图默认图片
     * */
    fun setTopBannerInfo(title: String?, imgUrl: String?, leftImgUrl: String?, canClose: Boolean, iconResId: Int = -1) {
        // An empty or null title does nothing, even when imgUrl is set. A non-null imgUrl takes
        // priority, and the title is then unused.
        if (!TextUtils.isEmpty(title)) {
            if (imgUrl != null) {
                setImageLayout(imgUrl)
            } else {
                setTextAndImgLayout(title!!, leftImgUrl, canClose, iconResId)
            }
        }
    }
}
