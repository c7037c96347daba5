/*
 * Holds the POI module's shared preference file name, intent keys, selection-source codes and
 * common-address route path. It also has two helpers: one picks the search box hint from an
 * address type and a set-or-modify flag, and the other builds a deep link to the common-address
 * page from the router's app info.
 */
package com.cytavel.poi.business.model

import com.cytavel.router.config.HelloRouter

object HLPHPOIConstant {

    private const val POI_SEARCH_HINT_DEFAULT = "请输入地址"
    private const val POI_SEARCH_HINT_START = "请输入起点"
    private const val POI_SEARCH_HINT_END = "请输入终点"
    private const val POI_SEARCH_HINT_SET_HOME = "设置家地址"
    private const val POI_SEARCH_HINT_MODIFY_HOME = "修改家地址"
    private const val POI_SEARCH_HINT_SET_COMPANY = "设置公司地址"
    private const val POI_SEARCH_HINT_MODIFY_COMPANY = "修改公司地址"
    private const val POI_SEARCH_HINT_SET_FAVORITE = "新增收藏点"
    private const val POI_SEARCH_HINT_MODIFY_FAVORITE = "修改收藏点"

    const val HL_PH_POI_SP_FILE_NAME = "shared_prefs_hello_ph_poi"

    /**
     * urlForCommonAddress writes these keys as query parameter names, so any reader of that URL
     * must use the same strings.
     */
    const val HL_PH_POI_COMMON_ADDRESS_INTENT_KEY_BUSINESS_TYPE = "businessType"
    const val HL_PH_POI_COMMON_ADDRESS_INTENT_KEY_ROLE_TYPE = "roleType"

    /**
     * Int codes telling apart a POI picked from the list, from the map or from a common address.
     */
    const val HL_PH_SELECT_POI_FROM_POI_LIST = 0
    const val HL_PH_SELECT_POI_FROM_MAP = 1
    const val HL_PH_SELECT_POI_FROM_COMMON_ADDRESS = 2

    const val HL_PH_POI_URL_PATH_COMMON_ADDRESS = "/poi_common_address"

    /**
     * Types 8, 3 and 4 have set and modify hints chosen by isModifyCommonAddress. Types 2 and 1
     * ignore the flag, and any other value, 0 included, gets the default hint.
     */
    fun poiSearchHint(searchAddressType: Int, isModifyCommonAddress: Boolean): String {
        return when (searchAddressType) {
            8 -> {
                if (isModifyCommonAddress) {
                    POI_SEARCH_HINT_MODIFY_FAVORITE
                } else {
                    POI_SEARCH_HINT_SET_FAVORITE
                }
            }
            3 -> if (isModifyCommonAddress) {
                POI_SEARCH_HINT_MODIFY_HOME
            } else {
                POI_SEARCH_HINT_SET_HOME
            }
            4 -> if (isModifyCommonAddress) {
                POI_SEARCH_HINT_MODIFY_COMPANY
            } else {
                POI_SEARCH_HINT_SET_COMPANY
            }
            2 -> POI_SEARCH_HINT_END
            1 -> POI_SEARCH_HINT_START
            else -> POI_SEARCH_HINT_DEFAULT
        }
    }

    fun urlForCommonAddress(businessType: Int, roleType: Int = 0): String {
        // appInfo may be null, so the scheme and host fall back to fixed defaults. For example,
        // businessType 3 with the default roleType ends in
        // /poi_common_address?businessType=3&roleType=0.
        return HelloRouter.config.appInfo.run {
            "${this?.scheme ?: "sampleapp"}://${this?.host ?: "sampleapp.example"}${HL_PH_POI_URL_PATH_COMMON_ADDRESS}?${HL_PH_POI_COMMON_ADDRESS_INTENT_KEY_BUSINESS_TYPE}=$businessType&${HL_PH_POI_COMMON_ADDRESS_INTENT_KEY_ROLE_TYPE}=$roleType"
        }
    }
}
