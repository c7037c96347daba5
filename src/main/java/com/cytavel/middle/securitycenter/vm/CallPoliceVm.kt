/*
 * Sends emergency reports to SecurityCenterRepository from coroutines launched in viewModelScope.
 * saveCallPolice wraps guid, type and journeyType into a SaveCallPoliceRequest, while sendSms
 * copies its arguments one to one onto an SCSendEmergencySMSRequest. Neither method posts anything
 * to LiveData, so callers get no result back through this class.
 */
package com.cytavel.middle.securitycenter.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.middle.securitycenter.net.SecurityCenterRepository
import com.cytavel.middle.securitycenter.net.request.SCSendEmergencySMSRequest
import com.cytavel.middle.securitycenter.net.request.SaveCallPoliceRequest
import com.cytavel.middle.securitycenter.net.state.ApiState
import kotlinx.coroutines.launch

internal class CallPoliceVm : ViewModel() {

    private val state = MutableLiveData<ApiState.State>()

    fun saveCallPolice(guid: String, type: Int,journeyType: Int){
        viewModelScope.launch() {
            // Arguments go to the constructor positionally in the order guid, type, journeyType.
            val saveCallPoliceRequest = SaveCallPoliceRequest(guid,type,journeyType)
            SecurityCenterRepository.saveCallPolice(saveCallPoliceRequest)
        }
    }

    /**
     * @param paxJourneyGuid 安全中心订单id 从安全中心进入传该值
     * @param from 拼接 LogContants里的EMERGENCY_FROM_ 例如 LogContants.EMERGENCY_FROM_RED_LINE 从行程进入时 取行程的订单号orderGuid 或安静模式用户手动取消订单传取消订单号
     * @param type 拼接 LogContants 里的EMERGENCY_TYPE_ 例如 LogContants.EMERGENCY_TYPE_CONFIRM 安全页面弹窗中展示选择好友/紧急联系人的频次 配合journeyType 1 行中 3 行后
     * @param journeyType 拼接 LogContants 1 行中 2 行前 3 行后
     */
    fun sendSms(
        phone: String = "",
        longAddr: String = "",
        shareUrl: String = "",
        name: String = "",
        from: String = "",
        type: String = "",
        paxJourneyGuid: String = "",
        journeyType: Int,
        lon: String = "",
        lat: String = "") {
        // Every parameter except journeyType defaults to an empty string, so a caller can pass
        // only journeyType and the named values it has.
        viewModelScope.launch() {
            // The request is built with its no-argument constructor and then filled field by
            // field; lon and lat are passed through as strings without parsing.
            val emergencySMSRequest = SCSendEmergencySMSRequest()
            emergencySMSRequest.phone = phone
            emergencySMSRequest.longAddr = longAddr
            emergencySMSRequest.shareUrl = shareUrl
            emergencySMSRequest.name = name
            emergencySMSRequest.from = from
            emergencySMSRequest.type = type
            emergencySMSRequest.paxJourneyGuid = paxJourneyGuid
            emergencySMSRequest.journeyType = journeyType
            emergencySMSRequest.lon = lon
            emergencySMSRequest.lat = lat
            // The coroutine ends once this call returns, or is cancelled first if the ViewModel is
            // cleared.
            SecurityCenterRepository.sendEmergencySms(emergencySMSRequest)
        }
    }
}
