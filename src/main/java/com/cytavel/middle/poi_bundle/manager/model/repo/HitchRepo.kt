/*
 * Builds a request object for each address or destination call, sends it through
 * PoiNetClient.hitchService, and suspends until the result comes back. Each call creates and fills
 * its own request inside apply, so calls share no state and can run in any order. Nullable
 * arguments are either given fixed fallbacks or passed through as null; none of them are rejected.
 */
package com.cytavel.middle.poi_bundle.manager.model.repo

import com.blankj.utilcode.util.GsonUtils
import com.cytavel.middle.poi_bundle.manager.model.PoiNetClient
import com.cytavel.middle.poi_bundle.manager.model.api.SetHistoryDestinationRequest
import com.cytavel.middle.poi_bundle.searchaddress.model.HistoryDestinationInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.PoiCommonAddressInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.PoiCommonAddressResponse
import com.cytavel.middle.poi_bundle.searchaddress.model.api.AddCommonAddressRequest
import com.cytavel.middle.poi_bundle.searchaddress.model.api.PoiAddressAggRequest
import com.cytavel.middle.poi_bundle.searchaddress.model.api.PoiCommonAddressRequest
import com.cytavel.middle.poi_bundle.searchaddress.model.api.PoiCommonGrayRequest
import com.cytavel.middle.poi_bundle.searchaddress.model.api.PoiCommonGrayResult
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.callback.ApiFailedListener
import com.cytavel.networking.http.core.callback.HiCallback
import com.cytavel.networking.http.core.awaitApiResult
import com.cytavel.networking.http.core.awaitHiResponse

/**
 * Thin suspend wrappers over PoiNetClient.hitchService. Methods that take a callback pass it to
 * awaitHiResponse with its error flag set. loadAddressGray and setAddressAgg use awaitApiResult
 * and take no callback.
 */
object HitchRepo {

    /**
     * 新增常用地址
     * @param addressType 地址类型
     * @param address
     */
    suspend fun addCommonAddress(
        addressType: Int,
        address: PoiCommonAddressInfo,
        callback: HiCallback? = null
    ) = AddCommonAddressRequest().apply {
        // The parameters share names with the request's properties, and inside apply a bare name
        // resolves to the parameter, so this. is needed to write to the request.
        this.addressType = addressType
        this.address = address
    }.let { PoiNetClient.hitchService.addCommonAddress(it).awaitHiResponse(callback, true) }


    /**
     * 获取常用地址
     */
    suspend fun getCommonAddress(
        request: PoiCommonAddressRequest,
        callback: HiCallback? = null
    ): HiResponse<PoiCommonAddressResponse> =
        PoiNetClient.hitchService.getCommonAddress(request).awaitHiResponse(callback, true)


    /**
     *  加载地址灰度配置，未传时 requestType 默认 1，uploadAddress 默认 false
     */
    suspend fun loadAddressGray(
        requestType: Int? = null,
        uploadAddress: Boolean? = null
    ): HiResponse<PoiCommonGrayResult> = PoiNetClient.hitchService.getConfigAddress(
        PoiCommonGrayRequest().apply {
            // A null argument falls back to a fixed value: loadAddressGray() sends 1 and false,
            // while loadAddressGray(2, true) sends 2 and true.
            this.requestType = requestType ?: 1
            this.uploadAddress = uploadAddress ?: false
        }
    ).awaitApiResult()

    /**
     *  上报聚合地址：家、公司与收藏地址
     */
    suspend fun setAddressAgg(
        info: PoiCommonAddressResponse? = null,
        list: List<String>?=null
    ) = PoiNetClient.hitchService.setAddressAgg(
        PoiAddressAggRequest().apply {
            // A null list is passed through as null; it is not replaced with an empty list.
            addressTypeList = list
            // Safe calls mean that setAddressAgg() with no info sets all three address fields to
            // null.
            homeAddress = info?.homeAddress
            companyAddress = info?.companyAddress
            // The response's collectedAddressList is sent under the request field
            // collectionAddress.
            collectionAddress = info?.collectedAddressList
        }
    ).awaitApiResult()

    /**
     * 上报历史目的地，场景与角色类型固定传0
     * @param businessType 业务线, 默认0
     * @param historyDestinations 历史目的地
     */
    suspend fun setHistoryDestination(
        historyDestinations: ArrayList<HistoryDestinationInfo> = arrayListOf(),
        businessType: String = "0",
        callback: ApiFailedListener? = null
    ) = SetHistoryDestinationRequest().apply {
        this.scene = 0
        this.roleType = 0
        // data holds the list's JSON, not the list itself. The default empty list is sent as "[]".
        this.data = GsonUtils.toJson(historyDestinations)
        // businessType is a String, so the default is the text "0" rather than a number.
        this.businessType = businessType
    }.let { PoiNetClient.hitchService.setHistoryDestination(it).awaitHiResponse(callback, true) }
}
