/*
 * Holds an HTTP request's parameters and config, checks whether it can run, and builds an
 * HttpClient from it. hasValidHttp needs an action from params and a module from config;
 * fromTemplate converts both parts through a ViewTemplate.
 */
package com.cytavel.magiccube.model.contractmodel

import com.cytavel.magiccube.v2.template.http.HttpClient
import com.cytavel.magiccube.v2.template.ViewTemplate

open class HttpModel {
    var params: HashMap<String, Any>? = null
    var config: HttpConfigModel? = null

    fun findAction(): String? {
        // Only a String under the key "action" counts; any other type gives null.
        return params?.get("action") as? String
    }

    fun findModule(): String? {
        return config?.aModule
    }

    fun hasValidHttp(): Boolean {
        return !findAction().isNullOrBlank() && !findModule().isNullOrBlank()
    }

    override fun toString(): String {
        return "HttpModel(params=$params, config=$config)"
    }

    companion object {
        /**
         * A null model returns a client with nothing set.
         */
        fun fromTemplate(template: ViewTemplate, model: HttpModel?): HttpClient {
            val client = HttpClient()
            model?.let {
                // If the converted params are not a HashMap, null is passed.
                client.setParams(
                    template.toValue(it.params).asObject() as? HashMap<String, Any>
                )
                client.setConfig(HttpConfigModel.fromTemplate(template, it.config))
            }
            return client
        }
    }
}
