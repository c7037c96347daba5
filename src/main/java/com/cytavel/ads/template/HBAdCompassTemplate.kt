/*
 * Shows a compass-style template: the init block inflates its layout to fill the view and sets the
 * type, and binding copies the bean's title into titleTextView before reporting load success.
 */
package com.cytavel.ads.template

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.type.TemplateType
import com.cytavel.rentcar.R

/**
 * 罗盘模板
 */
class HBAdCompassTemplate @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseTemplate(context, attrs, defStyleAttr) {
    override var templateType: TemplateType

    override fun getView(): View = this

    init {
        val view = LayoutInflater.from(context).inflate(com.cytavel.hellobikeatlas.R.layout.hb_ad_temp_temp_compass, null);
        view.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER)
        addView(view)
        templateType = TemplateType("temp_compass")
    }

    override fun bindingData(templateBean: TemplateBean?) {
        // A null bean or title leaves the text view empty; success is still reported afterwards.
        findViewById<AppCompatTextView>(R.id.titleTextView).text = templateBean?.title
        onTemplateLoadSuccess()
    }

    private var listener: ITemplate.InsertClickListener? = null

    override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {
        listener = insertClickListener
    }
}
