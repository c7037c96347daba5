/*
 * Holds the single AutoWireImpl that fills common fields into requests; init must run first,
 * otherwise autoWire only logs an error and leaves the request untouched, and repeated init calls
 * keep the first context.
 */
package com.cytavel.ads.base.http.request

import android.content.Context
import com.cytavel.ads.ext.loge

internal object ApiModelFieldAutoWire {
    private var autoWireImpl: AutoWireImpl? = null
    private var init = false

    private fun insuranceInit() {
        if (!init) {
            loge("Ads", "必须在应用初始化时 调用init方法")
        }
    }

    fun autoWire(apiModel: BaseRequest) {
        insuranceInit()
        autoWireImpl?.autoWire(apiModel)
    }

    fun init(context: Context) {
        if (init) {
            return
        }
        init = true
        autoWireImpl = AutoWireImpl(context)
    }

}
