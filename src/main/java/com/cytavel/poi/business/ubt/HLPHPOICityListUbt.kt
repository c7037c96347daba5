/*
 * Builds and sends analytics events for the city selection page. Each public method creates a
 * page-view, page-exit, click or exposure event under category "hitch" and page id
 * hitch_city_select and passes it to trackEvent. Each event's business info starts from the map
 * that HLPHPOIUbtSupport.handleUbtParam returns for the caller's params. It then gets modify_city,
 * which is empty when the city name is null, plus up to two event-specific keys. The object keeps
 * no state, so calls are independent and can come in any order.
 */
package com.cytavel.poi.business.ubt

import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

/**
 * 地址城市选择页埋点
 */
object HLPHPOICityListUbt {
    /**
     * Page id for every event in this object, distinct from the address page's
     * hitch_address_search.
     */
    private const val PAGE_ID_CITY_SELECT = "hitch_city_select"

    /**
     * Single path to the HiUbtManager singleton for all events in this object.
     */
    private fun trackEvent(event: BaseUbtEvent) {
        HiUbtManager.getInstance().trackEvent(event)
    }

    /**
     * 城市选择列表页进入事件
     */
    fun trackPageViewEvent(params: Map<String, String>?, selectedCityName: String?) {
        // The nested apply edits the business-info map while this still refers to the event, so
        // putAllBusinessInfo and trackEvent act on the event once modify_city is in the map.
        PageViewEvent("hitch", PAGE_ID_CITY_SELECT).apply {
            val businessInfo = HLPHPOIUbtSupport.handleUbtParam(params).apply {
                put("modify_city", selectedCityName.orEmpty())
            }
            putAllBusinessInfo(businessInfo)
            trackEvent(this)
        }
    }

    /**
     * 城市选择列表页退出事件
     */
    fun trackPageViewOutEvent(params: Map<String, String>?, selectedCityName: String?) {
        // Uses the same keys as the entry event and, unlike the address page's entry and exit
        // events, adds no addressType.
        PageViewOutEvent("hitch", PAGE_ID_CITY_SELECT).apply {
            val businessInfo = HLPHPOIUbtSupport.handleUbtParam(params).apply {
                put("modify_city", selectedCityName.orEmpty())
            }
            putAllBusinessInfo(businessInfo)
            trackEvent(this)
        }
    }

    /**
     * 地址输入框点击事件
     */
    fun trackAddressInputClickEvent(params: Map<String, String>?, selectedCityName: String?) {
        // Same element id as the address page's input click; only the page id tells the two apart.
        ClickButtonEvent("hitch", PAGE_ID_CITY_SELECT, "click_address_input").apply {
            val businessInfo = HLPHPOIUbtSupport.handleUbtParam(params).apply {
                put("modify_city", selectedCityName.orEmpty())
            }
            putAllBusinessInfo(businessInfo)
            trackEvent(this)
        }
    }

    /**
     * 城市选择页取消按钮点击
     */
    fun trackCancelClickEvent(params: Map<String, String>?, selectedCityName: String?, inputWord: String?) {
        ClickButtonEvent("hitch", PAGE_ID_CITY_SELECT, "hitch_cancel").apply {
            val businessInfo = HLPHPOIUbtSupport.handleUbtParam(params).apply {
                put("modify_city", selectedCityName.orEmpty())
                // A null input becomes an empty string, so a cancel with nothing typed sends "".
                put("input_word_content", inputWord.orEmpty())
            }
            putAllBusinessInfo(businessInfo)
            trackEvent(this)
        }
    }

    /**
     * 城市选择页城市输入框点击
     */
    fun trackCityInputClickEvent(params: Map<String, String>?, selectedCityName: String?) {
        ClickButtonEvent("hitch", PAGE_ID_CITY_SELECT, "click_city_input").apply {
            val businessInfo = HLPHPOIUbtSupport.handleUbtParam(params).apply {
                put("modify_city", selectedCityName.orEmpty())
            }
            putAllBusinessInfo(businessInfo)
            trackEvent(this)
        }
    }

    /**
     * 选择当前定位城市
     */
    fun trackCurrentLocationCityClickEvent(params: Map<String, String>?, selectedCityName: String?) {
        ClickButtonEvent("hitch", PAGE_ID_CITY_SELECT, "select_current_location_city").apply {
            val businessInfo = HLPHPOIUbtSupport.handleUbtParam(params).apply {
                put("modify_city", selectedCityName.orEmpty())
            }
            putAllBusinessInfo(businessInfo)
            trackEvent(this)
        }
    }

    /**
     * 当前定位城市曝光
     */
    fun trackCurrentLocationCityExposeEvent(params: Map<String, String>?, selectedCityName: String?) {
        ExposeEvent("hitch", PAGE_ID_CITY_SELECT, "current_location_city", "current_location_city", 1).apply {
            val businessInfo = HLPHPOIUbtSupport.handleUbtParam(params).apply {
                put("modify_city", selectedCityName.orEmpty())
            }
            putAllBusinessInfo(businessInfo)
            trackEvent(this)
        }
    }

    /**
     * 选择当前已开通城市
     */
    fun trackCurrentOpenCityClickEvent(params: Map<String, String>?, selectedCityName: String?, sequence: Int) {
        ClickButtonEvent("hitch", PAGE_ID_CITY_SELECT, "select_current_open_city").apply {
            val businessInfo = HLPHPOIUbtSupport.handleUbtParam(params).apply {
                put("modify_city", selectedCityName.orEmpty())
                // sequence is the caller's position value as a decimal string; whether counting
                // starts at 0 or 1 is set by the caller.
                put("sequence", sequence.toString())
            }
            putAllBusinessInfo(businessInfo)
            trackEvent(this)
        }
    }

    /**
     * 当前已开通城市曝光
     */
    fun trackCurrentOpenCityExposeEvent(params: Map<String, String>?, selectedCityName: String?) {
        ExposeEvent("hitch", PAGE_ID_CITY_SELECT, "current_open_city", "current_open_city", 1).apply {
            val businessInfo = HLPHPOIUbtSupport.handleUbtParam(params).apply {
                put("modify_city", selectedCityName.orEmpty())
            }
            putAllBusinessInfo(businessInfo)
            trackEvent(this)
        }
    }

    /**
     * 选择历史城市
     */
    fun trackHistoryCityClickEvent(params: Map<String, String>?, selectedCityName: String?, sequence: Int) {
        ClickButtonEvent("hitch", PAGE_ID_CITY_SELECT, "select_history_city").apply {
            val businessInfo = HLPHPOIUbtSupport.handleUbtParam(params).apply {
                put("modify_city", selectedCityName.orEmpty())
                put("sequence", sequence.toString())
            }
            putAllBusinessInfo(businessInfo)
            trackEvent(this)
        }
    }

    /**
     * 历史城市列表曝光
     */
    fun trackHistoryCityExposeEvent(params: Map<String, String>?, selectedCityName: String?, count: Int) {
        ExposeEvent("hitch", PAGE_ID_CITY_SELECT, "history_city", "history_city", 1).apply {
            val businessInfo = HLPHPOIUbtSupport.handleUbtParam(params).apply {
                put("modify_city", selectedCityName.orEmpty())
                // quantity is the history list size as a decimal string, so 5 cities give "5".
                put("quantity", count.toString())
            }
            putAllBusinessInfo(businessInfo)
            trackEvent(this)
        }
    }

    /**
     * 选择热门城市
     */
    fun trackHotCityClickEvent(params: Map<String, String>?, selectedCityName: String?, sequence: Int) {
        ClickButtonEvent("hitch", PAGE_ID_CITY_SELECT, "select_hot_city").apply {
            val businessInfo = HLPHPOIUbtSupport.handleUbtParam(params).apply {
                put("modify_city", selectedCityName.orEmpty())
                put("sequence", sequence.toString())
            }
            putAllBusinessInfo(businessInfo)
            trackEvent(this)
        }
    }

    /**
     * 热门城市列表曝光
     */
    fun trackHotCityExposeEvent(params: Map<String, String>?, selectedCityName: String?) {
        ExposeEvent("hitch", PAGE_ID_CITY_SELECT, "hot_city", "hot_city", 1).apply {
            val businessInfo = HLPHPOIUbtSupport.handleUbtParam(params).apply {
                put("modify_city", selectedCityName.orEmpty())
            }
            putAllBusinessInfo(businessInfo)
            trackEvent(this)
        }
    }

    /**
     * 选择搜索结果城市
     */
    fun trackSelectSearchResultCityClickEvent(
        params: Map<String, String>?,
        selectedCityName: String?,
        inputWord: String?,
        sequence: Int
    ) {
        // Carries both the typed word and the chosen result's position, so one event links the
        // query to the selected city; a null word becomes an empty string.
        ClickButtonEvent("hitch", PAGE_ID_CITY_SELECT, "select_search_result_city").apply {
            val businessInfo = HLPHPOIUbtSupport.handleUbtParam(params).apply {
                put("modify_city", selectedCityName.orEmpty())
                put("input_word_content", inputWord.orEmpty())
                put("sequence", sequence.toString())
            }
            putAllBusinessInfo(businessInfo)
            trackEvent(this)
        }
    }
}
