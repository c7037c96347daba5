package com.cytavel.magiccube.v2.template.http

/**
 * A click's request (shttp) after template filling: its parameters and its config.
 */
class HttpClient {
    private var params: HashMap<String, Any>? = null
    private var config: HttpConfigTemplateResult? = null

    fun setParams(params: HashMap<String, Any>?) {
        this.params = params
    }

    fun getParams(): HashMap<String, Any>? = params

    fun setConfig(config: HttpConfigTemplateResult?) {
        this.config = config
    }

    fun getConfig(): HttpConfigTemplateResult? = config
}
