/*
 * Sends tracking events for the map-based POI search page, all under one page ID. Each method
 * copies the caller's params through HLPHPOIUbtSupport.handleUbtParam, adds fields taken from an
 * HLPHPOIAddress, a POIEntity or a city name where one is passed, and dispatches through
 * trackEvent. The confirm event also reads the last address from LocationManager at the moment of
 * the call. No state is kept between calls.
 */
package com.cytavel.poi.business.ubt

import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.mapservice.model.POIEntity
import com.cytavel.servicepoi.model.HLPHPOIAddress
import com.cytavel.mapbundle.LocationManager

/**
 * POI地图搜索页面埋点
 */
object HLPHPOIMapSelectUbt {
    /**
     * 页面ID-搜索页面
     */
    private const val PAGE_ID_ADDRESS_MAP_SEARCH = "hitch_address_map_search"

    /**
     * The single dispatch point for this page, mirroring the one in the common-address tracker.
     */
    private fun trackEvent(event: BaseUbtEvent) {
        HiUbtManager.getInstance().trackEvent(event)
    }

    /**
     * 页面PV埋点
     *
     * @param params 附加埋点参数
     */
    fun trackPageViewEvent(params: Map<String, String>?) {
        val pageViewEvent = PageViewEvent(
                HLPHPOIUbtSupport.CATEGORY_ID,
                PAGE_ID_ADDRESS_MAP_SEARCH)
        // Null params produce an event whose business info holds only from_type.
        pageViewEvent.putAllBusinessInfo(HLPHPOIUbtSupport.handleUbtParam(params))
        trackEvent(pageViewEvent)
    }

    /**
     * 页面离开埋点
     *
     * @param params 附加埋点参数
     */
    fun trackPageViewOutEvent(params: Map<String, String>?) {
        val pageViewOutEvent = PageViewOutEvent(
                HLPHPOIUbtSupport.CATEGORY_ID,
                PAGE_ID_ADDRESS_MAP_SEARCH)
        pageViewOutEvent.putAllBusinessInfo(HLPHPOIUbtSupport.handleUbtParam(params))
        trackEvent(pageViewOutEvent)
    }

    /**
     * 搜索输入框点击
     *
     * @param params 附加埋点参数
     */
    fun trackAddressInputClickEvent(params: Map<String, String>?) {
        val clickButtonEvent = ClickButtonEvent(
                HLPHPOIUbtSupport.CATEGORY_ID,
                PAGE_ID_ADDRESS_MAP_SEARCH,
                "click_address_input")
        clickButtonEvent.putAllBusinessInfo(HLPHPOIUbtSupport.handleUbtParam(params))
        trackEvent(clickButtonEvent)
    }

    /**
     * 城市输入框点击
     *
     * @param params 附加埋点参数
     */
    fun trackCityInputClickEvent(params: Map<String, String>?) {
        val clickButtonEvent = ClickButtonEvent(
                HLPHPOIUbtSupport.CATEGORY_ID,
                PAGE_ID_ADDRESS_MAP_SEARCH,
                "click_city_input")
        clickButtonEvent.putAllBusinessInfo(HLPHPOIUbtSupport.handleUbtParam(params))
        trackEvent(clickButtonEvent)
    }

    /**
     * 从推荐点移开
     *
     * @param params 附加埋点参数
     */
    fun trackMoveFromRecommendedPointClickEvent(params: Map<String, String>?, poiAddress: HLPHPOIAddress?) {
        val clickButtonEvent = ClickButtonEvent(
                HLPHPOIUbtSupport.CATEGORY_ID,
                PAGE_ID_ADDRESS_MAP_SEARCH,
                "move_from_recommended_starting_point")
        val ubtParam : HashMap<String, String> = HLPHPOIUbtSupport.handleUbtParam(params)
        // A null poiAddress writes every POI key as an empty string rather than leaving it out.
        ubtParam["POI_name"] = poiAddress?.shortAddr ?: ""//名称
        ubtParam["POI_id"] = poiAddress?.poiId ?: ""//id
        // This event uses the keys lon and lat, while the confirm and drag events use POI_lon and
        // POI_lat.
        ubtParam["lon"] = poiAddress?.longitude ?: ""//经度
        ubtParam["lat"] = poiAddress?.latitude ?: ""//纬度
        clickButtonEvent.putAllBusinessInfo(ubtParam)
        trackEvent(clickButtonEvent)
    }

    /**
     * 确认选点点击
     *
     * @param params 附加埋点参数
     */
    fun trackAddressConfirmClickEvent(params: Map<String, String>?, poiAddress: HLPHPOIAddress?) {
        val clickButtonEvent = ClickButtonEvent(
                HLPHPOIUbtSupport.CATEGORY_ID,
                PAGE_ID_ADDRESS_MAP_SEARCH,
                "address_confirm_click")
        val ubtParam : HashMap<String, String> = HLPHPOIUbtSupport.handleUbtParam(params)
        ubtParam["POI_name"] = poiAddress?.shortAddr ?: ""//名称
        ubtParam["POI_id"] = poiAddress?.poiId ?: ""//id
        ubtParam["POI_lon"] = poiAddress?.longitude ?: ""//经度
        ubtParam["POI_lat"] = poiAddress?.latitude ?: ""//纬度
        // The comparison with true sends "0" both when poiAddress is null and when recommend is
        // null, and "1" only when recommend is true.
        ubtParam["now_recommend_point"] = if (poiAddress?.recommend == true) "1" else "0"//是否使用推荐点 = 1,否 = 0
        // This event always sends "3" here, whatever the caller passes in params, because the
        // value is written after the copy.
        ubtParam["user_search_type"] = "3"// 用户定位方式
        // The location is read when the button is clicked, so it reflects the manager's last
        // address at that moment rather than when the page opened.
        ubtParam["GPS_address"] = LocationManager.getInstance().lastAddress //当前定位信息
        clickButtonEvent.putAllBusinessInfo(ubtParam)
        trackEvent(clickButtonEvent)
    }


    /**
     * 取消点击
     *
     * @param params 附加埋点参数
     */
    fun trackCancelClickEvent(params: Map<String, String>?, cityName: String?) {
        val clickButtonEvent = ClickButtonEvent(
                HLPHPOIUbtSupport.CATEGORY_ID,
                PAGE_ID_ADDRESS_MAP_SEARCH,
                "hitch_cancel")
        val ubtParam : HashMap<String, String> = HLPHPOIUbtSupport.handleUbtParam(params)
        // A null city name is sent as an empty string, so city_name is always present.
        ubtParam["city_name"] = cityName ?: ""
        clickButtonEvent.putAllBusinessInfo(ubtParam)
        trackEvent(clickButtonEvent)
    }

    /**
     * 地图拖动
     *
     * @param params 附加埋点参数
     */
    fun trackDragMapClickEvent(params: Map<String, String>?, poi: POIEntity?) {
        val clickButtonEvent = ClickButtonEvent(
                HLPHPOIUbtSupport.CATEGORY_ID,
                PAGE_ID_ADDRESS_MAP_SEARCH,
                "drag_map")
        val ubtParam : HashMap<String, String> = HLPHPOIUbtSupport.handleUbtParam(params)
        ubtParam["POI_name"] = poi?.shortAddr ?: ""//名称
        ubtParam["POI_id"] = poi?.poiId ?: ""//id
        // The coordinates are turned into text with toString, so a null POI or a null coordinate
        // gives an empty string.
        ubtParam["POI_lon"] = poi?.lon?.toString() ?: ""//经度
        ubtParam["POI_lat"] = poi?.lat?.toString() ?: ""//纬度
        clickButtonEvent.putAllBusinessInfo(ubtParam)
        trackEvent(clickButtonEvent)
    }

}
