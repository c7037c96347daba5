/*
 * Process-wide registries keyed by String, holding POI selection callbacks and external data
 * sources; each map is created on first access.
 */
package com.cytavel.servicepoi.model

object HLPHPOIServiceSingleInstance {

    /**
     * POI 选择结果回调 callBack
     */
    val callbackMap: MutableMap<String, (poiAddress: HLPHPOIAddress?) -> Unit> by lazy {
        mutableMapOf()
    }

    /**
     * 外部数据源
     */
    val dataSourceMap: MutableMap<String, IHLPHPOIDataSource> by lazy {
        mutableMapOf()
    }

}
