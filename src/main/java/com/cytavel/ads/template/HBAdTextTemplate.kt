package com.cytavel.ads.template

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.type.TemplateType

/** 文字模板: the creative's title on one line. */
class HBAdTextTemplate @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseTemplate(context, attrs, defStyleAttr) {

    override var templateType: TemplateType = TemplateType(TemplateType.TEMP_TEXT)

    override fun getView(): View = this

    private val textView = AppCompatTextView(context).apply {
        maxLines = 1
        gravity = Gravity.CENTER_VERTICAL
    }

    private var listener: ITemplate.InsertClickListener? = null

    init {
        addView(textView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    override fun bindingData(templateBean: TemplateBean?) {
        val title = templateBean?.title
        if (title.isNullOrEmpty()) {
            onTemplateLoadFailed("title is null")
            return
        }
        textView.text = title
        onTemplateLoadSuccess()
    }

    override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {
        listener = insertClickListener
    }
}
