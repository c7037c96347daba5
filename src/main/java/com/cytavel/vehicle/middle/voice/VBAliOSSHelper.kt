/*
 * Downloads a voice file from an Alibaba Cloud OSS bucket into local storage as a suspend call.
 * downVoiceFile first obtains temporary credentials and the bucket name from VoiceConfigRepository
 * and caches them in the helper. It then builds an OSSClient around them and suspends on an
 * asynchronous get. The get's callback reads the whole object into memory and writes it to the
 * path VoiceFileStore resolves. The call returns false if credentials cannot be fetched, the
 * client cannot be built, no path resolves, the body arrives incomplete or the write fails.
 */
package com.cytavel.vehicle.middle.voice

import android.content.Context
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken
import com.alibaba.sdk.android.oss.model.GetObjectRequest
import com.alibaba.sdk.android.oss.model.GetObjectResult
import com.cytavel.publicbundle.logger.AppLogger
import com.cytavel.vehicle.middle.voice.repository.VoiceConfigRepository
import com.cytavel.vehicle.middle.voice.model.api.OSSConfigRequest
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import java.io.FileOutputStream
import kotlin.coroutines.resume

internal class VBAliOSSHelper(private val context: Context) {

    suspend fun downVoiceFile(fileName: String): Boolean {
        // getOSSClient must run first because it also refreshes bucketName, which
        // downloadFileFromOSS reads when it builds the request.
        val client = getOSSClient() ?: return false
        return downloadFileFromOSS(client, fileName)
    }

    private suspend fun downloadFileFromOSS(ossClient: OSSClient, fileName: String): Boolean {
        AppLogger.e(TAG, "downLoadFileFromOSS")
        // The file must already have a resolvable local path. Without one the call returns false
        // before any network request is made.
        val targetPath = VoiceFileStore.findFile(context, fileName)?.absolutePath
        if (targetPath.isNullOrEmpty()) return false

        val objReq = GetObjectRequest(bucketName, fileName)
        // Bridges the callback API to a suspend result. The coroutine resumes only when
        // OssDownloadCallback resumes the continuation.
        return suspendCancellableCoroutine { con ->
            ossClient.asyncGetObject(
                objReq,
                OssDownloadCallback(targetPath, con)
            )
        }
    }

    private suspend fun getOSSClient(): OSSClient? {
        val federationToken = fetchFederationToken() ?: return null
        return try {
            val credentialProvider = TokenCredentialProvider(federationToken)
            AppLogger.e(TAG, "getOSSClient")
            val conf = ClientConfiguration().apply {
                connectionTimeout = 15 * 1000
                socketTimeout = 15 * 1000
                maxConcurrentRequest = 5
                maxErrorRetry = 2
            }
            // An exception during client construction is logged and turned into null, so
            // downVoiceFile returns false.
            OSSClient(context.applicationContext, OSS_ENDPOINT, credentialProvider, conf)
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.e(TAG, e.message)
            null
        }

    }

    private suspend fun fetchFederationToken(): OSSFederationToken? {
        // tokenFetchTime starts at 0 and cachedToken at null, so the first call always fetches. A
        // token fetched at time t is reused for calls before t + 300000 ms and fetched again from
        // then on.
        if((System.currentTimeMillis() - tokenFetchTime < TOKEN_TTL_MILLIS) && cachedToken != null) {
            return cachedToken
        }
        val request = OSSConfigRequest()
        val response = VoiceConfigRepository.fetchOssConfig(request)
        // A failed response or missing data returns null and leaves the previous cached token and
        // bucket name unchanged.
        if(response.isSuccess && response.data != null) {
            tokenFetchTime = System.currentTimeMillis()
            val ossInfo = response.data
            bucketName = ossInfo?.bucketName
            return OSSFederationToken(
                ossInfo?.accessKeyId,
                ossInfo?.accessKeySecret,
                ossInfo?.securityToken,
                ossInfo?.expiration ?: ""
            ).also {
                cachedToken = it
            }
        }
        return null
    }

    private var bucketName: String? = null
    private var tokenFetchTime = 0L
    private var cachedToken: OSSFederationToken? = null
    /**
     * Always returns the single token it was built with, so each client keeps the credentials
     * current when it was created.
     */
    private class TokenCredentialProvider(private val token:OSSFederationToken) : OSSFederationCredentialProvider() {
        override fun getFederationToken(): OSSFederationToken {
            return token
        }
    }

    /**
     * Completes the suspended download from the OSS callback. The isActive checks stop a cancelled
     * or already completed continuation from being resumed again.
     */
    class OssDownloadCallback(
        private val path: String,
        private val continuation: CancellableContinuation<Boolean>
    ) :  OSSCompletedCallback<GetObjectRequest, GetObjectResult> {
        override fun onFailure(
            request: GetObjectRequest?,
            clientException: ClientException?, serviceException: ServiceException?
        ) { handleFailure(request, clientException,serviceException) }

        override fun onSuccess(request: GetObjectRequest?, result: GetObjectResult?) { handleSuccess(request, result) }

        private fun handleFailure(
            request: GetObjectRequest?,
            clientException: ClientException?, serviceException: ServiceException?
        ) {
            if (continuation.isActive) continuation.resume(false)
        }


        private fun handleSuccess(request: GetObjectRequest?, result: GetObjectResult?) {
            result?.let {
                // The whole object is buffered in memory, sized by the reported content length.
                // For example, a 4096-byte object is read in chunks until len reaches 4096, while
                // an early end of stream or a read error stops the loop with len short.
                val contentLength = it.contentLength.toInt()
                val buffer = ByteArray(contentLength)
                var len = 0
                while (len < contentLength) {
                    try {
                        val readCount = it.objectContent.read(buffer, len, contentLength - len)
                        if (readCount < 0) break
                        len += readCount
                    } catch (e: Exception) {
                        e.printStackTrace()
                        break
                    }
                }
                runCatching { it.objectContent.close() }
                // A partial body is rejected, so a truncated file is never written.
                if (len < contentLength) {
                    if (continuation.isActive) continuation.resume(false)
                    return
                }
                // 将文件写入自定义目录
                try {
                    // FileOutputStream replaces any existing file at the path, and use closes the
                    // stream even if the write throws.
                    val out = FileOutputStream(path)
                    out.use { stream -> stream.write(buffer) }
                    if (continuation.isActive) continuation.resume( true)
                } catch (e: Exception) {
                    e.printStackTrace()
                    if (continuation.isActive) continuation.resume(false)
                }
            }
        }
    }

    companion object {
        private const val TAG = "VBAliOSSHelper"
        private const val OSS_ENDPOINT = "http://oss-cn-hangzhou.aliyuncs.com"
        // A fetched OSS token is reused for 5 minutes
        private const val TOKEN_TTL_MILLIS = 5 * 60 * 1000L
    }
}
