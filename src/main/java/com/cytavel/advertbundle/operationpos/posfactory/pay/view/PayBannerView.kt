/*
 * Shows a payment-page banner. The init block inflates the layout into this view, and
 * setBannerInfo relies on those children being there. That call reveals the message row, sets its
 * text and loads the image. Image taps go through a NoDoubleClickListener to clickListener.
 */
package com.cytavel.advertbundle.operationpos.posfactory.pay.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.cytavel.advertbundle.utils.AdvertImageLoader.AdImageLoader
import com.cytavel.advertbundle.view.AdvertImageView
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import com.cytavel.hellobikeatlas.R

class PayBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    fun setBannerInfo(text: String?, url: String?) {
        // The message row is shown on every call, even when both arguments are null.
        findViewById<RelativeLayout>(R.id.adPayMessageLayout).visibility = View.VISIBLE
        text?.let { findViewById<TextView>(R.id.adPayMessageView).text = it }
        // Without a url, no image is loaded and no click handler is attached.
        url?.let {
            AdImageLoader.loadUrl(context, it, findViewById<AdvertImageView>(R.id.adPayBannerView), R.drawable.ad_bike_bottom_banner_main_default)
            findViewById<AdvertImageView>(R.id.adPayBannerView).setOnClickListener(object : NoDoubleClickListener() {
                override fun onNoDoubleClick(view: View) {
                    // The listener is read at tap time, so one set after setBannerInfo still gets
                    // the click; if it is null, taps do nothing.
                    clickListener?.onClick(view)
                }
            })
        }
    }

    var clickListener: PayBannerOnClickListener? = null

    init {
        LayoutInflater.from(getContext()).inflate(R.layout.ad_view_pay_banner, this)
    }

    interface PayBannerOnClickListener {
        fun onClick(view: View)
    }
}
