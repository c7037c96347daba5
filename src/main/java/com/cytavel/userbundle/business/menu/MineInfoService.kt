/*
 * Declares the user-account info endpoint as a Retrofit call. It posts a MineInfoAction body and
 * emits the wrapped MineInfo response as an Observable.
 */
package com.cytavel.userbundle.business.menu

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.menu.model.api.MineInfoAction
import com.cytavel.userbundle.business.menu.model.entity.MineInfo

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface MineInfoService {

    /**
     * Marked MustLogin and POST. Because POST gives no path, where the call goes depends on how
     * the service is built.
     */
    @MustLogin
    @POST
    fun fetchMineInfo(@Body mineInfoAction: MineInfoAction): Observable<HiResponse<MineInfo>>
}
