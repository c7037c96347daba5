/*
 * Declares the security center's Retrofit endpoints: each method posts one request object as the
 * body and returns a Call whose response is read as a HiResponse wrapping that endpoint's result
 * type. No method gives a URL path; the request classes name their action through @ActionValue
 * instead. Every method except fetchSecurityCenterMain is marked @MustLogin. Emergency contacts
 * come back as a String, which EmergencyContactRequest.getEmergencyContactList passes through
 * SecurityTextUtil.decode and then parses into a list.
 */
package com.cytavel.middle.securitycenter.net

import com.cytavel.middle.securitycenter.entity.CarCertResult
import com.cytavel.middle.securitycenter.net.request.CarCheckRequest
import com.cytavel.middle.securitycenter.net.request.ConfirmCanOpenRequest
import com.cytavel.middle.securitycenter.net.request.EmergencyContactRequest
import com.cytavel.middle.securitycenter.net.request.GetAutoShareRequest
import com.cytavel.middle.securitycenter.net.request.GetLatestPaxJourneyRequest
import com.cytavel.middle.securitycenter.net.request.GetRecordStatusRequest
import com.cytavel.middle.securitycenter.net.request.GetSoundStatusByDriverIdRequest
import com.cytavel.middle.securitycenter.net.request.GetTCPFeedbackRequest
import com.cytavel.middle.securitycenter.net.request.OSSUploadTokenRequest
import com.cytavel.middle.securitycenter.net.request.RecordAuthorizeRequest
import com.cytavel.middle.securitycenter.net.request.ReportAudioRecordRequest
import com.cytavel.middle.securitycenter.net.request.SCSendEmergencySMSRequest
import com.cytavel.middle.securitycenter.net.request.SafeGuaranteeRequest
import com.cytavel.middle.securitycenter.net.request.SaveCallPoliceRequest
import com.cytavel.middle.securitycenter.net.request.SecurityCenterMainRequest
import com.cytavel.middle.securitycenter.net.request.SubmitRecordRequest
import com.cytavel.middle.securitycenter.net.request.UpdateAutoShareRequest
import com.cytavel.middle.securitycenter.net.request.UpdateEmergencyRequest
import com.cytavel.middle.securitycenter.net.request.VideoOSSRequest
import com.cytavel.middle.securitycenter.net.result.AutoShareInfoResult
import com.cytavel.middle.securitycenter.net.result.GetRecordStatusResult
import com.cytavel.middle.securitycenter.net.result.GetSoundStatusByDriverIdResult
import com.cytavel.middle.securitycenter.net.result.LatestPaxJourney
import com.cytavel.middle.securitycenter.net.result.OSSTokenResult
import com.cytavel.middle.securitycenter.net.result.RecordAuthResult
import com.cytavel.middle.securitycenter.net.result.ReportAudioRecordResult
import com.cytavel.middle.securitycenter.net.result.SafeGuaranteeResult
import com.cytavel.middle.securitycenter.net.result.SecurityMainResult
import com.cytavel.networking.http.core.HiResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * Calling a method here only builds a Call; nothing is sent until the caller executes or enqueues
 * it, and a Retrofit Call can run only once, so a retry needs a fresh call or a clone.
 */
interface SecurityCenterApi {


    /**
     * The result type comes from the entity package rather than net.result, and CarCheckRequest's
     * companion holds the status strings REPORT and GET_RESULT next to its status field.
     */
    @POST
    @MustLogin
    fun checkCar(@Body request: CarCheckRequest): Call<HiResponse<CarCertResult>>

    /**
     * 二次确认是否可以开通
     *
     * @param request 当前行程id
     * @return 是否开通  true 可以开通。 false 不可以开通
     */
    @POST
    @MustLogin
    fun confirmCanOpen(@Body request: ConfirmCanOpenRequest): Call<HiResponse<Boolean>>

    /**
     * 查询紧急联系人
     *
     * @return 紧急联系人列表
     */
    @POST
    @MustLogin
    fun fetchEmergencyContacts(@Body request: EmergencyContactRequest): Call<HiResponse<String>>

    /**
     * 获取自动共享大开关的状态
     *
     * @return 自动分享行程大开关的状态。
     */
    @POST
    @MustLogin
    fun fetchAutoShare(@Body request: GetAutoShareRequest): Call<HiResponse<AutoShareInfoResult>>

    /**
     * @return 用户最新的乘客端进行中的行程。没有则返回空行程
     */
    @POST
    @MustLogin
    fun fetchLatestPaxJourney(@Body request: GetLatestPaxJourneyRequest): Call<HiResponse<LatestPaxJourney>>

    /**
     * 获取录音状态
     */
    @POST
    @MustLogin
    fun fetchRecordStatus(@Body request: GetRecordStatusRequest): Call<HiResponse<GetRecordStatusResult>>

    @POST
    @MustLogin
    fun fetchSoundStatusByDriverId(@Body request: GetSoundStatusByDriverIdRequest): Call<HiResponse<GetSoundStatusByDriverIdResult>>

    /**
     * tcp观测反馈
     */
    @POST
    @MustLogin
    fun fetchTcpFeedback(@Body request: GetTCPFeedbackRequest): Call<HiResponse<Any>>

    /**
     * 获取上传服务器的oss token
     */
    @POST
    @MustLogin
    fun fetchOssUploadToken(@Body request: OSSUploadTokenRequest): Call<HiResponse<OSSTokenResult>>

    /**
     * 录音授权
     */
    @POST
    @MustLogin
    fun authorizeRecord(@Body request: RecordAuthorizeRequest): Call<HiResponse<RecordAuthResult>>

    /**
     * This is separate from submitRecord, whose doc says it tells the server an already uploaded
     * recording file exists; this call returns a typed ReportAudioRecordResult.
     */
    @POST
    @MustLogin
    fun reportAudioRecord(@Body request: ReportAudioRecordRequest): Call<HiResponse<ReportAudioRecordResult>>

    /**
     * 安全中心-发送紧急联系人短信
     */
    @POST
    @MustLogin
    fun sendEmergencySms(@Body request: SCSendEmergencySMSRequest): Call<HiResponse<Any>>

    /**
     * Unlike saveCallPolice and sendEmergencySms, which return HiResponse<Any>, this call returns
     * a typed SafeGuaranteeResult, so callers can read its fields from the response data.
     */
    @POST
    @MustLogin
    fun submitSafeGuarantee(@Body request: SafeGuaranteeRequest): Call<HiResponse<SafeGuaranteeResult>>

    /**
     * 发送报警后调用用记录
     */
    @POST
    @MustLogin
    fun saveCallPolice(@Body request: SaveCallPoliceRequest): Call<HiResponse<Any>>

    /**
     * 安全中心首页合并接口
     *
     * @return 安全中心首页合并后信息
     */
    @POST
    fun fetchSecurityCenterMain(@Body request: SecurityCenterMainRequest): Call<HiResponse<SecurityMainResult>>

    /**
     * 上报录音文件,告知服务器文件已上传
     */
    @POST
    @MustLogin
    fun submitRecord(@Body request: SubmitRecordRequest): Call<HiResponse<Boolean>>

    /**
     * 保存是否自动共享行程有开关
     *
     * @return 保存是否自动共享行程有开关
     */
    @POST
    @MustLogin
    fun updateAutoShare(@Body request: @JvmSuppressWildcards UpdateAutoShareRequest): Call<HiResponse<Any>>

    /**
     * 更新紧急联系人
     */
    @POST
    @MustLogin
    fun updateEmergency(@Body request: UpdateEmergencyRequest): Call<HiResponse<Any>>

    /**
     * 获取上传视频的授权
     */
    @POST
    @MustLogin
    fun fetchVideoOssToken(@Body request: VideoOSSRequest): Call<HiResponse<OSSTokenResult>>

}
