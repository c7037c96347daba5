/*
 * Wraps the security-center HTTP endpoints of SecurityCenterApi behind suspend and blocking
 * helpers. Every method first calls getService with a business type, which builds the API from the
 * Retrofit that ApiGateway returns for that type, then invokes one endpoint. The suspend methods
 * await the call with awaitHiResponse and either return the raw HiResponse or wrap it through
 * ApiResult.result, so callers must check whichever form they get. The two token methods instead
 * run the call synchronously on the calling thread. reportAudioRecords and submitRecord add
 * client-side work around their requests.
 */
package com.cytavel.middle.securitycenter.net

import com.cytavel.gateway.ApiGateway
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.middle.securitycenter.audiorecord.VolumeRecorder
import com.cytavel.middle.securitycenter.db.AudioRecordEntity
import com.cytavel.middle.securitycenter.entity.CarCertResult
import com.cytavel.middle.securitycenter.entity.SCSafeGuaranteeRefreshEvent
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
import com.cytavel.middle.securitycenter.net.request.ReportAudioRecordEntity
import com.cytavel.middle.securitycenter.net.request.ReportAudioRecordRequest
import com.cytavel.middle.securitycenter.net.request.SCSendEmergencySMSRequest
import com.cytavel.middle.securitycenter.net.request.SafeGuaranteeRequest
import com.cytavel.middle.securitycenter.net.request.SaveCallPoliceRequest
import com.cytavel.middle.securitycenter.net.request.SecurityCenterMainRequest
import com.cytavel.middle.securitycenter.net.request.SubmitRecordRequest
import com.cytavel.middle.securitycenter.net.request.UpdateAutoShareRequest
import com.cytavel.middle.securitycenter.net.request.UpdateEmergencyRequest
import com.cytavel.middle.securitycenter.net.request.VideoOSSRequest
import com.cytavel.middle.securitycenter.net.result.ApiResult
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
import com.cytavel.networking.http.core.awaitHiResponse

import org.greenrobot.eventbus.EventBus

/**
 * Singleton with no fields; each method builds its service afresh through getService on every
 * call.
 */
internal object SecurityCenterRepository {

    /**
     * Returns the raw HiResponse, so success and error codes are left to the caller; the PLATFORM
     * business type selects the Retrofit used.
     */
    suspend fun getSafeGuarantee(request: SafeGuaranteeRequest): HiResponse<SafeGuaranteeResult> {
        return getService(BizTypeEnum.PLATFORM.bizType)
            .submitSafeGuarantee(request)
            .awaitHiResponse()
    }

    suspend fun getRecordStatus(): HiResponse<GetRecordStatusResult> {
        return getService(BizTypeEnum.PLATFORM.bizType)
            .fetchRecordStatus(GetRecordStatusRequest())
            .awaitHiResponse()
    }

    suspend fun getSoundStatusByDriverId(): HiResponse<GetSoundStatusByDriverIdResult> {
        return getService(BizTypeEnum.PLATFORM.bizType)
                .fetchSoundStatusByDriverId(GetSoundStatusByDriverIdRequest())
                .awaitHiResponse()
    }

    suspend fun submitTcpFeedback(request: GetTCPFeedbackRequest): HiResponse<Any> {
        return getService(BizTypeEnum.PLATFORM.bizType)
            .fetchTcpFeedback(request)
            .awaitHiResponse()
    }

    /**
     * The ECOTAXI methods convert the awaited HiResponse with ApiResult.result, so callers get an
     * ApiResult rather than the raw response.
     */
    suspend fun getSecurityCenterMain(request: SecurityCenterMainRequest): ApiResult<SecurityMainResult> {
        return getService(BizTypeEnum.ECOTAXI.bizType)
            .fetchSecurityCenterMain(request)
            .awaitHiResponse()
            .let { ApiResult.result(it) }
    }

    suspend fun getAutoShareInfo(orderId: Int): ApiResult<AutoShareInfoResult> {
        return getService(BizTypeEnum.ECOTAXI.bizType)
            .fetchAutoShare(GetAutoShareRequest(orderId))
            .awaitHiResponse()
            .let { ApiResult.result(it) }
    }

    suspend fun updateAutoShare(request: UpdateAutoShareRequest): ApiResult<*> {
        return getService(BizTypeEnum.ECOTAXI.bizType)
            .updateAutoShare(request)
            .awaitHiResponse()
            .let { ApiResult.result(it) }
    }

    suspend fun sendEmergencySms(request: SCSendEmergencySMSRequest): ApiResult<*> {
        return getService(BizTypeEnum.ECOTAXI.bizType)
            .sendEmergencySms(request)
            .awaitHiResponse()
            .let { ApiResult.result(it) }
    }

    suspend fun getEmergencyContact(): ApiResult<String> {
        return getService(BizTypeEnum.ECOTAXI.bizType)
            .fetchEmergencyContacts(EmergencyContactRequest())
            .awaitHiResponse()
            .let { ApiResult.result(it) }
    }

    /**
     * executionGuid may be null and is passed into the request unchanged.
     */
    suspend fun confirmCanOpen(executionGuid: String?): HiResponse<Boolean> {
        return getService(BizTypeEnum.PLATFORM.bizType)
            .confirmCanOpen(ConfirmCanOpenRequest(executionGuid))
            .awaitHiResponse()
    }

    /**
     * content, null included, is set as contacts on a fresh request through apply before sending.
     */
    suspend fun updateEmergencyContacts(content: String?): ApiResult<*> {
        return getService(BizTypeEnum.ECOTAXI.bizType)
            .updateEmergency(UpdateEmergencyRequest().apply { contacts = content })
            .awaitHiResponse()
            .let { ApiResult.result(it) }
    }

    suspend fun checkCar(request: CarCheckRequest): HiResponse<CarCertResult> {
        return getService(BizTypeEnum.PLATFORM.bizType)
            .checkCar(request)
            .awaitHiResponse()
    }

    suspend fun getLatestPaxJourney(currentOrderGuid: Int): ApiResult<LatestPaxJourney> {
        return getService(BizTypeEnum.ECOTAXI.bizType)
            .fetchLatestPaxJourney(GetLatestPaxJourneyRequest(currentOrderGuid))
            .awaitHiResponse()
            .let { ApiResult.result(it) }
    }

    suspend fun authorizeRecord(sceneNo: String?, userType: String?): HiResponse<RecordAuthResult> {
        return getService(BizTypeEnum.PLATFORM.bizType)
            .authorizeRecord(RecordAuthorizeRequest().apply {
                // The this. qualifier is required: inside apply, the parameters sceneNo and
                // userType shadow the request's properties, so an unqualified name would refer to
                // the read-only parameter.
                this.sceneNo = sceneNo
                this.userType = userType
            })
            .awaitHiResponse()
    }

    suspend fun saveCallPolice(request: SaveCallPoliceRequest): ApiResult<*> {
        return getService(BizTypeEnum.ECOTAXI.bizType)
            .saveCallPolice(request)
            .awaitHiResponse()
            .let { ApiResult.result(it) }
    }

    /**
     * Sends one report entry per audio fragment. Fragments of the same recording share a key of
     * orderId and recordStartTime, and each entry's recordEndTime is the latest fragment end among
     * them. An empty list still sends a request carrying an empty list.
     */
    suspend fun reportAudioRecords(list: List<AudioRecordEntity>): HiResponse<ReportAudioRecordResult> {
        //key -> orderId_recordStartTime value->录制结束时间
        val endTimeMap = HashMap<String, Long>()
        // The first pass keeps the maximum of splitStartTime + duration per key, so input order
        // does not matter. Example: two fragments of order A with recordStartTime 1000, one at
        // splitStartTime 1000 with duration 500 and one at 1500 with duration 400, end at 1500 and
        // 1900, so key A_1000 maps to 1900.
        list.forEach {
            val key = it.orderId + "_" + it.recordStartTime
            // Starting from 0L means a group whose fragment ends are all 0 or less never gets an
            // entry, which leaves recordEndTime null for that group.
            var endTime = endTimeMap[key] ?: 0L
            if (it.splitStartTime + it.duration > endTime) {
                endTime = it.splitStartTime + it.duration
                endTimeMap[key] = endTime
            }
        }
        val mapList = list.map {
            ReportAudioRecordEntity().apply {
                ossPath = it.ossPath
                ossResult = it.ossResult
                recordStartTime = it.recordStartTime
                // Uses the same key as the first pass, so every fragment of a recording reports
                // the recording's overall end (1900 in the example), while splitRecordEndTime
                // below keeps the fragment's own end (1500 for the first fragment).
                recordEndTime = endTimeMap[it.orderId + "_" + it.recordStartTime]
                orderGuid = it.orderId
                orderStatus = it.orderStatus
                role = it.roleType
                splitRecordStartTime = it.splitStartTime
                splitRecordEndTime = it.splitStartTime + it.duration
                // Each decibel field reads the fragment's volume entity from VolumeRecorder by
                // orderId, fragmentIndex and path. When the lookup returns null, the field stays
                // null.
                decibelMin = VolumeRecorder.loadVolumeEntity(
                    it.orderId,
                    it.fragmentIndex,
                    it.path
                )?.decibelMin
                decibelMax = VolumeRecorder.loadVolumeEntity(
                    it.orderId,
                    it.fragmentIndex,
                    it.path
                )?.decibelMax
                decibelAvg = VolumeRecorder.loadVolumeEntity(
                    it.orderId,
                    it.fragmentIndex,
                    it.path
                )?.decibelAvg
            }
        }
        // Unlike the other methods, this report goes to the HITCH business type's service.
        return getService(BizTypeEnum.HITCH.bizType)
            .reportAudioRecord(ReportAudioRecordRequest(mapList))
            .awaitHiResponse()
    }

    suspend fun submitRecord(request: SubmitRecordRequest): ApiResult<Boolean> {
        // The response is awaited first, so the refresh event below is posted only after the
        // request completes.
        val response = getService(BizTypeEnum.PLATFORM.bizType)
            .submitRecord(request)
            .awaitHiResponse()

        //触发安心保更新
        EventBus.getDefault().post(SCSafeGuaranteeRefreshEvent())

        // The refresh event is posted without checking whether the response succeeded, and the
        // response is wrapped into ApiResult only afterwards.
        return ApiResult.result(response)
    }

    /**
     * Blocks through Retrofit's synchronous execute, so it must run off the main thread. It
     * returns the body only for a successful HTTP status with a non-null body, and null otherwise.
     * Exceptions thrown by execute are not caught here and reach the caller.
     */
    fun getOssUploadToken(): HiResponse<OSSTokenResult>? {
        return getService(BizTypeEnum.ECOTAXI.bizType)
            .fetchOssUploadToken(OSSUploadTokenRequest())
            .execute().let {
                // body() is read twice; the !! relies on the non-null check just made on the same
                // Response.
                if (it.isSuccessful && it.body() != null) it.body()!!
                else null
            }
    }

    /**
     * Follows the same blocking flow as getOssUploadToken but against the PLATFORM service. Any
     * exception is caught, printed and turned into null, so null covers both an HTTP failure and a
     * thrown error.
     */
    fun getVideoOssToken(): HiResponse<OSSTokenResult>? {
        try {
            return getService(BizTypeEnum.PLATFORM.bizType)
                .fetchVideoOssToken(VideoOSSRequest())
                .execute().let {
                    if (it.isSuccessful && it.body() != null) it.body()!!
                    else null
                }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Builds the SecurityCenterApi proxy from the authenticated gateway's Retrofit for the given
     * business type string. It runs on every request, calling registerAuthService each time.
     */
    private fun getService(platform: String) =
        ApiGateway.registerAuthService()
            .getRetrofit(platform)
            .create(SecurityCenterApi::class.java)

}
