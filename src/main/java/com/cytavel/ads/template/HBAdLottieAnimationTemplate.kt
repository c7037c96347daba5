package com.cytavel.ads.template

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.cytavel.ads.base.ImageLoadListener
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.type.TemplateType

/**
 * Lottie 动效模板: plays the creative's Lottie animation (its image url names the JSON), looping.
 */
class HBAdLottieAnimationTemplate @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseTemplate(context, attrs, defStyleAttr) {

    override var templateType: TemplateType = TemplateType(TemplateType.TEMP_LOTTIE)

    override fun getView(): View = this

    private val lottieView = LottieAnimationView(context)

    var imageLoadListener: ImageLoadListener? = null

    private var listener: ITemplate.InsertClickListener? = null

    init {
        addView(lottieView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    override fun bindingData(templateBean: TemplateBean?) {
        val url = templateBean?.image?.url
        if (url.isNullOrEmpty()) {
            imageLoadListener?.fail("url is null")
            onTemplateLoadFailed("url is null")
            return
        }
        lottieView.setFailureListener { imageLoadListener?.fail("动画加载失败") }
        lottieView.addLottieOnCompositionLoadedListener { imageLoadListener?.success() }
        lottieView.repeatCount = LottieDrawable.INFINITE
        lottieView.setAnimationFromUrl(url)
        lottieView.playAnimation()
        onTemplateLoadSuccess()
    }

    override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {
        listener = insertClickListener
    }

    override fun release() {
        lottieView.cancelAnimation()
        super.release()
    }
}
