package com.cytavel.userbundle.business.wallet.withhold.couponsort.service

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.wallet.withhold.couponsort.model.api.SortRuleGetRequest
import com.cytavel.userbundle.business.wallet.withhold.couponsort.model.api.SortRuleUpdateRequest
import com.cytavel.userbundle.business.wallet.withhold.couponsort.model.entity.SortRuleBean
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/** The coupon sort rule's gateway calls: each a bare POST whose body is the action. */
interface SortRuleApi {
    @POST
    @MustLogin
    fun getSortRule(@Body request: SortRuleGetRequest): Call<HiResponse<SortRuleBean>>

    @POST
    @MustLogin
    fun updateSortRule(@Body request: SortRuleUpdateRequest): Call<HiResponse<Any>>
}
