/*
 * Asks the LBS backend for a predicted destination and turns the reply into an
 * HLPredictDestResult. queryPredictDest builds the request body from the query and one millisecond
 * timestamp, serialises it to JSON, and signs that JSON with the secret key and the same
 * timestamp. It then sends both parts through HLMapLbsRepo. A returned destination is copied onto
 * the result only when its name and address pass the private text checks; otherwise only the query
 * and error info are filled. Error info is set on every path, preferring the body's own infoCode
 * and info over the transport code and message.
 */
package com.cytavel.map.manager

import android.text.TextUtils
import com.cytavel.map.model.base.HLLBSErrorInfo
import com.cytavel.map.model.net.api.HLPredictDestRequest
import com.cytavel.map.model.net.repo.HLMapLbsRepo
import com.cytavel.map.model.predictdest.HLPredictDestQuery
import com.cytavel.map.model.predictdest.HLPredictDestResult
import com.cytavel.map.model.predictdest.PredictDestArg0
import com.cytavel.map.model.predictdest.PredictDestArg1
import com.cytavel.map.model.predictdest.PredictDestData
import com.cytavel.map.model.predictdest.PredictDestEntity
import com.cytavel.map.regeo.JsonSerializer

object PredictDestManager {

    suspend fun queryPredictDest(param: HLPredictDestQuery): HLPredictDestResult {
        // 获取当前时间：毫秒
        val currentTime = System.currentTimeMillis()
        // currentTime is reused as createTime here, as the signing timestamp and as
        // arg1.timestamp, so all three carry the same value.
        var arg0 = PredictDestArg0(
            bizType = param.bizType.type,
            userType = param.userType.type,
            city = param.cityCode,
            origin = param.latLng,
            shortAddress = param.shortAddress,
            adSource = param.adSource.source,
            mapSessionId = param.mapSessionId,
            userNewId = param.userNewId,
            createTime = currentTime
        )
        // 转换成 json 字符串
        val s0 = JsonSerializer.toJson(arg0)
        // s1 is derived from the serialised s0, so arg0 is settled before signing and is sent
        // unchanged in the request below.
        val appKey = param.appKey
        // 签名串
        val s1 = RequestSigner.signRequest(s0, param.secretKey, currentTime.toString())
        //arg1
        val arg1 = PredictDestArg1(
            timestamp = currentTime,
            appKey = appKey,
            src = "ANDROID_SDK",
            signature = s1
        )
        // 请求体
        val predictDestRequest = HLPredictDestRequest(arg0, arg1)
        // 发起请求
        val result = HLMapLbsRepo.getPredictDestinationResult(predictDestRequest)
        // 返回结果
        val predictDestResult = HLPredictDestResult(query = param)
        // Only a successful call with a body is parsed; any other outcome leaves every destination
        // field unset and reports the repo's code and message, with a null message becoming an
        // empty string.
        if (result.isSuccess && result.data != null) {
            // 解析数据
            val predictDestEntity: PredictDestEntity = result.data!!
            predictDestEntity.data?.let {
                var predictDestData: PredictDestData? = it
                // Data failing the text checks is discarded, so an invalid prediction leaves every
                // destination field unset while the error info is still filled below.
                if (!predictDestData!!.isValidData()) {
                    predictDestData = null
                }
                if (predictDestData != null) {
                    predictDestResult.destName = predictDestData.name
                    predictDestResult.destLatLng = predictDestData.destination
                    predictDestResult.confidence = predictDestData.confidence
                    predictDestResult.cityName = predictDestData.cityName
                    predictDestResult.cityCode = predictDestData.cityCode
                    predictDestResult.adCode = predictDestData.adCode
                    predictDestResult.longAddress = predictDestData.address
                    predictDestResult.decisionId = predictDestData.decisionId
                }
            }
            val errorCode = predictDestEntity.infoCode
            val errorInfo = predictDestEntity.info
            // The body's error is used only when both infoCode and info are present; if either is
            // null, the transport code and message are used instead.
            if (errorCode != null && errorInfo != null) {
                predictDestResult.errorInfo = HLLBSErrorInfo(errorCode, errorInfo)
            } else {
                predictDestResult.errorInfo = HLLBSErrorInfo(result.code, result.msg ?: "")
            }
        } else {
            predictDestResult.errorInfo = HLLBSErrorInfo(result.code, result.msg ?: "")
        }
        return predictDestResult
    }

    /**
     * Only name and address are checked; coordinates, confidence and the city fields are copied as
     * they come.
     */
    private fun PredictDestData.isValidData(): Boolean {
        if (!name.isValidPoiText()) return false
        if (!address.isValidPoiText()) return false
        return true
    }

    private fun String.isValidPoiText(): Boolean {
        // Rejects blank text and text that is digits only or parses as a number, e.g. "123" or
        // "12.5".
        if (this.isBlank() || this.isEmpty()
            || TextUtils.isDigitsOnly(this) || this.toDoubleOrNull() != null
        ) return false
        // 逐个码点检查：拒绝非 BMP 字符、未分配字符、代理字符、分隔符及控制/格式字符
        var index = 0
        // The loop advances by charCount so each code point is read whole; because SPACE_SEPARATOR
        // is rejected, "Main St" fails on its space while "Main-St" passes.
        while (index < length) {
            val codePoint = this.codePointAt(index)
            if (!Character.isBmpCodePoint(codePoint)) {
                return false
            }
            when (Character.getType(codePoint)) {
                Character.UNASSIGNED.toInt(),
                Character.SURROGATE.toInt(),
                Character.SPACE_SEPARATOR.toInt(),
                Character.LINE_SEPARATOR.toInt(),
                Character.PARAGRAPH_SEPARATOR.toInt(),
                Character.CONTROL.toInt(),
                Character.FORMAT.toInt() -> return false
            }
            index += Character.charCount(codePoint)
        }
        return true
    }

}
