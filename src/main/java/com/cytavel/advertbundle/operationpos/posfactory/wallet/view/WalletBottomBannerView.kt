/*
 * Shows the wallet's bottom entry as a left and a right image banner, inflated from one layout
 * when the view is built. Each setter loads its banner image with rounded corners and a
 * placeholder. It then attaches a debounced click that forwards to the matching public listener.
 * Listeners are read only when a click happens, so they can be assigned before or after the
 * setters run.
 */
package com.cytavel.advertbundle.operationpos.posfactory.wallet.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.cytavel.advertbundle.utils.AdvertImageLoader.AdImageLoader
import com.cytavel.hellobikeatlas.R
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import kotlinx.android.synthetic.main.ad_view_wallet_bottom_banner.view.*

/**
 * 功能：设置钱包底部栏入口
 */
class WalletBottomBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr){
    init {
        LayoutInflater.from(context).inflate(R.layout.ad_view_wallet_bottom_banner, this)
    }

    // While null, clicks on that banner do nothing.
    var leftClickListener : LifeImageClickListener? = null
    var rightClickListener : RightImageClickListener? = null
    /**
     * 设置跳转链接并对左侧banner赋值
     */
    fun setLeftBannerInfo(leftUrl: String ) {
        // Calling this again reloads the image and replaces the earlier click handler.
        AdImageLoader.loadWithPlaceholder(context, url = leftUrl, cornersRadius = 8, imageView = adIvHotActImageLeft)
        adIvHotActImageLeft.setOnClickListener(object : NoDoubleClickListener(){
            override fun onNoDoubleClick(view: View) {
                leftClickListener?.onLifeImageClick(view)
            }
        })
    }

    /**
     * 设置跳转链接并对右侧banner赋值
     */
    fun setRightBannerInfo(rightUrl: String ) {
        AdImageLoader.loadWithPlaceholder(context, url = rightUrl, cornersRadius = 8, imageView = adIvHotActImageRight)
        adIvHotActImageRight.setOnClickListener(object : NoDoubleClickListener(){
            override fun onNoDoubleClick(view: View) {
                rightClickListener?.onRightImageClick(view)
            }
        })
    }

    interface LifeImageClickListener{
        fun onLifeImageClick(view: View)
    }

    interface RightImageClickListener{
        fun onRightImageClick(view: View)
    }
}
