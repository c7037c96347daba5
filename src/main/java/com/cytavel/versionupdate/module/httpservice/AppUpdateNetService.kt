package com.cytavel.versionupdate.module.httpservice

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.versionupdate.entity.ReportUserBehaviorReq
import com.cytavel.versionupdate.entity.RequestModel
import com.cytavel.versionupdate.entity.UpdateInfo
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The gateway calls of the update library: the check for a new version (action
 * user.mobileconfig.checkAppUpdate) and the report of what the user did with a grayscale prompt
 * (com.abtest.reportUserBehavior).
 */
interface AppUpdateNetService {
    @POST
    fun getVersionUpdateInfo(@Body requestModel: RequestModel): Call<HiResponse<UpdateInfo>>

    @POST
    fun reportUserBehavior(@Body req: ReportUserBehaviorReq): Call<HiResponse<Any>>
}
