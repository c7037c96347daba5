/*
 * Declares two Retrofit POST calls, one to fetch new-gift info and one to claim a new gift. Each
 * sends its request object as the body and carries @MustLogin, and the info call's HiResponse may
 * hold a null NewGiftInfoBean.
 */
package com.cytavel.advertbundle.ads.homepage

import com.cytavel.advertbundle.ads.homepage.giftcard.model.api.NewGiftInfoRequest
import com.cytavel.advertbundle.ads.homepage.giftcard.model.api.NewGiftReceiveRequest
import com.cytavel.advertbundle.ads.homepage.giftcard.model.entity.NewGiftInfoBean
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface NewGiftApi {
    @POST
    @MustLogin
    fun getNewGiftInfo(@Body request: NewGiftInfoRequest): Call<HiResponse<NewGiftInfoBean?>>

    @POST
    @MustLogin
    fun receiveNewGift(@Body request: NewGiftReceiveRequest): Call<HiResponse<Any>>
}
