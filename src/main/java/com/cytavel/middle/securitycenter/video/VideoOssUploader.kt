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
import com.cytavel.publicbundle.log.LogUtils
import java.io.File

/**
 * Uploads the vehicle verification's videos to OSS with the temporary credentials the server
 * hands out (rcp.oss.notcar.token), as the audio records go (AudioUploader); a configured server
 * (GatewayConfig.setServerUrl) takes the uploads in place of the OSS endpoint.
 */
object VideoOssUploader {

    private const val BUCKET = "avenger-safe-data"
    private const val ENDPOINT = "https://cn-hangzhou.oss.aliyuncs.com"

    private val credentialProvider = object : OSSFederationCredentialProvider() {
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
        return OSSClient(Utils.getApp(), GatewayConfig.getInstance().serverUrl ?: ENDPOINT, credentialProvider, configuration)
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
}
