package com.cytavel.ads.template

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.cytavel.ads.base.ImageLoadListener
import com.cytavel.ads.base.view.RatioImageView
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.type.TemplateType
import com.cytavel.ads.utils.FileUtils
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageRequest
import com.cytavel.imageloader.ImageStrategy
import com.cytavel.rentcar.R

/**
 * 图片模板: shows the creative's image, from the downloaded copy when there is one.
 */
class HBAdImageTemplate @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseTemplate(context, attrs, defStyleAttr) {

    override var templateType: TemplateType = TemplateType(TemplateType.TEMP_IMAGE)

    override fun getView(): View = this

    private val imageView: AppCompatImageView = RatioImageView(context)

    var imageLoadListener: ImageLoadListener? = null

    private var listener: ITemplate.InsertClickListener? = null

    init {
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    override fun bindingData(templateBean: TemplateBean?) {
        val url = templateBean?.image?.url
        if (url.isNullOrEmpty()) {
            imageLoadListener?.fail("url is null")
            onTemplateLoadFailed("url is null")
            return
        }
        val localUrl = FileUtils.getAbsoluteFileName(Math.abs(url.hashCode()).toString())
        ImageLoader.loadWithCallbacks(
            ImageRequest.Builder2(
                if (localUrl.isNullOrEmpty()) url else localUrl, imageStrategy =
                ImageStrategy.Builder()
                    .setPlaceholder(R.drawable.hb_ad_icon_image_default)
                    .setErrorRes(R.drawable.hb_ad_icon_image_default)
                    .build()
            ).build(),
            imageView,
            { imageLoadListener?.fail("图片加载失败") },
            { imageLoadListener?.success() })
        onTemplateLoadSuccess()
    }

    override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {
        listener = insertClickListener
    }
}
