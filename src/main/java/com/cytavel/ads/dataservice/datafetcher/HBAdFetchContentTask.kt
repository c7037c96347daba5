/*
 * Groups several ad requests into one fetch task and flattens their slot IDs.
 */
package com.cytavel.ads.dataservice.datafetcher

import com.cytavel.ads.dataservice.datafetcher.request.HBAdRequest

/**
 * 模块：内容流广告任务
 */
class HBAdFetchContentTask @JvmOverloads constructor(
    private var request: ArrayList<HBAdRequest>
) : HBAdFetchTask() {

    /**
     * IDs come out in request order, then in each request's own order; duplicates are kept, and an
     * empty batch gives an empty list.
     */
    fun getAdUnitId(): List<String> {
        val list=ArrayList<String>()
        request.forEach {
            list.addAll(it.impIds)
        }
       return list.toList()
    }

}
