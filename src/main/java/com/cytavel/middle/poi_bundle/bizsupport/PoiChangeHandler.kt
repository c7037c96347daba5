/*
 * Reacts to a finished POI choice by saving it in the background on the given coroutine scope. The
 * chosen item is copied into a history record and written through HitchRepo unless the handler's
 * search type is START. For home or company types, it is also copied into a common-address record
 * saved through PoiCommonAddressCache. The callback set by setCallback fires only after that
 * common-address save reports success, so it should be set before a choice finishes.
 */
package com.cytavel.middle.poi_bundle.bizsupport

import com.cytavel.middle.poi_bundle.manager.model.repo.HitchRepo
import com.cytavel.middle.poi_bundle.search.model.PoiChangerListener
import com.cytavel.middle.poi_bundle.searchaddress.model.HistoryDestinationInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.HistoryDestinationLocation
import com.cytavel.middle.poi_bundle.searchaddress.model.PoiCommonAddressInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchType
import com.cytavel.middle.poi_bundle.utils.PoiCommonAddressCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * searchType is a raw SearchType.type value, and it decides which of the two saves run.
 */
class PoiChangeHandler(private val searchType: Int, private val coroutineScope: CoroutineScope) : PoiChangerListener {

    private var callback: (() -> Unit)? = null

    fun setCallback(callback: () -> Unit) {
        this.callback = callback
    }

    companion object PoiChangeHandlerCompanion {

        /**
         * Maps a raw value to HOME, COMPANY or STAR_ADDRESS, and any other value falls back to
         * HOME, e.g. an unknown 99 gives HOME.
         */
        fun findSearchType(typeValue: Int): SearchType {
            var searchType = SearchType.HOME
            if (typeValue == SearchType.HOME.type) {
                searchType = SearchType.HOME
            } else if (typeValue == SearchType.COMPANY.type) {
                searchType = SearchType.COMPANY
            } else if (typeValue == SearchType.STAR_ADDRESS.type) {
                searchType = SearchType.STAR_ADDRESS
            }
            return searchType
        }
        
        // 提供公开的方法来访问常量集合
        fun getCommonTypes(): Set<Int> = commonTypes
        
        // 使用 lazy 延迟初始化
        @get:JvmName("commonTypeSet")
        private val commonTypes by lazy {
            // Only HOME and COMPANY count as common types, so STAR_ADDRESS selections skip the
            // common-address save.
            setOf(
                SearchType.HOME.type,
                SearchType.COMPANY.type
            )
        }
    }

    override fun onPoiChooseFinish(searchResultItem: SearchResultItem?, businessName: String?) {
        // The body runs asynchronously, so this method returns before either save completes.
        coroutineScope.launch {
            // 历史地址
            val destinationInfo = HistoryDestinationInfo()
            if (searchResultItem != null) {
                destinationInfo.adcode = searchResultItem.adCode;
                destinationInfo.address = searchResultItem.address;
                destinationInfo.city = searchResultItem.cityName;
                destinationInfo.citycode = searchResultItem.cityCode;
                destinationInfo.distance = searchResultItem.distance;
                destinationInfo.name = searchResultItem.name;
                destinationInfo.type = searchResultItem.type;
                destinationInfo.uid = searchResultItem.poiId;
                val location = HistoryDestinationLocation();
                location.latitude = if (searchResultItem.lat.isEmpty()) 0.0 else searchResultItem.lat.toDouble()
                location.longitude = if (searchResultItem.lng.isEmpty()) 0.0 else searchResultItem.lng.toDouble()
                destinationInfo.location = location
            }
            // START selections are never written to history; a null item writes nothing.
            if (searchResultItem != null && SearchType.START.type != searchType) {
                // A null businessName is sent as "0".
                HitchRepo.setHistoryDestination(arrayListOf(destinationInfo), businessName ?: "0")
            }

            // 常用地址
            if (getCommonTypes().contains(searchType)) {
                searchResultItem?.let { resultItem ->
                    val commonAddressInfo = PoiCommonAddressInfo()
                    commonAddressInfo.lon = resultItem.lng
                    commonAddressInfo.lat = resultItem.lat
                    commonAddressInfo.cityCode = resultItem.cityCode
                    commonAddressInfo.adCode = resultItem.adCode
                    commonAddressInfo.shortAddr = resultItem.name
                    commonAddressInfo.longAddr = resultItem.address
                    commonAddressInfo.id = resultItem.poiId
                    commonAddressInfo.poiId = resultItem.poiId

                    // A fresh cache object is made for each save, and the Boolean result of
                    // saveCommonAddress decides whether the callback runs; a null callback is
                    // skipped.
                    val poiCommonAddressCache = PoiCommonAddressCache()
                    val scenceType = findSearchType(searchType)
                    if (poiCommonAddressCache.saveCommonAddress(scenceType, commonAddressInfo)) {
                        // 保存结果为 true 时触发回调
                        callback?.invoke()
                    }
                }
            }
        }
    }

    override fun onPoiItemClick(searchResultItem: SearchResultItem?): Boolean {
        // Ignores the item and returns false without saving anything, since saving happens only in
        // onPoiChooseFinish.
        return false
    }

}
