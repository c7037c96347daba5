package com.cytavel.magiccube.v2.preload.v2

/**
 * See WKPreloadResponse.success for how the response code maps to success.
 */
interface IWKPreloader {

    /**
     * 传入 request 最终会回调其结果，请求失败还是成功是通过 code 区分
     */
    fun preload(request: WKPreloadRequest, callback: IWKPreloadUrlAndResourceCallback)
}
