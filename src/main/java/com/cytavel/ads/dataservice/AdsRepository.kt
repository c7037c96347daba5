/*
 * Supplies ad content for a set of impression ids by the strategy a Tactics value picks:
 * placeholder sources passed in by the caller, locally cached content, a network fetch, or the
 * cache with a network fallback. Each public load builds one HBAdRequest from the ad params and
 * impression ids and hands it to a private reader. Creatives from placeholder and network paths go
 * through preFormat before they are returned. Network results may also be written to
 * HBAdContentCache, or clear it, depending on cacheAd.
 */
package com.cytavel.ads.dataservice

import com.cytavel.ads.base.viewmodel.BaseRepository
import com.cytavel.ads.dataservice.datacache.HBAdContentCache
import com.cytavel.ads.dataservice.datafetcher.HBAdContentFetcher
import com.cytavel.ads.dataservice.datafetcher.request.HBAdRequest
import com.cytavel.ads.dataservice.model.HBAdContent
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.imodeladapter.HBModelAdapterManager
import com.cytavel.networking.http.core.HiResponse

object AdsRepository : BaseRepository() {

    /**
     * 获取本地缓存的广告内容接口
     */
    private suspend fun getCacheAdsData(
        request: HBAdRequest
    ): HiResponse<HBAdContent>? {
        val contents = HBAdContentCache.contentForRequest(request)
        // A null or empty lookup gives null rather than an empty response, which is what lets
        // ReadCacheAndNet fall through to the network.
        if (contents.isNullOrEmpty()) return null
        // Code 0 with an empty message marks locally built content; nothing cached by this
        // repository skips preFormat, since network content is formatted before cacheContents.
        return HiResponse(0, "", HBAdContent(adm = contents))
    }

    /**
     * 获取广告SDK后端返回的广告内容接口
     */
    private suspend fun getNetAdsData(
        request: HBAdRequest,
        isCacheData: Boolean
    ): HiResponse<HBAdContent>? {
        var response: HiResponse<HBAdContent>?
        try {
            // A null fetch gives null, and a failed response goes back unchanged so the caller
            // sees its error.
            response = HBAdContentFetcher.fetchRequest(request) ?: return null
            if (!response.isSuccess) return response
            // Only entries whose impid was requested are kept; e.g. impIds ["a","b"] and adm with
            // impids a and c keeps just a. The returned response still holds c, left unformatted.
            val contents = response.data?.adm?.filter { request.impIds.contains(it.impid) }
            if (contents.isNullOrEmpty()) {
                if (isCacheData) {
                    // With caching on, an empty match clears this request's cache so later cache
                    // reads find nothing.
                    HBAdContentCache.removeForRequest(request)
                }
                return response
            }
            // preFormat changes creatives in place, so the matching entries inside the returned
            // response are formatted too.
            contents.forEach { content ->
                content.creative?.forEach { creative ->
                    preFormat(creative)
                }
            }

            if (isCacheData) {
                HBAdContentCache.cacheContents(contents)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // The caller's onException reports a failed fetch or caching; a cancellation stays one.
            throw e
        }
        return response
    }

    private suspend fun getPlaceholderData(
        request: HBAdRequest, placeholderData: HBAdSourcesBean?
    ): HiResponse<HBAdContent>? {
        if (placeholderData == null) return null
        placeholderData.creative?.forEach {
            preFormat(it)
        }
        // The single source is wrapped in a new list.
        val data = HBAdContent(arrayListOf(placeholderData))
        return HiResponse(0, "", data)
    }

    private fun getPlaceholderDataList(
        request: HBAdRequest, placeholderDatas: List<HBAdSourcesBean>?
    ): HiResponse<HBAdContent>? {
        if (placeholderDatas.isNullOrEmpty()) return null

        placeholderDatas.forEach {
            it.creative?.forEach { creative ->
                preFormat(creative)
            }
        }

        val data = HBAdContent(ArrayList(placeholderDatas))
        return HiResponse(0, "", data)
    }

    /**
     * 预处理创意：补全追踪ID、模板数据和样式ID
     */
    private fun preFormat(adCreativeBean: HBAdCreativeBean) {
        adCreativeBean.tracker?.create_id = adCreativeBean.id
        // The adapter is chosen by advertiser; with none, modeSegment becomes null and the
        // festival step is skipped.
        val adapter = HBModelAdapterManager.getIModeAdapter(adCreativeBean.advertiser)
        adCreativeBean.modeSegment =
            adapter?.getModelBean(adCreativeBean.templateId, adCreativeBean.segment)
        adCreativeBean.modeSegment?.festivalModel?.initFestivalType(adCreativeBean.ext?.dynamicElementScene)
        adCreativeBean.segment?.let {
            // A missing templateGuid stores an empty style id.
            it["_styleId"] = adCreativeBean.templateGuid ?: ""
        }
    }

    fun hasCache(adUnitId: String?): Boolean {
        if (adUnitId.isNullOrBlank()) return false
        return HBAdContentCache.hasCache(adUnitId)
    }

    fun hasCaches(adUnitIds: List<String>?): Boolean {
        if (adUnitIds.isNullOrEmpty()) return false
        // firstOrNull yields the first id that has a cache; a blank id counts as no cache even if
        // one is found.
        return adUnitIds.firstOrNull { HBAdContentCache.hasCache(it) }.isNullOrBlank().not()
    }

    suspend fun loadAds(
        tactics: Tactics,
        cacheAd: Boolean,
        adParams: Map<String, Any>,
        placeholderData: HBAdSourcesBean? = null,
        impIds: Array<String>
    ): HiResponse<HBAdContent>? {
        val request = HBAdRequest(adParams, *impIds)
        return when (tactics) {
            Tactics.ReadPartner -> {
                getPlaceholderData(request, placeholderData)
            }
            Tactics.ReadCache -> {
                getCacheAdsData(request)
            }
            Tactics.ReadNet,
            Tactics.ReadNetAndCache -> {
                // ReadNetAndCache behaves like ReadNet; whether results are cached depends only on
                // cacheAd.
                getNetAdsData(request, cacheAd)
            }
            Tactics.ReadCacheAndNet -> {
                // The network is asked only when the cache gave null.
                getCacheAdsData(request) ?: getNetAdsData(request, cacheAd)
            }
        }
    }

    suspend fun loadAdsByPlaceholderDataList(
        tactics: Tactics,
        cacheAd: Boolean,
        adParams: Map<String, Any>,
        placeholderDatas: List<HBAdSourcesBean>? = null,
        impIds: Array<String>
    ): HiResponse<HBAdContent>? {
        val request = HBAdRequest(adParams, *impIds)
        // The same dispatch as loadAds, except ReadPartner takes a list of sources.
        return when (tactics) {
            Tactics.ReadPartner -> {
                getPlaceholderDataList(request, placeholderDatas)
            }
            Tactics.ReadCache -> {
                getCacheAdsData(request)
            }
            Tactics.ReadNet,
            Tactics.ReadNetAndCache -> {
                getNetAdsData(request, cacheAd)
            }
            Tactics.ReadCacheAndNet -> {
                getCacheAdsData(request) ?: getNetAdsData(request, cacheAd)
            }
        }
    }

    fun syncLoadCacheData(adUnitId: String?): HBAdSourcesBean? {
        if (adUnitId.isNullOrBlank()) return null
        // A null or blank id returns null without consulting the cache; unlike the loaders, this
        // lookup does not suspend.
        return HBAdContentCache.syncLoadCacheData(adUnitId)
    }
}
