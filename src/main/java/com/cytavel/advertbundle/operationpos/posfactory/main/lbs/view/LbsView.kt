/*
 * Shows one advert image loaded from a url and forwards debounced taps on the whole layout to a
 * single registered LbsViewClickListener.
 */
package com.cytavel.advertbundle.operationpos.posfactory.main.lbs.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.cytavel.advertbundle.utils.AdvertImageLoader.AdImageLoader
import com.cytavel.hellobikeatlas.R
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import kotlinx.android.synthetic.main.ad_view_lbs.view.*

class LbsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {


    init {
        LayoutInflater.from(context).inflate(R.layout.ad_view_lbs, this)
        // The listener sits on the layout itself, so a tap anywhere counts; until
        // setLbsViewClickListener is called, taps do nothing.
        setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) = lbsViewClickListener?.lbsOnClickListener(v) ?: kotlin.run { }
        })
    }

    private var lbsViewClickListener: LbsViewClickListener? = null

    // Only one listener is kept; each call replaces the previous one.
    fun setLbsViewClickListener(lbsViewClickListener: LbsViewClickListener) {
        this.lbsViewClickListener = lbsViewClickListener
    }

    /**
     * set lbs view information
     */
    fun setLbsInfo(imgUrl: String?) {
        // An empty or null url returns early and leaves any image loaded earlier in place.
        if (TextUtils.isEmpty(imgUrl)) return
        imgUrl?.let { AdImageLoader.loadUrl(context, it, this@LbsView.lbsImgView) }
    }

    interface LbsViewClickListener {
        fun lbsOnClickListener(view: View)
    }
}
