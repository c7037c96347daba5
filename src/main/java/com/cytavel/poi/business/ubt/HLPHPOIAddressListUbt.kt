/*
 * Builds and sends analytics events for the address search page. Each public method creates a
 * page-view, page-exit, click or exposure event under category "hitch" and page id
 * hitch_address_search, fills in its business info and passes it to trackEvent. Business info
 * starts from the map that HLPHPOIUbtSupport.handleUbtParam returns for the caller's params.
 * Per-event keys are put after that, so they replace any keys of the same name from that map. Null
 * text arguments become empty strings, and numbers and booleans become decimal or "1"/"0" strings.
 * The object keeps no state between calls, so the methods can be called in any order.
 */
package com.cytavel.poi.business.ubt

import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.servicepoi.model.HLPHPOIAddress
import com.cytavel.servicepoi.model.HLPHPOISubAddress

/**
 * 地址选择列表页埋点
 */
object HLPHPOIAddressListUbt {
    /**
     * Page id shared by every event in this object, so changing it moves all of them to another
     * page id at once.
     */
    private const val PAGE_ID_ADDRESS_SEARCH = "hitch_address_search"

    /**
     * Serializes the parent POI and its sub-POIs to JSON for the POI_father field. A null parent
     * gives an empty string, and every null name, id or coordinate becomes an empty string. For
     * example, a parent with two sub-POIs yields one UbtPoi whose subPois list holds two elements.
     */
    private fun fatherPoi(parentPoiAddress: HLPHPOIAddress?): String {
        if (parentPoiAddress == null) return ""
        val subPoiList = mutableListOf<UbtPoi>()
        // A null subPois list is skipped, which leaves subPoiList empty instead of failing.
        parentPoiAddress.subPois?.forEach { address: HLPHPOISubAddress ->
            val subPoi = UbtPoi(
                poiName = address.name ?: "",
                poiId = address.poiId ?: "",
                poiLat = address.latitude ?: "",
                poiLon = address.longitude ?: ""
            )
            subPoiList.add(subPoi)
        }
        // The parent's shortAddr, not its longAddr, fills poiName, matching the POI_name value in
        // trackSelectAddressInListClickEvent.
        val fatherPoi = UbtPoi(
            poiName = parentPoiAddress.shortAddr ?: "",
            poiId = parentPoiAddress.poiId ?: "",
            poiLat = parentPoiAddress.latitude ?: "",
            poiLon = parentPoiAddress.longitude ?: "",
            subPois = subPoiList
        )
        return JsonUtils2.toJson(fatherPoi)
    }

    /**
     * Single exit for all events in this object, sending each one to the HiUbtManager singleton.
     */
    private fun trackEvent(event: BaseUbtEvent) {
        HiUbtManager.getInstance().trackEvent(event)
    }

    /**
     * 地址选择列表页进入事件
     */
    fun trackPageViewEvent(params: Map<String, String>?, selectedCityName: String?) {
        // Inside this apply, this is the event. The nested apply runs on the business-info map, so
        // the puts go to the map, while putAllBusinessInfo and trackEvent act on the event.
        PageViewEvent("hitch", PAGE_ID_ADDRESS_SEARCH).apply {
            val businessInfo = HLPHPOIUbtSupport.handleUbtParam(params).apply {
                put("modify_city", selectedCityName.orEmpty())
                // addressType copies the caller's search_type param and falls back to "0" when
                // params or that key is null; the list-click event uses "" for the same case.
                put("addressType", params?.get("search_type") ?: "0")
            }
            // Business info is attached only after every put is done, and the event is sent right
            // after that.
            putAllBusinessInfo(businessInfo)
            trackEvent(this)
        }
    }

    /**
     * 地址选择列表页退出事件
     */
    fun trackPageViewOutEvent(params: Map<String, String>?, selectedCityName: String?) {
        // Uses the same keys as trackPageViewEvent, so the entry and exit events of one visit
        // carry matching modify_city and addressType values.
        PageViewOutEvent("hitch", PAGE_ID_ADDRESS_SEARCH).apply {
            val businessInfo = HLPHPOIUbtSupport.handleUbtParam(params).apply {
                put("modify_city", selectedCityName.orEmpty())
                put("addressType", params?.get("search_type") ?: "0")
            }
            putAllBusinessInfo(businessInfo)
            trackEvent(this)
        }
    }

    /**
     * 地址输入框点击事件
     */
    fun trackAddressInputClickEvent(params: Map<String, String>?, selectedCityName: String?) {
        ClickButtonEvent("hitch", PAGE_ID_ADDRESS_SEARCH, "click_address_input").apply {
            val businessInfo = HLPHPOIUbtSupport.handleUbtParam(params).apply {
                put("modify_city", selectedCityName.orEmpty())
            }
            putAllBusinessInfo(businessInfo)
            trackEvent(this)
        }
    }

    /**
     * 页面取消按钮点击
     */
    fun trackCancelClickEvent(params: Map<String, String>?, selectedCityName: String?, inputWord: String?) {
        ClickButtonEvent("hitch", PAGE_ID_ADDRESS_SEARCH, "hitch_cancel").apply {
            val businessInfo = HLPHPOIUbtSupport.handleUbtParam(params).apply {
                put("modify_city", selectedCityName.orEmpty())
                // The text in the input box when cancel is pressed, or an empty string when it is
                // null.
                put("input_word_content", inputWord.orEmpty())
            }
            putAllBusinessInfo(businessInfo)
            trackEvent(this)
        }
    }

    /**
     * 地址列表曝光
     */
    fun trackAddressListExposeEvent(params: Map<String, String>?, selectedCityName: String?, poiListSize: Int) {
        ExposeEvent("hitch", PAGE_ID_ADDRESS_SEARCH, "address_list", "address_list", 1).apply {
            val businessInfo = HLPHPOIUbtSupport.handleUbtParam(params).apply {
                put("modify_city", selectedCityName.orEmpty())
                // quantity is the list size as a decimal string: 12 results give "12", and an
                // empty list gives "0".
                put("quantity", poiListSize.toString())
            }
            putAllBusinessInfo(businessInfo)
            trackEvent(this)
        }
    }

    /**
     * 常用地址曝光
     */
    fun trackCommonAddressInPoiListExposeEvent(
        params: Map<String, String>?,
        selectedCityName: String?,
        homeExposeText: String,
        companyExposeText: String,
        favoriteExposeText: String
    ) {
        ExposeEvent("hitch", PAGE_ID_ADDRESS_SEARCH, "select_address_in_list", "select_address_in_list", 1).apply {
            val businessInfo = HLPHPOIUbtSupport.handleUbtParam(params).apply {
                put("modify_city", selectedCityName.orEmpty())
                put("home_expose", homeExposeText)
                put("company_expose", companyExposeText)
                put("collect_expose", favoriteExposeText)
            }
            putAllBusinessInfo(businessInfo)
            trackEvent(this)
        }
    }

    /**
     * 点击家庭地址
     */
    fun trackSelectHomeClickEvent(params: Map<String, String>?, selectedCityName: String?, hasSetAddress: Boolean) {
        ClickButtonEvent("hitch", PAGE_ID_ADDRESS_SEARCH, "select_home").apply {
            val businessInfo = HLPHPOIUbtSupport.handleUbtParam(params).apply {
                put("modify_city", selectedCityName.orEmpty())
                // status is "1" when the address is already set and "0" otherwise; the company and
                // collected clicks use the same encoding.
                put("status", if (hasSetAddress) "1" else "0")
            }
            putAllBusinessInfo(businessInfo)
            trackEvent(this)
        }
    }

    /**
     * 点击公司地址
     */
    fun trackSelectCompanyClickEvent(params: Map<String, String>?, selectedCityName: String?, hasSetAddress: Boolean) {
        ClickButtonEvent("hitch", PAGE_ID_ADDRESS_SEARCH, "select_company").apply {
            val businessInfo = HLPHPOIUbtSupport.handleUbtParam(params).apply {
                put("modify_city", selectedCityName.orEmpty())
                put("status", if (hasSetAddress) "1" else "0")
            }
            putAllBusinessInfo(businessInfo)
            trackEvent(this)
        }
    }

    /**
     * 点击常用地址
     */
    fun trackFavoriteAddressClickEvent(params: Map<String, String>?, selectedCityName: String?, favoriteAddressSize: Int) {
        ClickButtonEvent("hitch", PAGE_ID_ADDRESS_SEARCH, "favorite_address").apply {
            val businessInfo = HLPHPOIUbtSupport.handleUbtParam(params).apply {
                put("modify_city", selectedCityName.orEmpty())
                // quantity here counts favorite addresses, not search results.
                put("quantity", favoriteAddressSize.toString())
            }
            putAllBusinessInfo(businessInfo)
            trackEvent(this)
        }
    }

    /**
     * 点击收藏地址
     */
    fun trackSelectCollectedClickEvent(params: Map<String, String>?, selectedCityName: String?, hasSetAddress: Boolean) {
        ClickButtonEvent("hitch", PAGE_ID_ADDRESS_SEARCH, "select_collected").apply {
            val businessInfo = HLPHPOIUbtSupport.handleUbtParam(params).apply {
                put("modify_city", selectedCityName.orEmpty())
                put("status", if (hasSetAddress) "1" else "0")
            }
            putAllBusinessInfo(businessInfo)
            trackEvent(this)
        }
    }

    /**
     * 在地图上选择位置
     */
    fun trackSelectPointOnMapClickEvent(params: Map<String, String>?, selectedCityName: String?) {
        ClickButtonEvent("hitch", PAGE_ID_ADDRESS_SEARCH, "select_point_on_map").apply {
            val businessInfo = HLPHPOIUbtSupport.handleUbtParam(params).apply {
                put("modify_city", selectedCityName.orEmpty())
            }
            putAllBusinessInfo(businessInfo)
            trackEvent(this)
        }
    }

    /**
     * 输入搜索条件后的结果曝光
     */
    fun trackPoiInputConditionExposeEvent(
        params: Map<String, String>?,
        selectedCityName: String?,
        inputWord: String,
        searchResult: List<HLPHPOIAddress>?
    ) {
        ExposeEvent(
            "hitch",
            PAGE_ID_ADDRESS_SEARCH,
            "POI__input_search_condition",
            "POI__input_search_condition",
            1
        ).apply {
            val businessInfo = HLPHPOIUbtSupport.handleUbtParam(params).apply {
                put("modify_city", selectedCityName.orEmpty())
                // city_name repeats the modify_city value, so both keys carry the same city.
                put("city_name", selectedCityName.orEmpty())
                put("input_word_content", inputWord)
                // Length counts UTF-16 chars, so "北京站" gives "3".
                put("input_word_number", inputWord.length.toString())
                // The whole result list is serialized into one value, and orEmpty turns a null
                // serialization result into an empty string.
                put("search_result", JsonUtils2.toJson(searchResult).orEmpty())
            }
            putAllBusinessInfo(businessInfo)
            trackEvent(this)
        }
    }

    /**
     * 点击列表中的地址
     */
    fun trackSelectAddressInListClickEvent(
        params: Map<String, String>?,
        selectedCityName: String?,
        searchWord: String,
        searchWordSource: Int,
        searchType: String,
        poiAddress: HLPHPOIAddress,
        parentPoiAddress: HLPHPOIAddress?,
        sequence: Int,
        searchTime: Long
    ) {
        ClickButtonEvent(
            "hitch",
            PAGE_ID_ADDRESS_SEARCH,
            "select_address_in_list"
        ).apply {
            val businessInfo = HLPHPOIUbtSupport.handleUbtParam(params).apply {
                // searchWordSource is sent as a decimal string; its meaning is set by the caller.
                put("poi_search_type", searchWordSource.toString())
                put("poi_position", poiAddress.longAddr.orEmpty())
                put("modify_city", selectedCityName.orEmpty())
                put("city_name", selectedCityName.orEmpty())
                put("searchType", searchType)
                // Unlike the page-view events, a missing search_type gives an empty string here,
                // not "0".
                put("addressType", params?.get("search_type") ?: "")
                put("search_word", searchWord)
                // Counted from searchWord, so a click with an empty search word reports "0".
                put("input_word_number", searchWord.length.toString())
                put("POI_id", poiAddress.poiId.orEmpty())
                put("POI_lon", poiAddress.longitude.orEmpty())
                put("POI_lat", poiAddress.latitude.orEmpty())
                put("POI_name", poiAddress.shortAddr.orEmpty())
                put("POI_source", poiAddress.poiSource.orEmpty())
                // JSON from fatherPoi, or an empty string when there is no parent POI.
                put("POI_father",fatherPoi(parentPoiAddress))
                // sequence and searchTime are sent as decimal strings, so 3 gives "3"; their units
                // and starting point come from the caller.
                put("sequence", sequence.toString())
                put("search_time", searchTime.toString())
            }
            putAllBusinessInfo(businessInfo)
            trackEvent(this)
        }
    }

}
