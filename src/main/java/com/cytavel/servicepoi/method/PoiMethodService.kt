package com.cytavel.servicepoi.method

import android.content.Context

/**
 * This interface declares only the deprecated open, and params carries the next page's arguments.
 */
interface PoiMethodService {
    /**
     * 打开/跳转到POI页面
     * @param context  上下文
     * @param type 打开/跳转的类型
     * @param params   下个页面所需要的参数
     */
    @Deprecated("该方法已废弃，请使用openPoi(context: Context, params: HLPHPOIParams, callback: ((poiAddress: HLPHPOIAddress?) -> Unit)? = null)")
    fun open(context: Context, type: Int, params: Map<String, String>)

}
