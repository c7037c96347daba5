/*
 * Keeps an ad source bean, a holder creator and a parent ad view on a horizontally scrolling view,
 * so they can be set the same way as on AdsRecyclerView.
 */
package com.cytavel.ads.base.view.slidead

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.template.holder.HolderCreator

class AdsHScrollView constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    //父容器
    var parentContainer: BaseAdView? = null

    private var holderCreator: HolderCreator? = null

    private var adSourceBean: HBAdSourcesBean? = null

    fun setAdSourceBean(adSourceBean: HBAdSourcesBean?) {
        this.adSourceBean = adSourceBean
    }

    fun setData(list: List<HBAdCreativeBean>?) {

    }

    /**
     * 设置模板构造器
     */
    fun setHolderCreator(holderCreator: HolderCreator): AdsHScrollView {
        // Returns this so the creator can be set inside a call chain.
        this.holderCreator = holderCreator
        return this
    }
}
