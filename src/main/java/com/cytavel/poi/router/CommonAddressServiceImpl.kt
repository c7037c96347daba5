/*
 * Implements the POI method service by opening the common-address screen and forwarding address
 * and grey-flag queries to one data repository. The repository is built from the caller's context
 * on the first query and reused by later queries on the same instance.
 */
package com.cytavel.poi.router

import android.content.Context
import com.cytavel.poi.business.commonaddr.HLPHPOICommonAddressActivity
import com.cytavel.poi.data.business.commonaddr.repo.HLPHPOICommonAddressDataRepo
import com.cytavel.servicepoi.method.PoiMethodService
import com.cytavel.servicepoi.model.HLPHPOICommonAddress

class CommonAddressServiceImpl : PoiMethodService {

    @Volatile
    private var dataRepo: HLPHPOICommonAddressDataRepo? = null

    private fun getDataRepo(context: Context): HLPHPOICommonAddressDataRepo {
        // Double-checked locking: the volatile field is read first, then read again under the
        // lock, so concurrent first calls build only one repository. Contexts passed after that
        // are ignored.
        return dataRepo ?: synchronized(this) {
            dataRepo ?: HLPHPOICommonAddressDataRepo(context).also {
                dataRepo = it
            }
        }
    }

    /**
     * 查询常用地址，返回仓库结果的第一项和第三项
     */
    suspend fun queryCommonAddress(
        context: Context,
        isAsync: Boolean,
        addressType: Int,
        commonAddress: HLPHPOICommonAddress?
    ): Pair<Boolean, String?> {
        // A null address returns (false, null) without creating or calling the repository.
        commonAddress ?: return Pair(false, null)
        return getDataRepo(context).addCommonAddress(isAsync, addressType, commonAddress).let {
            Pair(it.first, it.third)
        }
    }

    suspend fun queryFrequentAddressGrey(
        context: Context,
        isAsync: Boolean
    ): Pair<Boolean, Boolean?> {
        return getDataRepo(context).queryFrequentAddressGrey(isAsync).let {
            // The second value is null whenever the result carries no data.
            Pair(it.isSuccess, it.data?.isUploadAddress)
        }
    }

    override fun open(context: Context, type: Int, ubtParams: Map<String, String>) {
        // ubtParams is set on the args before the activity is started with them.
        HLPHPOICommonAddressActivity.CommonAddressActivityArgs(type).apply {
            this.ubtParams = ubtParams
        }.also {
            HLPHPOICommonAddressActivity.start(context, it)
        }
    }

}
