package com.cytavel.userbundle.business.setinfo.model

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.autonym.result.model.api.AutonymResultAction
import com.cytavel.userbundle.business.autonym.result.model.entity.AutonymResult
import com.cytavel.userbundle.business.changemobile.model.api.UserConfigsApolloPlusAction
import com.cytavel.userbundle.business.setinfo.model.api.CheckSecurityPSWStatusAction
import com.cytavel.userbundle.business.setinfo.model.api.SetHeadPhotoAction
import com.cytavel.userbundle.business.setinfo.model.api.SetInfoConfigRequest
import com.cytavel.userbundle.business.setinfo.model.entity.StudentCofigModel
import com.cytavel.userbundle.business.setinfo.model.entity.UserConfigsApolloModel
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/** The profile page's actions (RxJava form, as its presenters subscribe to them). */
interface SetInfoService {
    /** Whether the user has set a security password. */
    @POST
    @MustLogin
    fun checkSecurityPSWStatus(@Body action: CheckSecurityPSWStatusAction): Observable<HiResponse<Boolean>>

    @POST
    @MustLogin
    fun setPhoto(@Body action: SetHeadPhotoAction): Observable<HiResponse<Any>>

    @POST
    @MustLogin
    fun checkAutonymResultRequest(@Body action: AutonymResultAction): Observable<HiResponse<AutonymResult>>

    @POST
    fun getUserConfigsApollo(@Body action: UserConfigsApolloPlusAction): Observable<HiResponse<UserConfigsApolloModel>>

    /** The student row's config for the user's location. */
    @POST
    fun checkSetInfoConfig(@Body action: SetInfoConfigRequest): Observable<HiResponse<StudentCofigModel>>
}
