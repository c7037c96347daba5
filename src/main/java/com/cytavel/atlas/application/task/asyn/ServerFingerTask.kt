/*
 * Gets a device fingerprint token and reports it to the server. run reads the device id and passes
 * it to collectDeviceToken. The DeviceFingerprintHelper callback there hands the token and process
 * id to uploadToken, which sends a HelloDeviceTokenReq through NewInitClientIdApi. TokenCallback
 * receives the reply on the main thread and passes the success or the error back into
 * DeviceFingerprintHelper.
 */
package com.cytavel.atlas.application.task.asyn

import android.content.Context
import com.cytavel.atlas.application.task.NetTask
import com.cytavel.atlas.business.splash.model.api.NewInitClientIdApi
import com.cytavel.atlas.service.ServiceLocator
import com.cytavel.devicefingerprint.DeviceFingerprintHelper
import com.cytavel.devicefingerprint.entity.HelloDeviceTokenReq
import com.cytavel.devicefingerprint.entity.ServerDeviceTokenResp
import com.cytavel.devicefingerprint.utils.DeviceIdUtils
import com.cytavel.networking.http.core.callback.ResponseSubscriber
import com.cytavel.startup.task.Task
import io.reactivex.android.schedulers.AndroidSchedulers

class ServerFingerTask(var envTag: String) : Task() {

    companion object {

        /**
         * It sits in the companion so it can be called without a task instance, and the id given
         * here is sent as deviceRiskId.
         */
        fun collectDeviceToken(context: Context, deviceRiskId: String) {
            DeviceFingerprintHelper
                .initialize(context, null) { token, processId ->
                    uploadToken(context, token, deviceRiskId, processId)
                }
        }

        private fun uploadToken(context: Context, token: String?, deviceRiskId: String?,
            processId: String?) {
            // A null token ends the flow without a request, a callback or any tracking.
            if (token != null) {
                val api = ServiceLocator
                    .getService(NewInitClientIdApi::class.java)
                val request = HelloDeviceTokenReq()
                request.let {
                    it.deviceToken = token
                    it.deviceRiskId = deviceRiskId
                    it.processId = processId
                }
                api.getHelloDeviceToken(request)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(TokenCallback(processId))
            }
        }

        /**
         * Keeps the process id from the fingerprint callback so that a failure is tracked against
         * the same process.
         */
        class TokenCallback(private val processId: String?) : ResponseSubscriber<ServerDeviceTokenResp>() {

            override fun onApiSuccess(result: ServerDeviceTokenResp?) {
                super.onApiSuccess(result)
                DeviceFingerprintHelper.onDeviceTokenResponse(result)
            }

            override fun onApiFailed(code: Int, msg: String?) {
                super.onApiFailed(code, msg)
                val deviceFingerprintHelper = DeviceFingerprintHelper
                deviceFingerprintHelper.onDeviceTokenError(code, msg)
                // The failure step records the error code as a string together with the server
                // message.
                deviceFingerprintHelper.trackStep(
                    "3-hello_token阶段",
                    processId!!,
                    code.toString(),
                    msg,
                    "服务端返回失败"
                )
            }
        }
    }

    override fun dependsOn(): List<Class<out Task>> {
        val tasks = mutableListOf<Class<out Task>>()
        tasks.add(NetTask::class.java)
        return tasks
    }

    override fun run() {
        // If no context is set, nothing is collected.
        mContext?.let {
            val idid = DeviceIdUtils.deviceId()
            collectDeviceToken(it, idid)
        }
    }
}
