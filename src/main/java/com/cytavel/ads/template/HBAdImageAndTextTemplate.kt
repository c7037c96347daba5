package com.cytavel.ads.template

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.cytavel.ads.base.view.RatioImageView
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.type.TemplateType
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageRequest
import com.cytavel.imageloader.ImageStrategy
import com.cytavel.rentcar.R

/** 图文模板: the creative's image above its title. */
class HBAdImageAndTextTemplate @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseTemplate(context, attrs, defStyleAttr) {

    override var templateType: TemplateType = TemplateType(TemplateType.TEMP_IMG_TEXT)

    override fun getView(): View = this

    private val imageView: AppCompatImageView = RatioImageView(context)

    private val textView = AppCompatTextView(context).apply {
        maxLines = 1
        gravity = Gravity.CENTER
    }

    private var listener: ITemplate.InsertClickListener? = null

    init {
        val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        column.addView(imageView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        column.addView(textView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        addView(column, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    override fun bindingData(templateBean: TemplateBean?) {
        val url = templateBean?.image?.url
        if (url.isNullOrEmpty()) {
            onTemplateLoadFailed("url is null")
            return
        }
        textView.text = templateBean.title
        ImageLoader.load(
            ImageRequest.Builder2(
                url, imageStrategy =
                ImageStrategy.Builder()
                    .setPlaceholder(R.drawable.hb_ad_icon_image_default)
                    .setErrorRes(R.drawable.hb_ad_icon_image_default)
                    .build()
            ).build(), imageView
        )
        onTemplateLoadSuccess()
    }

    override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {
        listener = insertClickListener
    }
}
