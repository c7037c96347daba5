/*
 * Sends the version-update check request and reports the outcome through a callback. asyncPost
 * builds a RequestModel from the shared app configuration, the installed version name, a
 * gray-release test id and selected caller parameters. It logs the model as JSON and posts it
 * through the configured Retrofit instance. Each outcome ends in one callback call: onSuccess with
 * the returned UpdateInfo, onError with the throwable on transport failure, and onError(null)
 * otherwise.
 */
package com.cytavel.versionupdate.module.httpservice

import com.google.gson.Gson
import com.cytavel.android.component.logger.core.HbLogger
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.versionupdate.entity.RequestModel
import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.init.InitDataHolder
import com.cytavel.versionupdate.record.GraynessRecord
import com.cytavel.versionupdate.utils.UpdateUtils
import retrofit2.Call
import retrofit2.Response

class HttpUpdateService : IHttpUpdateService {
    override fun asyncGet(params: Map<String, Any?>?, callBack: IHttpUpdateService.Callback) {
    }

    override fun asyncPost(params: Map<String, Any?>?, callBack: IHttpUpdateService.Callback) {
        // Only the BusinessType entry is forwarded from the caller's map. A null map or a missing
        // or null BusinessType leaves these extra parameters empty, and userId is read separately
        // below.
        val tempParams = mutableMapOf<String, Any?>()
        params?.let {
            it["BusinessType"]?.let {
                tempParams["BusinessType"] = it
            }

        }
        //更新检测的请求条件
        val requestModel = RequestModel(
            InitDataHolder.appConfig.appInfo?.systemCode ?: "0",
            UpdateUtils.getAppVersionName(InitDataHolder.context) ?: "",
            InitDataHolder.appConfig.appInfo?.sourceId ?: "",
            InitDataHolder.appConfig.appInfo?.adCode ?: "",
            InitDataHolder.appConfig.appInfo?.cityCode ?: "",
            InitDataHolder.appConfig.appInfo?.cityGuid ?: "",
            tempParams,
            params?.get("userId") as String?,
            GraynessRecord.fetchTestId(InitDataHolder.context)
        )

        requestModel.deviceAbi = InitDataHolder.appConfig.deviceAbi

        HbLogger.view("HttpUpdateService,", Gson().toJson(requestModel))

        val retrofit = InitDataHolder.appConfig.retrofit
        // Without a configured Retrofit instance no request is made, and onError(null) is called
        // at once on the calling thread.
        if (retrofit == null) {
            callBack.onError(null)
        } else {
            retrofit.create(AppUpdateNetService::class.java)
                .getVersionUpdateInfo(requestModel)
                .enqueue(object : retrofit2.Callback<HiResponse<UpdateInfo>> {
                    override fun onResponse(
                        call: Call<HiResponse<UpdateInfo>>,
                        response: Response<HiResponse<UpdateInfo>>
                    ) {
                        if (response.isSuccessful) {
                            val body = response.body()
                            // A reply counts as a result only when the body exists, its code is 0
                            // and its data is non-null; code 0 with null data still goes to
                            // onError(null).
                            if (null != body && body.code == 0 && null != body.data) {
                                callBack.onSuccess(body.data!!)
                            } else {
                                callBack.onError(null)
                            }
                        } else {
                            callBack.onError(null)
                        }
                    }

                    override fun onFailure(call: Call<HiResponse<UpdateInfo>>, t: Throwable) {
                        callBack.onError(t)
                    }
                })
        }
    }
}
