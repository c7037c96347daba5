/*
 * A ConstraintLayout that inflates a three-slot marketing ad layout and fills it from an
 * HBMarketingAdSourcesBean. refresh stores the bean, then picks the multi template (left, middle
 * and right slots) or the single template (middle slot only) from its multiType flag. Each
 * template passes an ad unit id and source bean to a slot's setAdUnitId and loadPlaceholder. The
 * multi template also sizes the side slots by scaling design values against a 375-wide design. A
 * posted task then reports topColor and this view's height to the callback, but only while the
 * middle slot is visible; revert hides all three slots.
 */
package com.cytavel.ads.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.dataservice.model.HBMarketingAdSourcesBean
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.loge
import com.cytavel.ads.ext.visible
import com.cytavel.ads.feedback.widget.HBUIDisplayHelper
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.hellobikeatlas.R
import kotlin.math.floor

class HBMarketingAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Set from inflate with this as root, which returns the root, so it refers to this view.
     */
    private var view: View? = null

    private var adContainerLeft: HBContainerAdView? = null
    private var adContainerMiddle: HBContainerAdView? = null
    private var adContainerRight: HBContainerAdView? = null

    /**
     * Stays 0 until showMultiTemplate runs, so any scaleWidth call before that yields 0.
     */
    private var scale = 0f  //当前屏幕宽度与设计稿宽度375的比例

    private var curMarketingSourcesBean: HBMarketingAdSourcesBean? = null

    init {
        view = LayoutInflater.from(context).inflate(R.layout.hb_ad_marketing_view, this)
        adContainerLeft = view?.findViewById<HBContainerAdView>(R.id.ad_left_container)
        adContainerMiddle = view?.findViewById<HBContainerAdView>(R.id.ad_middle_container)
        adContainerRight = view?.findViewById<HBContainerAdView>(R.id.ad_right_container)
    }

    //按scale换算设计稿尺寸，并向下取整
    private fun Float.scaleWidth() = floor(this * scale).toInt()

    /**
     * 设置广告配置参数
     */
    private fun setContainerContent(
        container: HBContainerAdView?,
        widthOfImageView: Int,
        heightOfImageView: Int,
        leftImage: Int,
        rightImage: Int,
        topImage: Int,
        adUnitId: String?,
        adSourcesBean: HBAdSourcesBean?
    ) {
        // With a null container every step here is skipped.
        container?.visible()
        // If the params are not MarginLayoutParams, size and margins stay as they were, but the
        // params are still reassigned below.
        val layoutParams = container?.layoutParams

        (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            width = widthOfImageView
            height = heightOfImageView
            leftMargin = leftImage
            rightMargin = rightImage
            topMargin = topImage
        }
        // Reassigning layoutParams requests a new layout, so the changed size and margins take
        // effect.
        container?.layoutParams = layoutParams
        container?.setAdUnitId(adUnitId)
        container?.loadPlaceholder(adSourcesBean)
    }

    /**
     * 多个图片的时候，展示模版
     */
    private fun showMultiTemplate(callback: ((String?, Int) -> Unit)? = null) {
        //  按设计稿宽度375的比例换算广告位尺寸与间距

        loge("showMultiTemplate: ", "marketingAdLog")
        // Example: if the shorter screen side is 1080 px, scale is 2.88, giving width
        // floor(230.4)=230, height floor(224.64)=224, side margins floor(80.64)=80 and top margin
        // floor(48.96)=48.
        scale = getScreenWidth() / 375.0f

        val widthOfImageView = 80f.scaleWidth()
        val heightOfImageView = 78f.scaleWidth()
        val leftImage = 28f.scaleWidth()
        val rightImage = 28f.scaleWidth()
        val topImage = 17f.scaleWidth()

        val reMiddle = adContainerMiddle
        // The middle slot keeps its size from the layout file; only the side slots are resized.
        reMiddle?.let {
            loge("adContainerMiddle", "marketingAdLog")
            it.visible()
            val adUnitId = curMarketingSourcesBean?.multiMainImageBean?.adm?.impid
            it.setAdUnitId(adUnitId)
            val adSourcesBean = curMarketingSourcesBean?.multiMainImageBean?.adm
            it.loadPlaceholder(adSourcesBean)

        }

        val leftView = adContainerLeft
        leftView?.let {
            val adUnitId = curMarketingSourcesBean?.multiLeftImageBean?.adm?.impid
            val adSourcesBeanl = curMarketingSourcesBean?.multiLeftImageBean?.adm
            // The left slot gets only a left margin and the right slot only a right margin, so
            // each keeps space from its own screen edge.
            setContainerContent(it, widthOfImageView, heightOfImageView, leftImage, 0, topImage, adUnitId, adSourcesBeanl)
        }

        val rightView = adContainerRight
        rightView?.let{
            val adUnitId = curMarketingSourcesBean?.multiRightImageBean?.adm?.impid
            val adSourcesBeanr = curMarketingSourcesBean?.multiRightImageBean?.adm
            setContainerContent(it, widthOfImageView, heightOfImageView, 0, rightImage, topImage, adUnitId, adSourcesBeanr)
        }

        // Posted, so it runs after the current call returns, and height is read later than the
        // layout changes made above.
        post {
            val hiv = adContainerMiddle
            // The callback is skipped if the middle slot was hidden before this runs, for example
            // by revert.
            if (hiv != null && hiv.visibility == VISIBLE && callback != null) {
                callback.invoke(curMarketingSourcesBean?.topColor, height)
            }
        }
    }

    /**
     * 单个图片的数据配置
     */
    private fun showSingleTemplate(callback: ((String?, Int) -> Unit)? = null) {
        loge("showSingleTemplate: ", "marketingAdLog")

        // The hidden side slots keep any size set by an earlier multi template.
        adContainerLeft?.gone()
        adContainerRight?.gone()

        val centerView = adContainerMiddle
        centerView?.visible()
        centerView?.let {
            val adUnitId = curMarketingSourcesBean?.singleImageBean?.adm?.impid
            it.setAdUnitId(adUnitId)
            val adSourcesBean = curMarketingSourcesBean?.singleImageBean?.adm
            it.loadPlaceholder(adSourcesBean)
        }

        post {
            val hiv = adContainerMiddle
            if (hiv != null && hiv.visibility == VISIBLE && callback != null) {
                callback.invoke(curMarketingSourcesBean?.topColor, height)
            }
        }
    }

    /**
    * 获取屏幕宽高中较小的值
    */
    fun getScreenWidth(): Int {
        // Taking the smaller side keeps the scale the same in landscape as in portrait.
        val screenWidth = HBUIDisplayHelper.getScreenWidth(context)
        val screenHeight = HBUIDisplayHelper.getScreenHeight(context)
        return Math.min(screenWidth, screenHeight)
    }

    /**
     * 对外的调用方法
     */
    fun refresh(
        curMarketingSourcesBean: HBMarketingAdSourcesBean?,
        callback: ((String?, Int) -> Unit)? = null
    ) {
        this.curMarketingSourcesBean = curMarketingSourcesBean
        // A null bean or a multiType that is false or null falls through to the single template,
        // which then passes null ids and beans to the middle slot.
        if (curMarketingSourcesBean?.multiType == true) {
            showMultiTemplate(callback)
        } else {
            showSingleTemplate(callback)
        }
    }

    /**
     * 隐藏全部广告位
     */

    fun revert() {
        loge("revert----------", "marketingAdLog")
        // view is set in init, so this return only applies if inflation produced null.
        view ?: return
        adContainerLeft?.gone()
        adContainerMiddle?.gone()
        adContainerRight?.gone()

    }

}
