/*
 * Holds raw, possibly templated HTTP request settings and turns them into an
 * HttpConfigTemplateResult. fromTemplate fills the string settings through the given ViewTemplate,
 * reads config as a map for extras, and copies succJudge and syncDatas across without filling
 * them.
 */
package com.cytavel.magiccube.model.contractmodel

import com.cytavel.magiccube.v2.template.http.HttpConfigTemplateResult
import com.cytavel.magiccube.v2.template.ViewTemplate

open class HttpConfigModel {
    var aModule: String? = null
    var autoRefresh: String? = null
    var showLoading: String? = null
    var syncDatas: HashMap<String, Any>? = null
    var succJudge: String? = null
    var succToast: String? = null
    var failToast: String? = null
    var succRouter: String? = null
    var failRouter: String? = null
    var config: Any? = null

    /**
     * Leaves out succRouter, failRouter and config.
     */
    override fun toString(): String {
        return "HttpConfigModel(aModule=$aModule, autoRefresh=$autoRefresh, showLoading=$showLoading, syncDatas=$syncDatas, succJudge=$succJudge, succToast=$succToast, failToast=$failToast)"
    }

    companion object {
        fun fromTemplate(
            template: ViewTemplate,
            model: HttpConfigModel?
        ): HttpConfigTemplateResult {
            // A null model returns a result with none of its fields set here.
            val templateResult = HttpConfigTemplateResult()
            model?.let {
                templateResult.aModule = template.fill(it.aModule).asString()
                // Assigned only when the filled value converts to a Boolean, so a missing or
                // non-boolean value keeps the result's default.
                template.fill(it.autoRefresh).asBoolean()?.let { a ->
                    templateResult.autoRefresh = a
                }
                templateResult.showLoading = template.fill(it.showLoading).asString()
                templateResult.sToast = template.fill(it.succToast).asString()
                templateResult.fToast = template.fill(it.failToast).asString()
                templateResult.loadingToast = template.fill(it.succRouter).asString()
                // 未经模板填充的原始成功路由
                templateResult.emptyToast = it.succRouter
                templateResult.errorToast = template.fill(it.failRouter).asString()

                // Passed on as templates, not filled at this point.
                templateResult.hasSuccessTemplate = it.succJudge
                templateResult.syncDataTemplate = it.syncDatas
                // config is converted as a whole value rather than filled as a string, then read
                // as a map.
                templateResult.extras = template.toValue(it.config).asMap()
            }
            return templateResult
        }
    }
}
