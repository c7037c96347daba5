/*
 * Fetches the server's front-end blacklist for one business app key, method and platform, and
 * returns it in a result that also holds the original query. The call parameters are serialized to
 * JSON as arg0. That string is signed by RequestSigner together with a fresh millisecond timestamp
 * and the query's secret key. The signature, timestamp, app key, source tag and flow flag travel
 * separately as arg1. The repository reply fills the blacklist only on success, and its code and
 * message become the error info.
 */
package com.cytavel.map.manager

import com.cytavel.map.model.base.HLLBSErrorInfo
import com.cytavel.map.model.blacklist.BlackListArg0
import com.cytavel.map.model.blacklist.BlackListArg1
import com.cytavel.map.model.blacklist.HLBlackListQuery
import com.cytavel.map.model.blacklist.HLBlackListResult
import com.cytavel.map.model.net.api.HLLBSBlackListRequest
import com.cytavel.map.model.net.repo.HLMapLbsRepo
import com.cytavel.map.regeo.JsonSerializer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object BlackListManager {

    suspend fun queryBlackList(query: HLBlackListQuery): HLBlackListResult {
        val ret = HLBlackListResult()
        ret.blackListQuery = query
        val reqParams = BlackListArg0(query.businessAppKey, query.method, query.platform)
        val reqParamsStr = JsonSerializer.toJson(reqParams)
        // A single timestamp string is both signed and sent, so the signature covers exactly the
        // value the request carries.
        val timeStamp = System.currentTimeMillis().toString()
        val otherArgsParams = BlackListArg1().apply {
            this.timestamp = timeStamp
            this.src = "ANDROID_SDK"
            this.appKey = query.appKey
            this.signature = RequestSigner.signRequest(reqParamsStr, query.secretKey, timeStamp)
            this.flowFlagEnum = query.flowFlagEnum
        }
        val request = HLLBSBlackListRequest().apply {
            arg0 = reqParamsStr
            arg1 = otherArgsParams
            method = "getFrontBlacklist"
        }
        val res = HLMapLbsRepo.getBlackListResult(request)
        withContext(Dispatchers.Default) {
            if (res.isSuccess) {
                // On failure, or when either data level is null, the blacklist keeps the value
                // HLBlackListResult was created with.
                res.data?.data?.let { ret.blacklist = it.blacklist }
            }
        }
        try {
            // A null message becomes an empty string; if building the error info throws, the trace
            // is printed and errorInfo stays unset.
            ret.errorInfo = HLLBSErrorInfo(res.code, res.msg ?: "")
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return ret
    }
}
