/*
 * Mutable holder for an HTTP template's settings. Callers fill it in by assignment, and every
 * property starts as null except autoRefresh, which starts as false.
 */
package com.cytavel.magiccube.v2.template.http

class HttpConfigTemplateResult {
    var hasSuccessTemplate: String? = null
    var syncDataTemplate: HashMap<String, Any>? = null
    var aModule: String? = null
    var autoRefresh: Boolean = false
    var showLoading: String? = null
    var sToast: String? = null
    var fToast: String? = null
    var loadingToast: String? = null
    var emptyToast: String? = null
    var errorToast: String? = null
    var extras: Map<*, *>? = null

    /**
     * The text covers only the first seven properties and leaves out loadingToast, emptyToast,
     * errorToast and extras.
     */
    override fun toString(): String {
        return "HttpConfigTemplateResult(hasSuccessTemplate=$hasSuccessTemplate, syncDataTemplate=$syncDataTemplate, aModule=$aModule, autoRefresh=$autoRefresh, showLoading=$showLoading, sToast=$sToast, fToast=$fToast)"
    }
}
