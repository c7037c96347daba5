package com.cytavel.routerprotocol.service.homepage

import android.content.Context

/**
 * key and value are non-null, so pass empty strings when a business needs neither.
 */
interface ActionDispatcher {
    /**
     * @param context
     * @param type  由各个业务对各个type定义各个type的含义
     * @param key  由各个业务对各个key定义各个key的含义
     * @param value  由各个业务对各个value定义各个value的含义
     * */
    fun dispatch(context: Context, type: Int, key: String, value: String)

}
