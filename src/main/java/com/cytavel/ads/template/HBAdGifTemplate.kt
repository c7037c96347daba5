/*
 * Displays a single image for the gif template in a RatioImageView that fills the view.
 * bindingData fails at once on a missing or empty URL, telling both imageLoadListener and the base
 * failure hook. Otherwise it prefers a local file named after the URL's hash and loads it with
 * placeholder and error drawables. The base is told of success once loading starts, while
 * imageLoadListener hears the actual result through the callbacks.
 */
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
 * 动图模板
 */
class HBAdGifTemplate @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseTemplate(context, attrs, defStyleAttr) {

    override var templateType: TemplateType

    override fun getView(): View = this

    private val imageView: AppCompatImageView

    init {
        imageView = RatioImageView(context)
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        templateType = TemplateType("temp_gif")
    }

    /**
     * Optional observer: gets fail for a missing URL or a load error, and success when the image
     * loads.
     */
    var imageLoadListener: ImageLoadListener? = null

    override fun bindingData(templateBean: TemplateBean?) {
        val url = templateBean?.image?.url
        if (url == null || url.isEmpty()) {
            imageLoadListener?.fail("url is null")
            onTemplateLoadFailed("url is null")
            return
        }
        // 优先使用本地缓存文件，否则使用原地址
        val localUrl = FileUtils.getAbsoluteFileName(Math.abs(url.hashCode()).toString())
        val finalUrl = if (localUrl.isNullOrEmpty()) {
            url
        } else {
            localUrl
        }

        ImageLoader.loadWithCallbacks(
            ImageRequest.Builder2(
                finalUrl, imageStrategy =
                ImageStrategy.Builder()
                    .setPlaceholder(R.drawable.hb_ad_icon_image_default)
                    .setErrorRes(R.drawable.hb_ad_icon_image_default)
                    .build()
            ).build(),
            imageView,
            {
                imageLoadListener?.fail("图片加载失败")
            },
            {
                imageLoadListener?.success()
            })
        // Does not wait for the load callbacks, so a later load error reaches only
        // imageLoadListener, not the base.
        onTemplateLoadSuccess()
    }

    private var listener: ITemplate.InsertClickListener? = null

    override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {
        listener = insertClickListener
    }

}
