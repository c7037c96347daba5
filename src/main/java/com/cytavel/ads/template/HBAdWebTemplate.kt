/*
 * Hosts a WebView that fills the whole template as the web ad template type. It reports a
 * successful load as soon as data is bound, without reading the bean or loading a page into the
 * WebView, and returns itself as the template view.
 */
package com.cytavel.ads.template

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.type.TemplateType

class HBAdWebTemplate(context: Context, attr: AttributeSet?,defStyleAttr:Int): BaseTemplate(context, attr,defStyleAttr) {

    constructor(context: Context, attr: AttributeSet?):this(context, attr,0)

    constructor(context: Context):this(context, null)


    override var templateType: TemplateType
    private var listener: ITemplate.InsertClickListener? = null

    private val webView: WebView

    /**
     * The WebView is created and added here, so it exists before any bindingData call.
     */
    init {
        webView = WebView(context)
        addView(webView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))


        templateType = TemplateType("temp_web");
    }

    /**
     * 填入 web 模型数据
     */
    override fun bindingData(templateBean: TemplateBean?) {
        onTemplateLoadSuccess()
    }

    override fun getView(): View {
        return this
    }
    override fun setInsertCLickListener(listener: ITemplate.InsertClickListener?) {
        this.listener = listener
    }
}
