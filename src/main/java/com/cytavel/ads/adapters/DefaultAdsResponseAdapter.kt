/*
 * Wraps a NetResponse so callers of IAdsResponseAdapter read its status code and success flag.
 */
package com.cytavel.ads.adapters

import com.cytavel.magiccube.v2.click.net.NetResponse

/**
 * desc   : 实现 [IAdsResponseAdapter] 的适配器
 */
class DefaultAdsResponseAdapter(private val responseAdapter: NetResponse) : IAdsResponseAdapter {

    override fun getResponseCode(): Int = responseAdapter.status().code

    override fun isSuccess(): Boolean = responseAdapter.isSuccess
}
