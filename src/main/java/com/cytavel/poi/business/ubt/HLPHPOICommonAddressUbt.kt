/*
 * Sends behaviour-tracking events for the common-address list page and its address edit page. Each
 * public method builds a page-view, page-leave or button-click event with the shared category from
 * HLPHPOIUbtSupport and one of the two page IDs below. It then merges the caller's params through
 * HLPHPOIUbtSupport.handleUbtParam, which adds from_type, writes any event-specific fields on top,
 * and hands the event to trackEvent. The object keeps no state between calls, so callers decide
 * the order, though each page's view and leave events share one page ID.
 */
package com.cytavel.poi.business.ubt

import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.servicepoi.model.HLPHPOICommonAddress

/**
 * 常用地址页面埋点
 */
object HLPHPOICommonAddressUbt {

    /**
     * 页面ID-常用地址页面
     */
    private const val PAGE_ID_COMMON_ADDRESS = "hitch_address_book"

    /**
     * 页面ID-地址编辑页面
     */
    private const val PAGE_ID_ADDRESS_EDIT = "hitch_favorite_address_edit"

    /**
     * Every event in this object goes out through this one call, so any change to how events are
     * dispatched belongs here.
     */
    private fun trackEvent(event: BaseUbtEvent) {
        HiUbtManager.getInstance().trackEvent(event)
    }

    /**
     * 将通用位置的地址类型（传参值）转换为埋点指定格式
     *
     * @param addressType 位置类型 1为家，2为公司 其他值为其他地址
     *
     * @return 返回值为埋点指定格式
     */
    private fun ubtEditTypeForAddressType(addressType: Int): String {
        // Only 1 and 2 keep their own code; every other value, such as 0, -1 or 5, is reported as
        // "3", so a new address type shows up as other unless a branch is added.
        return when (addressType) {
            1 -> "1"
            2 -> "2"
            else -> "3"
        }
    }

    /**
     * 埋点：上报地址簿页面PV
     *
     * @param params 埋点参数，可为null
     */
    fun trackPageViewEvent(params: Map<String, String>?) {
        val pageViewEvent = PageViewEvent(
                HLPHPOIUbtSupport.CATEGORY_ID,
                PAGE_ID_COMMON_ADDRESS)
        // When params is null, the event carries only the from_type entry added by handleUbtParam.
        pageViewEvent.putAllBusinessInfo(HLPHPOIUbtSupport.handleUbtParam(params))
        trackEvent(pageViewEvent)
    }
    /**
     * 埋点：上报地址簿页面离开
     *
     * @param params 埋点参数，可为null
     */
    fun trackPageViewOutEvent(params: Map<String, String>?) {
        val pageViewOutEvent = PageViewOutEvent(
            HLPHPOIUbtSupport.CATEGORY_ID,
            PAGE_ID_COMMON_ADDRESS)
        pageViewOutEvent.putAllBusinessInfo(HLPHPOIUbtSupport.handleUbtParam(params))
        trackEvent(pageViewOutEvent)
    }

    /**
     * 埋点：添加常用地址按钮点击事件
     *
     * @param params 埋点参数，可为null
     */
    fun trackAddFavoriteAddressClickEvent(params: Map<String, String>?) {
        val clickButtonEvent = ClickButtonEvent(
                HLPHPOIUbtSupport.CATEGORY_ID,
                PAGE_ID_COMMON_ADDRESS,
                "add_favorite_address")
        clickButtonEvent.putAllBusinessInfo(HLPHPOIUbtSupport.handleUbtParam(params))
        trackEvent(clickButtonEvent)
    }

    /**
     * 埋点：编辑地址按钮点击事件
     *
     * @param params 埋点参数，可为null
     */
    fun trackEditFavoriteAddressClickEvent(params: Map<String, String>?, addressType: Int, addressSequence: Int, commonAddress: HLPHPOICommonAddress?) {
        val clickButtonEvent = ClickButtonEvent(
                HLPHPOIUbtSupport.CATEGORY_ID,
                PAGE_ID_COMMON_ADDRESS,
                "edit_favorite_address")
        // handleUbtParam returns a fresh HashMap, so the keys added below never reach the caller's
        // map.
        val ubtParam : HashMap<String, String> = HLPHPOIUbtSupport.handleUbtParam(params)

        // A null commonAddress still writes all four POI keys, each as an empty string, so the key
        // set stays the same; any caller-supplied value under these keys is overwritten.
        ubtParam["POI_name"] = commonAddress?.getShortAddr() ?: ""//名称
        ubtParam["POI_id"] = commonAddress?.getPoiId() ?: ""//id
        ubtParam["POI_lon"] = commonAddress?.getLon() ?: ""//经纬度
        ubtParam["POI_lat"] = commonAddress?.getLat() ?: ""//经纬度
        // The sequence is sent unchecked as its decimal text, so 2 becomes "2" and a negative
        // value such as -1 is passed on as "-1".
        ubtParam["address_sequence"] =  addressSequence.toString() // 常用地址排序
        // This is written after the copy, so it replaces any edit_type the caller put in params;
        // addressType 2 gives "2" and 7 gives "3".
        ubtParam["edit_type"] = ubtEditTypeForAddressType(addressType) //常用地址类型（1-家；2-公司；3-其他地址）

        clickButtonEvent.putAllBusinessInfo(ubtParam)
        trackEvent(clickButtonEvent)
    }

    /**
     * 埋点：常用地址编辑页面PV
     *
     * @param params 埋点参数，可为null
     * @param addressSequence 常用地址排序
     */
    fun trackAddressEditPageViewEvent(params: Map<String, String>?, addressSequence: Int, commonAddress: HLPHPOICommonAddress?) {
        // The edit page view carries the same POI fields and sequence as the edit click but no
        // edit_type.
        val pageViewEvent = PageViewEvent(
                HLPHPOIUbtSupport.CATEGORY_ID,
                PAGE_ID_ADDRESS_EDIT)
        val ubtParam : HashMap<String, String> = HLPHPOIUbtSupport.handleUbtParam(params)
        ubtParam["POI_name"] = commonAddress?.getShortAddr() ?: ""//名称
        ubtParam["POI_id"] = commonAddress?.getPoiId() ?: ""//id
        ubtParam["POI_lon"] = commonAddress?.getLon() ?: ""//经纬度
        ubtParam["POI_lat"] = commonAddress?.getLat() ?: ""//经纬度
        ubtParam["address_sequence"] =  addressSequence.toString() // 常用地址排序

        pageViewEvent.putAllBusinessInfo(ubtParam)
        trackEvent(pageViewEvent)
    }
    /**
     * 埋点：常用地址编辑页面离开
     *
     * @param params 埋点参数，可为null
     * @param addressSequence 常用地址排序
     */
    fun trackAddressEditPageViewOutEvent(params: Map<String, String>?, addressSequence: Int, commonAddress: HLPHPOICommonAddress?) {
        // The leave event fills exactly the same fields as the edit page view, so the two records
        // for one visit can be matched on POI and sequence.
        val pageViewEvent = PageViewOutEvent(
                HLPHPOIUbtSupport.CATEGORY_ID,
                PAGE_ID_ADDRESS_EDIT)
        val ubtParam : HashMap<String, String> = HLPHPOIUbtSupport.handleUbtParam(params)
        ubtParam["POI_name"] = commonAddress?.getShortAddr() ?: ""//名称
        ubtParam["POI_id"] = commonAddress?.getPoiId() ?: ""//id
        ubtParam["POI_lon"] = commonAddress?.getLon() ?: ""//经纬度
        ubtParam["POI_lat"] = commonAddress?.getLat() ?: ""//经纬度
        ubtParam["address_sequence"] =  addressSequence.toString() // 常用地址排序

        pageViewEvent.putAllBusinessInfo(ubtParam)
        trackEvent(pageViewEvent)
    }

    /**
     * 埋点：常用地址编辑页面"取消操作"按钮点击事件
     *
     * @param params 埋点参数，可为null
     * @param addressType 触发事件时所处页面的地址类型
     */
    fun trackCancelEditAddressClickEvent(params: Map<String, String>?, addressType: Int) {
        // The cancel, delete and modify buttons differ only in their button ID; each sends
        // edit_type but none of the POI fields.
        val clickButtonEvent = ClickButtonEvent(
                HLPHPOIUbtSupport.CATEGORY_ID,
                PAGE_ID_ADDRESS_EDIT,
                "cancel_operation")
        val ubtParam : HashMap<String, String> = HLPHPOIUbtSupport.handleUbtParam(params)

        ubtParam["edit_type"] = ubtEditTypeForAddressType(addressType) //常用地址类型（1-家；2-公司；3-其他地址）

        clickButtonEvent.putAllBusinessInfo(ubtParam)
        trackEvent(clickButtonEvent)
    }

    /**
     * 埋点：常用地址编辑页面"删除地址"按钮点击事件
     *
     * @param params 埋点参数，可为null
     * @param addressType 触发事件时所处页面的地址类型
     */
    fun trackDeleteAddressClickEvent(params: Map<String, String>?, addressType: Int) {
        val clickButtonEvent = ClickButtonEvent(
                HLPHPOIUbtSupport.CATEGORY_ID,
                PAGE_ID_ADDRESS_EDIT,
                "delete_address")
        val ubtParam : HashMap<String, String> = HLPHPOIUbtSupport.handleUbtParam(params)

        ubtParam["edit_type"] = ubtEditTypeForAddressType(addressType) //常用地址类型（1-家；2-公司；3-其他地址）

        clickButtonEvent.putAllBusinessInfo(ubtParam)
        trackEvent(clickButtonEvent)
    }

    /**
     * 埋点：常用地址编辑页面"修改地址"按钮点击事件
     *
     * @param params 埋点参数，可为null
     * @param addressType 触发事件时所处页面的地址类型
     */
    fun trackModifyAddressClickEvent(params: Map<String, String>?, addressType: Int) {
        val clickButtonEvent = ClickButtonEvent(
                HLPHPOIUbtSupport.CATEGORY_ID,
                PAGE_ID_ADDRESS_EDIT,
                "modify_address")
        val ubtParam : HashMap<String, String> = HLPHPOIUbtSupport.handleUbtParam(params)

        ubtParam["edit_type"] = ubtEditTypeForAddressType(addressType) //常用地址类型（1-家；2-公司；3-其他地址）

        clickButtonEvent.putAllBusinessInfo(ubtParam)
        trackEvent(clickButtonEvent)
    }

    /**
     * 埋点：常用地址返回按钮点击事件
     *
     * @param params 埋点参数，可为null
     */
    fun trackBackClickEvent(params: Map<String, String>?) {
        // The back button is recorded under the list page ID, not the edit page ID.
        val clickButtonEvent = ClickButtonEvent(
                HLPHPOIUbtSupport.CATEGORY_ID,
                PAGE_ID_COMMON_ADDRESS,
                "address_book_back")
        clickButtonEvent.putAllBusinessInfo(HLPHPOIUbtSupport.handleUbtParam(params))
        trackEvent(clickButtonEvent)
    }
}
