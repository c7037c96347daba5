/*
 * Request body that asks for ad creatives for one or more ad slots.
 */
package com.cytavel.ads.dataservice.datafetcher.request

import com.cytavel.ads.base.http.request.BaseRequest
import com.cytavel.networking.http.core.ActionValue

/**
 * 创意请求对象
 */
@ActionValue("adx.ssp.show")
class HBAdRequest @JvmOverloads constructor(
    extras: Map<String, Any>?,
    vararg adUnitIds: String //广告位信息
) : BaseRequest() {
    /**
     * Optional extra key-value data, which may be null; only this class can reassign it.
     */
    var extendInfos: Map<String, Any>? = extras
        private set
    /**
     * Copies the vararg slot IDs, in order, into a new mutable list.
     */
    val impIds: ArrayList<String> = arrayListOf(*adUnitIds)
}
