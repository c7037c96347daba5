/*
 * Presents an HttpTemplateResult as an IRequestAdapter by forwarding each property on every read,
 * so values follow the current state of that result; config is unwrapped to its configMap.
 */
package com.cytavel.magiccube.v2.click.net

import com.cytavel.magiccube.v2.template.config.HttpTemplateResult

class DefaultRequestAdapter(private val http: HttpTemplateResult) : IRequestAdapter {

    override val action: String?
        get() {
            return http.action
        }

    override val module: String
        get() {
            return http.module
        }

    override val config: Map<*, *>?
        get() {
            return http.config?.configMap
        }

    override val params: HashMap<String, Any?>?
        get() {
            return http.params
        }

    override val isDatasetChanged: Boolean
        get() {
            return http.isDatasetChanged
        }


}
