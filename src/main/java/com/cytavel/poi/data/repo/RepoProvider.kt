/*
 * Builds API clients. Each method calls registerAuthService on the ApiGateway accessor with the
 * HITCH business type, then creates the requested interface from it.
 */
package com.cytavel.poi.data.repo

import com.cytavel.gateway.ApiGateway
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.poi.data.business.commonaddr.repo.CommonAddressApi
import com.cytavel.poi.data.business.search.remote.CityListApi
import com.cytavel.poi.data.business.search.remote.SearchApi

object RepoProvider {

    /**
     * Returns CityListApi, not SearchApi. Search records come from searchRecordRepo.
     */
    fun searchRepo(): CityListApi {
        return ApiGateway.getAccessor().registerAuthService(BizTypeEnum.HITCH.bizType).create(CityListApi::class.java)
    }

    fun searchRecordRepo(): SearchApi {
        return ApiGateway.getAccessor().registerAuthService(BizTypeEnum.HITCH.bizType).create(SearchApi::class.java)
    }

    /**
     * Every call repeats registration and creation, so callers should keep the result instead of
     * calling this again.
     */
    fun commonAddressRepo(): CommonAddressApi {
        return ApiGateway.getAccessor().registerAuthService(BizTypeEnum.HITCH.bizType).create(CommonAddressApi::class.java)
    }
}
