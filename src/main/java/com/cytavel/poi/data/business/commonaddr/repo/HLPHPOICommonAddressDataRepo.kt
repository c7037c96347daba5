/*
 * Keeps a user's home, company and collected addresses either only in a local store or synced with
 * a remote service, depending on a cloud-upload flag. The flag is read from the server by
 * loadCommonAddressesWithSync, and callers pass it back into the change, add and delete methods.
 * With the flag off, those methods change the local store only. With it on, they call the remote
 * service first and mirror the change locally only after it succeeds, then usually refetch from
 * the server. Both backing repositories are created lazily with no locking.
 */
package com.cytavel.poi.data.business.commonaddr.repo

import android.content.Context
import com.cytavel.magiccube.utils.SafeUtils
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.poi.data.business.commonaddr.model.AddFrequentAddressReq
import com.cytavel.poi.data.business.commonaddr.model.BatchUploadAddressRequest
import com.cytavel.poi.data.business.commonaddr.model.CommonAddressItem
import com.cytavel.poi.data.business.commonaddr.model.CommonAddressRvEntity
import com.cytavel.poi.data.business.commonaddr.model.DelAddressReq
import com.cytavel.poi.data.business.commonaddr.model.FrequentAddressCloudReq
import com.cytavel.poi.data.business.commonaddr.model.FrequentAddressGreyResult
import com.cytavel.poi.data.business.commonaddr.model.FrequentAddressReq
import com.cytavel.poi.data.business.commonaddr.model.HomeCompanyAddressItem
import com.cytavel.servicepoi.model.HLPHPOICommonAddress
import com.cytavel.servicepoi.model.HLPHPOICommonAddressResult
import kotlin.LazyThreadSafetyMode

// Address types: 1 = home, 2 = company, 4 = collected addresses
class HLPHPOICommonAddressDataRepo(context: Context) {

    companion object

    /**
     * Built on first use without synchronization. Every remote call in this class goes through
     * this instance.
     */
    private val mRepo by lazy(LazyThreadSafetyMode.NONE) { CommonAddressRemoteRepo() }
    /**
     * Local store for the three slots (home, company, collected list). It holds the Context given
     * to the constructor.
     */
    private val mLocalStorage by lazy(LazyThreadSafetyMode.NONE) { CommonAddressLocalStorageRepo(context) }

    /**
     * Returns (saved, message) and never touches the network. Home and company simply overwrite
     * their slot. Collected addresses are capped at 10 and deduplicated by poiId. For example,
     * with 10 stored the result is (false, limit message) before any duplicate check. An unknown
     * type yields (false, null).
     */
    private fun saveAddress(
        commonType: Int,
        address: HLPHPOICommonAddress
    ): Pair<Boolean, String?> =
        when (commonType) {
            1 -> {
                mLocalStorage.setHomeAddress(address)
                Pair(true, null)
            }
            2 -> {
                mLocalStorage.setCompanyAddress(address)
                Pair(true, null)
            }
            4 -> {
                val current = mLocalStorage.getCommonAddresses()
                // A null list counts as size 0, so the first collected address on an empty store
                // is accepted.
                if ((current?.size ?: 0) >= 10) Pair(
                    false,
                    "收藏点个数已达上限"
                )
                else if (hasSamePoi(address, current)) Pair(false, "收藏点已存在")
                else {
                    mLocalStorage.addCommonAddress(address)
                    Pair(true, null)
                }
            }
            else -> Pair(false, null)
        }

    /**
     * For type 4 the old entry's id is copied onto newAddr so the replacement keeps its identity.
     * If item is not a CommonAddressItem or has no originModel, nothing is written.
     */
    private fun updateLocalAddress(
        commonType: Int,
        addr: CommonAddressRvEntity,
        newAddr: HLPHPOICommonAddress
    ) {
        when (commonType) {
            1 -> mLocalStorage.setHomeAddress(newAddr)
            2 -> mLocalStorage.setCompanyAddress(newAddr)
            4 -> {
                (addr as? CommonAddressItem)?.originModel?.let {
                    newAddr.id = it.id
                    mLocalStorage.replaceCommonAddress(it, newAddr)
                }
            }
        }
    }

    /**
     * Home and company are cleared by storing null. A HomeCompanyAddressItem with any other type,
     * or an item of another class, leaves the store unchanged.
     */
    private fun removeLocalAddress(item: CommonAddressRvEntity) {
        when (item) {
            is HomeCompanyAddressItem -> {
                when (item.commonAddressType) {
                    1 -> mLocalStorage.setHomeAddress(null)
                    2 -> mLocalStorage.setCompanyAddress(null)
                }
            }
            is CommonAddressItem -> {
                item.originModel?.let { mLocalStorage.removeCommonAddress(it) }
            }
        }
    }

    /**
     * A blank or missing poiId never matches. So two addresses that both lack a poiId are not
     * treated as duplicates, and the same place can be collected twice.
     */
    private fun hasSamePoi(address: HLPHPOICommonAddress, current: List<HLPHPOICommonAddress>?):Boolean {
        current?.forEach {
            if (SafeUtils.hasText(address.poiId) && SafeUtils.hasText(it.poiId) && address.poiId == it.poiId) {
                return true
            }
        }
        return false
    }

    /**
     * Returns null only when all three slots are null. An empty but non-null collected list still
     * yields a result, which stops loadCommonAddressesWithSync from falling back to the server.
     */
    private fun getLocalAddressResult(): HLPHPOICommonAddressResult? {
        val home = mLocalStorage.getHomeAddress()
        val company = mLocalStorage.getCompanyAddress()
        val common = mLocalStorage.getCommonAddresses()
        return if (home == null && company == null && common == null) null
        else HLPHPOICommonAddressResult().apply {
            setHomeAddress(home)
            setCompanyAddress(company)
            setCollectedAddressList(common)
        }
    }

    /**
     * A failed query or missing data is read as the flag being off.
     */
    private suspend fun fetchUploadFlag(): Boolean {
        val queryResult =
            mRepo.queryFrequentAddressCloud(FrequentAddressCloudReq())
        return if (queryResult.isSuccess) queryResult.data?.isUploadAddress ?: false
        else false
    }

    /**
     * Overwrites all three local slots with the server's values, including nulls. A failed fetch
     * returns null and leaves the local store untouched.
     */
    private suspend fun fetchAndSaveCommonAddresses(): HLPHPOICommonAddressResult? {
        val result = fetchCommonAddresses() ?: return null
        saveToLocal(
            result,
            listOf(
                1,
                2,
                4
            )
        )
        return result
    }

    private suspend fun fetchCommonAddresses(): HLPHPOICommonAddressResult? {
        val remoteAddress = mRepo.queryFrequentAddress(FrequentAddressReq())
        return if (remoteAddress.isSuccess) remoteAddress.data else null
    }

    /**
     * Type codes are translated for the request: 1 to "1", 2 to "2" and 4 to "3". Any other code
     * is dropped. The whole result object is always sent; only addressTypeList limits which parts
     * the request names.
     */
    suspend fun batchUploadAddress(
        result: HLPHPOICommonAddressResult,
        commonTypeList: List<Int>
    ): Boolean {
        val addressTypeList = ArrayList<String>()
        commonTypeList.forEach {
            when (it) {
                1 -> {
                    addressTypeList.add("1")
                }
                2 -> {
                    addressTypeList.add("2")
                }
                4 -> {
                    addressTypeList.add("3")
                }
            }
        }

        val request = BatchUploadAddressRequest(
            homeAddress = result.getHomeAddress(),
            companyAddress = result.getCompanyAddress(),
            collectionAddress = result.getCollectedAddressList(),
            addressTypeList = addressTypeList
        )
        val response = mRepo.batchUploadAddress(request)
        return response.isSuccess
    }

    /**
     * Returns (flag, addresses). When the flag is on, the server is authoritative and the local
     * cache is rewritten from it. When it is off, local data wins and the server is consulted only
     * if nothing is stored locally.
     */
    suspend fun loadCommonAddressesWithSync(): Pair<Boolean, HLPHPOICommonAddressResult?> {
        //获取开关状态
        val isUploadFlag = fetchUploadFlag()
        if (isUploadFlag) {
            //直接拉取服务器
            return Pair(true, fetchAndSaveCommonAddresses())
        } else {
            var localAddr = getLocalAddressResult()
            //如果本地没有,则拉取服务器数据
            if (localAddr == null) localAddr = fetchAndSaveCommonAddresses()
            return Pair(false, localAddr)
        }
    }

    suspend fun changeCommonAddress(
        isUploadFlag: Boolean,
        commonType: Int,
        item: CommonAddressRvEntity,
        newAddr: HLPHPOICommonAddress
    ): HLPHPOICommonAddressResult? {
        // Local-only edit. The returned result is read back from the store, so it reflects the
        // change just made.
        if (!isUploadFlag) {
            updateLocalAddress(commonType, item, newAddr)
            return getLocalAddressResult()
        } else {
            return when (commonType) {
                1 -> {
                    val response = mRepo.addFrequentAddress(
                        AddFrequentAddressReq(
                            addressType = commonType,
                            address = newAddr
                        )
                    )
                    // The local copy is updated only after the server accepts the change. The
                    // value returned is a fresh server fetch, which is not written back to the
                    // local store.
                    if (response.isSuccess) {
                        updateLocalAddress(commonType, item, newAddr)
                        fetchCommonAddresses()
                    } else null
                }
                2 -> {
                    val response = mRepo.addFrequentAddress(
                        AddFrequentAddressReq(
                            addressType = commonType,
                            address = newAddr
                        )
                    )
                    if (response.isSuccess) {
                        updateLocalAddress(commonType, item, newAddr)
                        fetchCommonAddresses()
                    } else null
                }
                4 -> {
                    // Passing the original entry's id lets the request refer to the existing
                    // collected address. Without an originModel the id is null.
                    val originAddress =
                        (item as? CommonAddressItem)?.originModel?.id
                    val response = mRepo.addFrequentAddress(
                        AddFrequentAddressReq(
                            addressType = commonType,
                            id = originAddress,
                            address = newAddr
                        )
                    )
                    if (response.isSuccess) {
                        updateLocalAddress(commonType, item, newAddr)
                        fetchCommonAddresses()
                    } else null
                }
                else -> null
            }
        }
    }

    suspend fun addCommonAddress(
        isUploadFlag: Boolean,
        commonType: Int,
        newAddr: HLPHPOICommonAddress
    ): Triple<Boolean, HLPHPOICommonAddressResult?, String?> {
        // Local errors such as the limit or duplicate message come from saveAddress as the third
        // element.
        if (!isUploadFlag) {
            val save = saveAddress(commonType, newAddr)
            if (save.first) return Triple(true, getLocalAddressResult(), null)
            else return Triple(false, null, save.second)
        } else {
            val response = mRepo.addFrequentAddress(
                AddFrequentAddressReq(
                    addressType = commonType,
                    address = newAddr
                )
            )
            // On success the full server state is refetched and saved locally. On failure the
            // server's message is returned instead.
            if (response.isSuccess) {
                val freq = fetchAndSaveCommonAddresses()
                return Triple(true,freq,null)
            } else return Triple(false, null, response.msg)
        }
    }


    suspend fun deleteCommonAddress(isUploadFlag: Boolean, item: CommonAddressRvEntity): Boolean {
        // Only these two item classes carry an origin. Any other item, or a null originModel,
        // returns false before any store or network call.
        val origin = when (item) {
            is HomeCompanyAddressItem -> {
                item.originModel
            }
            is CommonAddressItem -> {
                item.originModel
            }
            else -> {
                null
            }
        } ?: return false
        if (!isUploadFlag) {
            removeLocalAddress(item)
            return true
        } else {
            // The remote delete comes first, and the local entry is removed only if it succeeds,
            // so a failed request leaves both sides unchanged.
            val response = mRepo.deleteAddress(DelAddressReq(origin.id ?: ""))
            return if (response.isSuccess) {
                removeLocalAddress(item)
                true
            } else false
        }
    }

    /** The cloud-sync flag as the server has it ([isAsync] is the caller's; the query is the same). */
    suspend fun queryFrequentAddressGrey(isAsync: Boolean): HiResponse<FrequentAddressGreyResult> {
        return mRepo.queryFrequentAddressCloud(FrequentAddressCloudReq())
    }

    /**
     * Uses the same query endpoint as the flag read, but with the update request type and the new
     * value, so the response reflects the server after the change.
     */
    suspend fun setCloudUploadFlag(isOpen: Boolean): HiResponse<FrequentAddressGreyResult> {
        return mRepo.queryFrequentAddressCloud(
            FrequentAddressCloudReq(requestType = FrequentAddressCloudReq.REQUEST_TYPE_UPDATE, isUploadAddress = isOpen)
        )
    }

    /**
     * Only the listed types are written, each replacing its whole slot. A null home in data clears
     * the stored home address.
     */
    fun saveToLocal(data: HLPHPOICommonAddressResult, addressTypeList: List<Int>) {
        addressTypeList.forEach {
            when (it) {
                1 -> {
                    mLocalStorage.setHomeAddress(data.getHomeAddress())
                }
                2 -> {
                    mLocalStorage.setCompanyAddress(data.getCompanyAddress())
                }
                4 -> {
                    mLocalStorage.setCommonAddresses(data.getCollectedAddressList())
                }
            }
        }
    }

    /**
     * Sends all three types. When nothing is stored locally, an empty result object is uploaded in
     * their place.
     */
    suspend fun uploadLocalAddresses(): Boolean {
        val result = getLocalAddressResult()
        return batchUploadAddress(result ?: HLPHPOICommonAddressResult(), listOf(
            1, 2, 4
        ))
    }

}
