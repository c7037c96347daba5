/*
 * Keeps a user's home, company and collected ("star") addresses as JSON strings in the
 * SharedPreferences file "FlutterSharedPreferences", under keys of the form "flutter." + user id +
 * suffix. These are the file name and key prefix used by the Flutter shared_preferences plugin.
 * Each public method first asks HitchRepo.loadAddressGray for a server flag pair (showSynchronize,
 * isUploadAddress). That pair decides whether addresses are uploaded, aggregated, or only read and
 * written locally. syncCommonAddresses bulk-writes a server response into the cache.
 * saveCommonAddress adds one address, remotely and locally. fetchCommonAddresses returns addresses
 * from the cache or the server through a callback.
 */
package com.cytavel.middle.poi_bundle.utils

import android.content.Context
import android.content.SharedPreferences
import com.blankj.utilcode.util.Utils
import com.cytavel.bundlelibrary.coroutine.JobCoroutineScope
import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.middle.poi_bundle.manager.model.repo.HitchRepo
import com.cytavel.middle.poi_bundle.searchaddress.model.PoiCommonAddressInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.PoiCommonAddressResponse
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchType
import com.cytavel.middle.poi_bundle.searchaddress.model.api.PoiCommonAddressRequest
import com.cytavel.publicbundle.util.JsonUtils2 as JsonUtils
import kotlinx.coroutines.launch

class PoiCommonAddressCache {

    /**
     * Built on the first fetchCommonAddresses call. Work launched here is not joined by that
     * suspend method, so the method returns before its callback runs.
     */
    private val bundleService by lazy {
        JobCoroutineScope(null)
    }

    /**
     * Caches the requested types from response and returns true only when aggregation ran and
     * succeeded. Example: upload=true, server isUploadAddress=true and typeList=[HOME,
     * STAR_ADDRESS] gives gray keys ["1","3"], and the result is setAddressAgg's isSuccess. When
     * upload is false or null, the result is always false, but the cache is still written.
     */
    suspend fun syncCommonAddresses(
        response: PoiCommonAddressResponse?,
        typeList: List<SearchType>,
        upload: Boolean?): Boolean {
        var isAggSuccess = false
        var isLocalLogicOnly = false
        // A null upload skips the gray lookup, so isLocalLogicOnly stays false.
        if (upload != null) {
            val hitchMidResponse = HitchRepo.loadAddressGray(2, upload)
            // Null response data leaves the flag false, because null never equals a non-null
            // Boolean.
            if (hitchMidResponse.data?.isUploadAddress == upload) {
                isLocalLogicOnly = true
            }
        }
        // Collects one code per type written ("1" home, "2" company, "3" star), in that order, for
        // setAddressAgg.
        val grayKeyList = ArrayList<String>()
        // A null response writes nothing and the method returns false.
        response?.let {
            val context = Utils.getApp().applicationContext
            val sharedPreferences: SharedPreferences =
                context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
            if (typeList.contains(SearchType.HOME)) {
                val homeInfoJson: String
                context?.let {
                    // The same key scheme is rebuilt in saveCommonAddress and
                    // fetchCommonAddresses. A change here must be mirrored there, or reads will
                    // miss these entries.
                    val homeKey = "flutter." + UserDbHelper.getInstance().getUserInfo().getUserId()+ "ph-address-home"
                    homeInfoJson = JsonUtils.toJson(response.homeAddress)
                    val editor = sharedPreferences.edit()
                    editor.putString(homeKey!!, homeInfoJson)
                    editor.apply()
                }
                grayKeyList.add("1")
            }

            if (typeList.contains(SearchType.COMPANY)) {
                var companyInfoJson: String
                context?.let {
                    val companyKey = "flutter." + UserDbHelper.getInstance().getUserInfo().getUserId()+ "ph-address-company"
                    companyInfoJson = JsonUtils.toJson(response.companyAddress)
                    val editor = sharedPreferences.edit()
                    editor.putString(companyKey!!, companyInfoJson)
                    editor.apply()
                }
                grayKeyList.add("2")
            }

            // The whole collected list replaces any cached list; it is not merged with it.
            if (typeList.contains(SearchType.STAR_ADDRESS)) {
                val companyKey = "flutter." + UserDbHelper.getInstance().getUserInfo().getUserId()+ "ph-address-common"
                val commonAddrsJson = JsonUtils.toJson(response.collectedAddressList)
                val editor = sharedPreferences.edit()
                editor.putString(companyKey!!, commonAddrsJson)
                editor.apply()

                grayKeyList.add("3")
            }

            // Aggregation runs only when the server flag already equals the requested upload value
            // and that value is true.
            if (isLocalLogicOnly && upload == true) {
                val result = HitchRepo.setAddressAgg(response, grayKeyList)
                isAggSuccess = result.isSuccess
            }
        }
        return isAggSuccess && isLocalLogicOnly
    }

    /**
     * Returns false without any network call when addressInfo is null. Otherwise it returns true
     * if the upload succeeded, the local write happened, or both; successCount ranges from 0 to 2.
     */
    suspend fun saveCommonAddress(searchType: SearchType, addressInfo: PoiCommonAddressInfo?): Boolean {
        var key = ""
        var value = ""
        var successCount = 0
        addressInfo?.let {
            val hitchMidResponse = HitchRepo.loadAddressGray(1)
            // Missing gray data counts as upload. With showSynchronize=true and
            // isUploadAddress=false the result is false, and the address is only cached. That is
            // the same pair for which fetchCommonAddresses serves the cache.
            val isUpload =
                hitchMidResponse.data?.let {
                    it.showSynchronize == false ||
                    (it.isUploadAddress == true)
                } ?: true

            // 上报地址
            if (isUpload) {
                // Any type other than HOME or COMPANY, STAR_ADDRESS included, is sent with code 4.
                val addAddressType =
                    when (searchType) {
                        SearchType.HOME -> 1
                        SearchType.COMPANY -> 2
                        else -> 4
                    }
                val result = HitchRepo.addCommonAddress(addAddressType, addressInfo)
                successCount += if (result.isSuccess) 1 else 0
            }

            // 缓存地址
            val context = Utils.getApp().applicationContext
            context?.let {
                val sharedPreferences: SharedPreferences =
                    context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                when (searchType) {
                    SearchType.HOME -> {
                        key = "flutter." + UserDbHelper.getInstance().getUserInfo().getUserId()+ "ph-address-home"
                        value = JsonUtils.toJson(addressInfo)
                    }
                    SearchType.COMPANY -> {
                        key = "flutter." + UserDbHelper.getInstance().getUserInfo().getUserId()+ "ph-address-company"
                        value = JsonUtils.toJson(addressInfo)
                    }
                    SearchType.STAR_ADDRESS -> {
                        key = "flutter." + UserDbHelper.getInstance().getUserInfo().getUserId()+ "ph-address-common"
                        // Reads the current collected list. The null check below covers a missing
                        // or unparsable entry.
                        var addressList: MutableList<PoiCommonAddressInfo>? =
                            JsonUtils.fromJsonList(
                                sharedPreferences.getString(key, ""),
                                PoiCommonAddressInfo::class.java
                            )
                        if (addressList == null) {
                            addressList = ArrayList()
                        }
                        // The newest address goes first. There is no check for an equal entry, so
                        // saving the same address twice stores it twice.
                        addressList.add(0, addressInfo)
                        value = JsonUtils.toJson(addressList)
                    }
                    else -> {

                    }
                }
                // successCount counts the write as queued. apply() commits to disk asynchronously.
                if (key.isNotEmpty() && value.isNotEmpty()) {
                    val editor = sharedPreferences.edit()
                    editor.putString(key, value)
                    editor.apply()
                    successCount ++
                }
            }
        }
        return successCount > 0
    }

    /**
     * Launches on bundleService and returns at once; callback receives the result later. The first
     * call per user sets a once flag, and only that call copies a successful server response into
     * the cache.
     */
    suspend fun fetchCommonAddresses(callback: ((data: PoiCommonAddressResponse?) -> Unit)?) {
        bundleService.launch {
            val context = Utils.getApp().applicationContext
            var isFirstLaunch = false
            context?.let {
                val sharedPreferences: SharedPreferences = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)

                // A missing flag reads as "" and therefore counts as a first launch.
                isFirstLaunch = sharedPreferences.getString("flutter." + UserDbHelper.getInstance().getUserInfo().getUserId() + "ph-address-once", "") != "1"
                // 首次启动存储下
                if (isFirstLaunch) {
                    // The flag is written before the server request. A failed first request
                    // therefore does not get another seeding pass on later calls.
                    val editor = sharedPreferences.edit()
                    editor.putString("flutter." + UserDbHelper.getInstance().getUserInfo().getUserId() + "ph-address-once", "1")
                    editor.apply()
                }
            }

            val hitchMidResponse = HitchRepo.loadAddressGray(1)
            // Missing gray data means the method asks the server.
            val isAddressSync =
                hitchMidResponse.data?.let {
                    (it.showSynchronize == true &&
                        it.isUploadAddress == false)
                } ?: false
            // Local-only mode builds the response entirely from the three cached entries, with no
            // network call.
            if (isAddressSync && context != null) {

                val sharedPreferences: SharedPreferences = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                val homeInfo = sharedPreferences.getString("flutter." + UserDbHelper.getInstance().getUserInfo().getUserId() + "ph-address-home", "")
                val companyInfo = sharedPreferences.getString("flutter." + UserDbHelper.getInstance().getUserInfo().getUserId() + "ph-address-company", "")
                val starAddresses = sharedPreferences.getString("flutter." + UserDbHelper.getInstance().getUserInfo().getUserId() + "ph-address-common", "")

                // 获取我的地址
                val result = JsonUtils.fromJson(homeInfo, PoiCommonAddressInfo::class.java)

                // 获取公司地址
                val homeMainCompanyInfo = JsonUtils.fromJson(companyInfo, PoiCommonAddressInfo::class.java)

                // 获取收藏地址
                var commonAddress = JsonUtils.fromJsonList(starAddresses, PoiCommonAddressInfo::class.java)

                // The fields hold whatever the JSON parsing produced for the cached strings.
                val response = PoiCommonAddressResponse()
                response.collectedAddressList = commonAddress
                response.homeAddress = result
                response.companyAddress= homeMainCompanyInfo

                callback?.invoke(response)
            } else {
                // In server mode the request is sent with default fields.
                val request = PoiCommonAddressRequest()
                val hitchMidResponse = HitchRepo.getCommonAddress(request)

                // After the first launch, server results are returned but never written to the
                // cache here.
                if (hitchMidResponse.isSuccess && isFirstLaunch && context != null) {
                    // 我的地址
                    val sharedPreferences: SharedPreferences = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                    var editor = sharedPreferences.edit()
                    editor.putString("flutter." + UserDbHelper.getInstance().getUserInfo().getUserId()+ "ph-address-home", JsonUtils.toJson(hitchMidResponse.data?.homeAddress))
                    editor.apply()

                    // 公司地址
                    editor = sharedPreferences.edit()
                    editor.putString("flutter." + UserDbHelper.getInstance().getUserInfo().getUserId() + "ph-address-company", JsonUtils.toJson(hitchMidResponse.data?.companyAddress))
                    editor.apply()

                    // 收藏地址
                    editor = sharedPreferences.edit()
                    editor.putString("flutter." + UserDbHelper.getInstance().getUserInfo().getUserId() + "ph-address-common", JsonUtils.toJson(hitchMidResponse.data?.collectedAddressList))
                    editor.apply()
                }
                // Runs whether or not the request succeeded, so callback may receive null data.
                callback?.invoke(hitchMidResponse.data)
            }
        }

    }

    companion object
}
