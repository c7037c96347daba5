package com.cytavel.middle.securitycenter.video

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.blankj.utilcode.util.Utils
import com.cytavel.gateway.GatewayConfig
import com.cytavel.middle.securitycenter.net.SecurityCenterRepository
import com.cytavel.middle.securitycenter.net.request.CarCheckRequest
import com.cytavel.publicbundle.log.LogUtils
import java.io.File
import kotlinx.coroutines.delay

/**
 * Uploads the vehicle verification's videos to OSS with the temporary credentials the server
 * hands out (rcp.oss.notcar.token), as the audio records go (AudioUploader); a configured server
 * (GatewayConfig.setServerUrl) takes the uploads in place of the OSS endpoint.
 */
object VideoOssUploader {

    private const val BUCKET = "avenger-safe-data"
    private const val ENDPOINT = "https://cn-hangzhou.oss.aliyuncs.com"
    private const val CHECK_ATTEMPTS = 10

    /** The server's temporary credentials, asked for by each client (the server may change between uploads). */
    private fun credentialProvider() = object : OSSFederationCredentialProvider() {
        override fun getFederationToken(): OSSFederationToken? {
            val response = SecurityCenterRepository.getVideoOssToken()
            val data = response?.data?.takeIf { response.isSuccess } ?: return null
            return OSSFederationToken(data.accessKeyId, data.accessKeySecret, data.securityToken, data.expiration / 1000)
        }
    }

    /** A client of the endpoint configured now (the server may change between uploads). */
    private fun client(): OSSClient {
        val configuration = ClientConfiguration().apply {
            connectionTimeout = 15 * 1000
            socketTimeout = 15 * 1000
            maxErrorRetry = 2
        }
        return OSSClient(Utils.getApp(), GatewayConfig.getInstance().serverUrl ?: ENDPOINT, credentialProvider(), configuration)
    }

    /**
     * Uploads the file under the object name; blocks until it is stored. Returns the stored
     * object's ETag, "" when the upload failed.
     */
    fun upload(filePath: String, fileName: String): String {
        if (!File(filePath).isFile) return ""
        return try {
            val result = client().putObject(PutObjectRequest(BUCKET, fileName, filePath))
            // header names are case-insensitive; the SDK reads the ETag only under that exact name
            (result.eTag ?: result.responseHeader?.entries?.firstOrNull { it.key.equals("ETag", true) }?.value?.trim('"')).orEmpty()
        } catch (e: ClientException) {
            LogUtils.logInfo("video upload $fileName failed: ${e.message}")
            e.printStackTrace()
            ""
        } catch (e: ServiceException) {
            LogUtils.logInfo("video upload $fileName refused: ${e.errorCode}")
            ""
        }
    }

    /**
     * The server's check of the uploaded video [fileName] (rcp.safe.notcar.getresult), asked first
     * with [status] as the verification pages' VideoUploadingVm asks it: a "1002" answer to "1" is
     * asked again as "2", until the server passes the video (onVideoUploaded) or refuses it
     * (onUploadResult with its code and message); polled 3 s apart, at most CHECK_ATTEMPTS times,
     * then "997" (timed out).
     */
    suspend fun upload(uid: String, fileName: String, plateNum: String, status: String, guideType: String, listener: UploadListener) {
        var compareType = status
        repeat(CHECK_ATTEMPTS) {
            val request = CarCheckRequest(uid = uid, filename = fileName, vehicleLicensePlateNum = plateNum, status = compareType, guidetype = guideType)
            val data = SecurityCenterRepository.checkCar(request).data
            when {
                data != null && (data.result || data.code == "1001") -> return listener.onVideoUploaded()
                compareType == "1" && data?.code == "1002" -> {
                    compareType = "2"
                    return@repeat
                }
                compareType == "1" || data?.code == "2001" || data?.code == "2002" ->
                    return listener.onUploadResult(data?.code ?: "999", data?.msg.orEmpty())
            }
            delay(3000)
        }
        listener.onUploadResult("997", "")
    }
}
