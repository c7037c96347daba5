package com.cytavel.map.location.amap.callback

/**
 * 定位错误回调
 */
interface LocationErrorCallback {
    /**
     * code 错误码
     * msg 错误描述
     */
    fun onError(code: Int, msg: String)
}
