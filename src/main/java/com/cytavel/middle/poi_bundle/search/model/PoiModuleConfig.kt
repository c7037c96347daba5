/*
 * Packages the place search start-up settings together with a change listener, and assembles both
 * through a fluent builder. Each setter stores one value and returns the same Builder, so calls
 * can be chained in any order. build() then fills in a default PoiChangeHandler when no listener
 * was set, and turns every Boolean switch into a 1 or 0 flag. It also adds the search type and
 * business name to a copy of ubtParams before creating the PoiInitConfig that is wrapped with the
 * listener.
 */
package com.cytavel.middle.poi_bundle.search.model

import com.cytavel.bundlelibrary.coroutine.JobCoroutineScope
import com.cytavel.middle.poi_bundle.bizsupport.PoiChangeHandler

class PoiModuleConfig(val poiInitConfig: PoiInitConfig, var poiChangerListener: PoiChangerListener){

    /**
     * 数据对象的构建器，选址传入的数据使用构建器模式。
     */
    class Builder {
        private var pageType: Int = 0
        private var poiCityInfo: PoiCityInfo? = null
        /**
         * Default input used when setPoiInputInfo is never called: a fixed hint text and an empty
         * search string.
         */
        private var poiInputInfo: PoiInputInfo = PoiInputInfo("从这里出发","")
        /**
         * Stays null until setPoiChangerListener is called. build() replaces null with a default
         * handler, so a finished PoiModuleConfig never holds a null listener.
         */
        private var poiChangerListener: PoiChangerListener? = null
        private var searchType: Int = 0
        private var businessName: Int = 0
        private var level: Int = 0
        private var isShowLocationMode: Boolean = false
        private var isShowCommonMode: Boolean = false
        private var isShowRecommendList: Boolean = false
        private var isCarPool: Boolean = false//共拼类型
        private var mapAreaInfoList: List<AreaInfo>? = null
        private var startAreaInfoList: List<AreaInfo>? = null
        private var endAreaInfoList: List<AreaInfo>? = null
        private var isFromCommonLike: Boolean = false
        /**
         * Defaults to an empty map. build() copies it into a new map instead of passing it on, so
         * the keys added there never change the caller's map.
         */
        private var ubtParams: Map<String, String> = mapOf()
        private var requestCode: Int = 0

        fun setPageType(pageType: Int): Builder {
            this.pageType = pageType
            return this
        }

        fun setPoiCityInfo(poiCityInfo: PoiCityInfo?): Builder {
            this.poiCityInfo = poiCityInfo
            return this
        }

        fun setPoiInputInfo(poiInputInfo: PoiInputInfo): Builder {
            this.poiInputInfo = poiInputInfo
            return this
        }

        fun setPoiChangerListener(poiChangerListener: PoiChangerListener): Builder {
            this.poiChangerListener = poiChangerListener
            return this
        }

        fun setSearchType(searchType: Int): Builder {
            this.searchType = searchType
            return this
        }

        fun setBusinessName(businessName: Int): Builder {
            this.businessName = businessName
            return this
        }

        fun setCityLevel(level: Int): Builder {
            this.level = level
            return this
        }

        fun setShowLocationMode(isShowLocationMode: Boolean): Builder {
            this.isShowLocationMode = isShowLocationMode
            return this
        }

        fun setShowCommonMode(isShowCommonMode: Boolean): Builder {
            this.isShowCommonMode = isShowCommonMode
            return this
        }

        fun setShowRecommendList(isShowRecommendList: Boolean): Builder {
            this.isShowRecommendList = isShowRecommendList
            return this
        }

        fun setIsCarPool(isCarPool: Boolean): Builder {
            this.isCarPool = isCarPool
            return this
        }

        fun setMapAreaInfoList(areaInfoList: List<AreaInfo>?): Builder {
            this.mapAreaInfoList = areaInfoList
            return this
        }

        fun setStartAreaInfoList(areaInfoList: List<AreaInfo>?): Builder {
            this.startAreaInfoList = areaInfoList
            return this
        }

        fun setEndAreaInfoList(areaInfoList: List<AreaInfo>?): Builder {
            this.endAreaInfoList = areaInfoList
            return this
        }

        fun setIsFromCommonLike(isFromCommonLike: Boolean): Builder {
            this.isFromCommonLike = isFromCommonLike
            return this
        }

        fun setUbtParams(ubtParams: Map<String, String>): Builder {
            this.ubtParams = ubtParams
            return this
        }

        fun setRequestCode(requestCode: Int): Builder {
            this.requestCode = requestCode
            return this
        }

        fun build(): PoiModuleConfig{
            // The default handler is created from the searchType held at this moment, so
            // setSearchType must run before build() for the handler to see it. The handler is also
            // stored back into the builder, so a second build() reuses the same instance.
            if (poiChangerListener == null){
                poiChangerListener = PoiChangeHandler(searchType, JobCoroutineScope())
            }
            val config = PoiInitConfig(
                pageType,
                poiCityInfo,
                poiInputInfo,
                searchType,
                businessName,
                level,
                LinkedHashMap<String, String>().apply {
                    // The two put calls run after putAll, so they overwrite any "search_type" or
                    // "business_name" entry the caller supplied. For example, ubtParams
                    // {"search_type" to "9"} with searchType 2 ends up as "2".
                    putAll(ubtParams)
                    put("search_type", searchType.toString())
                    put("business_name", businessName.toString())
                },
                if (isShowLocationMode) 1 else 0,
                if (isShowCommonMode) 1 else 0,
                if (isShowRecommendList) 1 else 0,
                if (isCarPool) 1 else 0,
                mapAreaInfoList,
                startAreaInfoList,
                endAreaInfoList,
                if (isFromCommonLike) 1 else 0,
                requestCode
            )
            // The !! cannot throw here because the null case was filled in above. Every call
            // builds a fresh PoiInitConfig, but the area lists and the listener are passed by
            // reference rather than copied.
            return PoiModuleConfig(
                config,
                poiChangerListener!!
            )
        }
    }
}
