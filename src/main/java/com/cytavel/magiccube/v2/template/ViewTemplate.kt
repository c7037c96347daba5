/*
 * Walks a view model's templated properties and hands each to the fill methods inherited from
 * TemplateEngine. bind fills layout, style, active style, the for and if directives, the click
 * url, the exposure report and the shadow, in that order. setData writes a value into the JS
 * engine and then fills that key, and rebind clears isChanged before repeating bind. bindClick,
 * bindProtocol, bindReport and bindHttp take an ActionViewModel from the caller and are not part
 * of bind.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.ActionViewModel
import com.cytavel.magiccube.model.contractmodel.BaseViewModel

open class ViewTemplate(val baseViewModel: BaseViewModel): TemplateEngine() {

    private var parent: ViewTemplate? = null

    private fun bindLayout() {
        // With no layout object, none of the layout fields are filled. Each field that is present
        // is filled with the flag set to true, unlike the style fields.
        val layout = baseViewModel.layout ?: return
        fillTemplate(layout.flex, true)
        fillTemplate(layout.flexGrow, true)
        fillTemplate(layout.flexShrink, true)
        fillTemplate(layout.flexBasis, true)
        fillTemplate(layout.width, true)
        fillTemplate(layout.height, true)
        fillTemplate(layout.maxWidth, true)
        fillTemplate(layout.maxHeight, true)
        fillTemplate(layout.minWidth, true)
        fillTemplate(layout.minHeight, true)
        fillTemplate(layout.aspectRatio, true)
        fillTemplate(layout.paddingLeft, true)
        fillTemplate(layout.paddingTop, true)
        fillTemplate(layout.paddingRight, true)
        fillTemplate(layout.paddingBottom, true)
        fillTemplate(layout.paddingHorizontal, true)
        fillTemplate(layout.paddingVertical, true)
        fillTemplate(layout.marginLeft, true)
        fillTemplate(layout.marginTop, true)
        fillTemplate(layout.marginRight, true)
        fillTemplate(layout.marginBottom, true)
        fillTemplate(layout.marginHorizontal, true)
        fillTemplate(layout.marginVertical, true)
        fillTemplate(layout.left, true)
        fillTemplate(layout.top, true)
        fillTemplate(layout.right, true)
        fillTemplate(layout.bottom, true)
    }

    private fun bindStyle() {
        val style = baseViewModel.style ?: return
        fillTemplate(style.borderWidth)
        fillTemplate(style.background)
        fillTemplate(style.borderColor)
        fillTemplate(style.borderRadius)
        fillTemplate(style.borderStyle)
        fillTemplate(style.borderLineLength)
        fillTemplate(style.borderSpaceLength)
        fillTemplate(style.opacity)
        fillTemplate(style.disable)
        fillTemplate(style.translate)
        fillTemplate(style.translateX)
        fillTemplate(style.translateY)
        fillTemplate(style.rotate)
        fillTemplate(style.rotateX)
        fillTemplate(style.rotateY)
        fillTemplate(style.scale)
        fillTemplate(style.scaleX)
        fillTemplate(style.scaleY)
        fillTemplate(style.skew)
        fillTemplate(style.skewX)
        fillTemplate(style.skewY)
    }

    private fun bindActiveStyle() {
        val activeStyle = baseViewModel.activeStyle ?: return
        fillTemplate(activeStyle.background)
        fillTemplate(activeStyle.borderColor)
        fillTemplate(activeStyle.opacity)
    }

    private fun bindShadow() {
        // The shadow offsets and blur radius are filled only when a shadow color exists, so a
        // model with offsets but no color skips all four.
        val shadowColor = baseViewModel.shadowColor ?: return
        fillTemplate(shadowColor)
        fillTemplate(baseViewModel.shadowOffsetX)
        fillTemplate(baseViewModel.shadowOffsetY)
        fillTemplate(baseViewModel.shadowBlurRadius)
    }

    /**
     * TextTemplate overrides this and calls super first, so its own fields are filled after these.
     */
    open fun bind() {
        bindLayout()
        bindStyle()
        bindActiveStyle()
        bindFor()
        bindIf()
        bindActionClick()
        bindExpose()
        bindShadow()
        fillTemplate(",.?",false)
    }

    fun bindClick(model: ActionViewModel?) {
        // A missing or blank url such as "  " ends the call with nothing filled. bindActionClick
        // applies the same rule to the model's own action.
        val url = model?.click?.url?.takeIf { it.isNotBlank() } ?: return
        fillTemplate(url)
    }

    fun setParent(parent: ViewTemplate?) {
        this.parent = parent
    }

    fun setData(key: String?, value: Any) {
        // A null or blank key, or a missing jsEngine, makes the call a no-op, so no fill happens
        // either.
        if (key.isNullOrBlank()) return
        val engine = jsEngine ?: return
        // the data field takes keys on its own path, everything else goes to the data source
        val field = dataField
        if (field != null && field.isPathOf(key)) {
            field.assign(engine, key, value)
        } else {
            getDataSource()?.assign(engine, key, value)
        }
        // This line is reached even when the value was not stored, for example when the key does
        // not match the data field and getDataSource() returns null.
        fillTemplate(key)
    }

    fun bindProtocol(model: ActionViewModel?) {
        val params = model?.click?.protocol?.params ?: return
        fillObject(params)
    }

    fun bindReport(model: ActionViewModel?) {
        val report = model?.click?.report ?: return
        fillTemplate(report.buttonName)
        fillTemplate(report.cid)
        fillTemplate(report.pid)
        fillTemplate(report.eid)
        fillObject(report.busInfo)
    }

    fun bindHttp(model: ActionViewModel?) {
        val http = model?.click?.shttp ?: return
        // An http block that fails hasValidHttp skips both params and config.
        if (!http.hasValidHttp()) return
        val params = http.params
        // Only a non-empty Map reaches fillObject. Other param types and an empty map are skipped,
        // yet config is still filled.
        if (params != null && params is Map<*, *>) {
            if (params.isNotEmpty()) {
                fillObject(http.params)
            }
        }
        val httpConfig = http.config ?: return
        fillObject(httpConfig.config)
        fillTemplate(httpConfig.aModule)
        fillTemplate(httpConfig.autoRefresh)
        fillTemplate(httpConfig.showLoading)
        fillValue(httpConfig.succJudge)
        fillTemplate(httpConfig.succToast)
        fillTemplate(httpConfig.failToast)
        fillTemplate(httpConfig.succRouter)
        fillTemplate(httpConfig.failRouter)
    }

    fun rebind() {
        // Clears the inherited isChanged flag before running the same sequence as the first bind.
        isChanged = false
        bind()
    }

    fun bindExpose() {
        val report = baseViewModel.action?.expose?.report ?: return
        fillTemplate(report.buttonName)
        fillTemplate(report.cid)
        fillTemplate(report.pid)
        fillTemplate(report.mid)
        fillTemplate(report.ctid)
        fillTemplate(report.exposureTimes)
        fillObject(report.busInfo)
    }

    fun bindActionClick() {
        val url = baseViewModel.action?.click?.url?.takeIf { it.isNotBlank() } ?: return
        fillTemplate(url)
    }

    fun bindFor() {
        if (!baseViewModel.hasFor()) return
        fillTemplate(baseViewModel.mFor)
    }

    fun bindIf() {
        if (!baseViewModel.hasIf()) return
        // The if condition is passed to fillExpression, while mFor goes through fillTemplate. Both
        // are skipped when the model reports none.
        fillExpression(baseViewModel.mIf)
    }
}
