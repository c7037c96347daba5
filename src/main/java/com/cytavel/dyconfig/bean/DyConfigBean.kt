/*
 * Carries one config item plus local bookkeeping: whether it came from cache and its data-source
 * type. getTime returns _localQueryTime, not queryTime.
 */
package com.cytavel.dyconfig.bean

class DyConfigBean {
    var bizCode: String? = null
    var itemKey: String? = null//配置的key
    var itemType: String? = null//配置格式类型
    var itemValue: String? = null//配置的value值
    var itemVersionId: String? = null//配置的版本号
    var splitKeyType: String? = null
    var tianqi: Boolean = true

    var commonConfig: DyConfigOptionBean? = null

    var _fromCache = false

    var _dataSourceType = 0

    var queryTime: Long = 0L

    var _localQueryTime: Long = 0L

    fun markFromCache() {
        _fromCache = true
    }

    fun getRefreshParam(): DyConfigRefreshParam {
        // A null commonConfig passes null, which withParamJson turns into the default timeout and
        // interval.
        return DyConfigRefreshParam.withParamJson(commonConfig?.refreshParam)
    }

    fun updateDataSourceType(type: Int) {
        this._dataSourceType = type
    }

    fun getRefreshType(): String {
        // Falls back to ONLY_CACHE when commonConfig or its refreshType is null.
        return commonConfig?.refreshType ?: DyConfigRefreshType.ONLY_CACHE
    }

    fun getTime(): Long {
        return _localQueryTime
    }
}
