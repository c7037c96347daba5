/*
 * Passes the values of one BaseViewModel (layout, style, active style, loop, condition, action and
 * shadow) to the fill methods inherited from BaseTemplate. applyAll goes through the model's own
 * groups in a fixed order, and skips any group that is null by returning early. The click methods
 * instead take an ActionViewModel from the caller. refresh clears the changed flag and then runs
 * applyAll again. setVariable stores a value through jsEngine into scopeData or data, then refills
 * the key.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.ActionViewModel
import com.cytavel.magiccube.model.contractmodel.BaseViewModel

open class Template(baseViewModel: BaseViewModel) : BaseTemplate() {
    private val viewModel: BaseViewModel = baseViewModel
    /**
     * Only setParentTemplate writes this field, and no method in this class reads it.
     */
    private var parentTemplate: Template? = null
    /**
     * Layout values are the only ones passed with the second argument true; style, shadow and
     * action values use fillTemplate's default.
     */
    private fun applyLayout() {
        val layout = viewModel.layout ?: return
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

    private fun applyStyle() {
        val style = viewModel.style ?: return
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

    /**
     * The active style only covers background, border colour and opacity, so its other style
     * fields are never filled here.
     */
    private fun applyActiveStyle() {
        val style = viewModel.activeStyle ?: return
        fillTemplate(style.background)
        fillTemplate(style.borderColor)
        fillTemplate(style.opacity)
    }

    /**
     * Offsets and blur radius are filled only when shadowColor is non-null, so a model with an
     * offset but no colour leaves the offset untouched.
     */
    private fun applyShadow() {
        val color = viewModel.shadowColor
        color?.apply {
            fillTemplate(viewModel.shadowColor)
            fillTemplate(viewModel.shadowOffsetX)
            fillTemplate(viewModel.shadowOffsetY)
            fillTemplate(viewModel.shadowBlurRadius)
        }
    }

    /**
     * The order is layout, style, active style, loop, condition, action URL, exposure report and
     * shadow, followed by a final call that passes false.
     */
    override fun applyAll() {
        applyLayout()
        applyStyle()
        applyActiveStyle()
        applyFor()
        applyIf()
        applyActionUrl()
        applyExposeReport()
        applyShadow()
        fillTemplate(",.?",false)
    }

    /**
     * This reads the caller's model, not this template's own action, which applyActionUrl covers;
     * a null or blank URL is skipped.
     */
    fun applyClick(model: ActionViewModel?) {
        val clickAction = model?.click ?: return
        if (clickAction.url.isNullOrBlank()) return
        fillTemplate(clickAction.url)
    }

    fun setParentTemplate(parent: Template?) {
        parentTemplate = parent
    }

    /**
     * With a null or blank key, or with no jsEngine, the call returns before storing or refilling
     * anything.
     */
    fun setVariable(key: String?, value: Any) {
        if (key.isNullOrBlank()) return
        val jsEnv = jsEngine ?: return
        val scope = scopeData
        // A key already in scopeData, such as "count", is written there and not to data. Any other
        // key goes to data, and if data is null the write is skipped but the key is still
        // refilled.
        if (scope != null && scope.isInScope(key)) {
            scope.setValue(jsEnv, key, value)
        } else {
            data?.setValue(jsEnv, key, value)
        }
        fillTemplate(key)
    }

    fun applyClickProtocol(model: ActionViewModel?) {
        val params = model?.click?.protocol?.params ?: return
        fillObject(params)
    }

    fun applyClickReport(model: ActionViewModel?) {
        val report = model?.click?.report ?: return
        fillTemplate(report.buttonName)
        fillTemplate(report.cid)
        fillTemplate(report.pid)
        fillTemplate(report.eid)
        fillObject(report.busInfo)
    }

    /**
     * The whole request is skipped when hasValidHttp fails. Params are filled only when non-empty,
     * and the config fields only when config exists.
     */
    fun applyHttp(model: ActionViewModel?) {
        val shttp = model?.click?.shttp ?: return
        if (!shttp.hasValidHttp()) return
        if (!shttp.params.isNullOrEmpty()) fillObject(shttp.params)
        val config = shttp.config ?: return
        fillObject(config.config)
        fillTemplate(config.aModule)
        fillTemplate(config.autoRefresh)
        fillTemplate(config.showLoading)
        // succJudge goes through fillValue, unlike the other config fields.
        fillValue(config.succJudge)
        fillTemplate(config.succToast)
        fillTemplate(config.failToast)
        fillTemplate(config.succRouter)
        fillTemplate(config.failRouter)
    }

    fun getViewModel(): BaseViewModel = viewModel

    /**
     * The changed flag is reset before refilling, so a value set during applyAll is not cleared
     * afterwards.
     */
    fun refresh() {
        setChanged(false)
        applyAll()
    }

    fun applyExposeReport() {
        val report = viewModel.action?.expose?.report ?: return
        fillTemplate(report.buttonName)
        fillTemplate(report.cid)
        fillTemplate(report.pid)
        fillTemplate(report.mid)
        fillTemplate(report.ctid)
        fillTemplate(report.exposureTimes)
        fillObject(report.busInfo)
    }

    fun applyActionUrl() {
        val clickAction = viewModel.action?.click ?: return
        if (clickAction.url.isNullOrBlank()) return
        fillTemplate(clickAction.url)
    }

    fun applyFor() {
        if (viewModel.hasFor())
            fillTemplate(viewModel.mFor)
    }

    fun applyIf() {
        if (viewModel.hasIf())
            // The condition goes through fillExpression, while the loop value in applyFor goes
            // through fillTemplate.
            fillExpression(viewModel.mIf)
    }

    /**
     * This checks only this template's own action, not any model passed to the click methods.
     */
    fun hasClickReport(): Boolean {
        return viewModel.action?.click?.report != null
    }
}
