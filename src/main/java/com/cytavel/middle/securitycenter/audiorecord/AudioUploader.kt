package com.cytavel.middle.securitycenter.audiorecord

import android.os.SystemClock
import android.text.TextUtils
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.blankj.utilcode.util.Utils
import com.cytavel.bundlelibrary.coroutine.JobCoroutineScope
import com.cytavel.gateway.GatewayConfig
import com.cytavel.middle.securitycenter.config.RecordConfig
import com.cytavel.middle.securitycenter.db.AudioRecordEntity
import com.cytavel.middle.securitycenter.db.AudioRecordRepository
import com.cytavel.middle.securitycenter.net.SecurityCenterRepository
import com.cytavel.middle.securitycenter.util.AudioDurationUtil
import com.cytavel.publicbundle.log.LogUtils
import java.io.File
import java.util.Date
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

object AudioUploader {

    private var lastTokenTime: Long = 0
    private var cachedToken: OSSFederationToken? = null

    private val uploadScope = JobCoroutineScope()

    /** The client with the endpoint it uploads to; made again (with a new token) when the configured server changes. */
    private var ossClientOf: Pair<String, OSS>? = null

    private val ossClient: OSS get() {
        // A configured server (GatewayConfig.setServerUrl) takes the uploads in place of the OSS endpoint.
        val endPoint = GatewayConfig.getInstance().serverUrl ?: "https://cn-hangzhou.oss.aliyuncs.com"
        ossClientOf?.takeIf { it.first == endPoint }?.let { return it.second }
        val configuration = ClientConfiguration().apply {
            connectionTimeout = 15 * 1000
            socketTimeout = 15 * 1000
            maxConcurrentRequest = 5
            maxErrorRetry = 2
        }
        lastTokenTime = 0
        cachedToken = null
        return OSSClient(Utils.getApp(), endPoint, createCredentialProvider(), configuration).also { ossClientOf = endPoint to it }
    }

    private fun createCredentialProvider(): OSSFederationCredentialProvider {
        return object : OSSFederationCredentialProvider() {
            override fun getFederationToken(): OSSFederationToken? {

                val current = SystemClock.elapsedRealtime()
                // Refreshes from the server at most once per 10 s. lastTokenTime moves only on
                // success, so a failed fetch is retried on the next call, and until then the
                // cached token, possibly null, is returned.
                if (current - lastTokenTime > 10 * 1000) {
                    val hr = SecurityCenterRepository.getOssUploadToken()
                    val data = hr?.data?.takeIf { hr.isSuccess }
                    if (data != null) {
                        lastTokenTime = current
                        LogUtils.logWarning("get token from server expiration=${data.expiration}")
                        return OSSFederationToken(
                            data.accessKeyId,
                            data.accessKeySecret,
                            data.securityToken,
                            data.expiration / 1000
                        ).also { this@AudioUploader.cachedToken = it }
                    }
                }
                LogUtils.logWarning("get token from cache expiration =${this@AudioUploader.cachedToken?.expiration}")
                return this@AudioUploader.cachedToken
            }
        }
    }

    private suspend fun uploadFile(entity: AudioRecordEntity): String {

        val metadata = ObjectMetadata().apply {
            try {
                // If MD5 calculation fails, the upload proceeds without a content MD5.
                contentMD5 = BinaryUtil.calculateBase64Md5(entity.path)
            } catch (ignored: Throwable) {
            }
            // 90L forces Long arithmetic: 90 days is 7,776,000,000 ms, which would overflow Int.
            expirationTime = Date(System.currentTimeMillis() + 90L * 24 * 60 * 60 * 1000 /*90天*/)
        }
        val name = File(entity.path).name
        val put = PutObjectRequest("avenger-safe-data", entity.ossPath, entity.path, metadata)
        return suspendCancellableCoroutine { cont ->
            val task = ossClient.asyncPutObject(put, object :
                OSSCompletedCallback<PutObjectRequest, PutObjectResult> {

                override fun onFailure(
                    request: PutObjectRequest,
                    clientException: ClientException?,
                    serviceException: ServiceException?
                ) {

                    when {
                        serviceException != null -> {
                            LogUtils.logVerbose("uploadFile2OSS name=$name errorMsg = ${serviceException.message}")
                            // Installs a fresh provider before failing, but it shares
                            // lastTokenTime, so a new fetch still waits out the 10 s window.
                            ossClient.updateCredentialProvider(createCredentialProvider())
                            cont.resumeWithException(serviceException)
                        }
                        clientException != null -> {
                            LogUtils.logVerbose("uploadFile2OSS name=$name errorMsg = ${clientException.message}")
                            cont.resumeWithException(clientException)
                        }
                        else -> {
                            cont.resumeWithException(Exception("Unknown Exception"))
                            LogUtils.logVerbose("uploadFile2OSS name=$name Unknown Exception")
                        }
                    }
                }

                override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {

                    LogUtils.logInfo("uploadFile2OSS  Success name=$name url=${entity.ossPath}")
                    // header names are case-insensitive (the backend stand-in's JDK server sends "Etag"); the SDK reads the ETag only under that exact name
                    cont.resume((result.eTag ?: result.responseHeader?.entries?.firstOrNull { it.key.equals("ETag", true) }?.value?.trim('"')).orEmpty())
                }
            })
            // Cancelling the waiting coroutine cancels the in-flight OSS task.
            cont.invokeOnCancellation {
                task.cancel()
            }
        }
    }

    suspend fun uploadBatch(targetList: List<AudioRecordEntity>): List<AudioRecordEntity> {
        // The loop runs in uploadScope on IO, so cancelling the caller does not stop it; the
        // caller resumes only when the whole batch finishes.
        return suspendCoroutine {
            uploadScope.launch(Dispatchers.IO) {
                LogUtils.logWarning("doUpload count =${targetList.size} ...")
                if (targetList.isEmpty()) {
                    it.resume(emptyList())
                    return@launch
                }
                val list = ArrayList<AudioRecordEntity>()
                for (entity in targetList) {
                    // The file still being recorded is skipped and left for a later batch.
                    if (entity.path == AudioRecordManager.getRecordFilePath()) {
                        LogUtils.logInfo("doUpload ignore current recoding path =${entity.path}")
                        continue
                    }
                    val localFile = File(entity.path)
                    // A missing file drops its database row.
                    if (!localFile.exists()) {
                        LogUtils.logVerbose("doUpload path =${entity.path} not exists delete form db")
                        AudioRecordRepository.deleteByFilePath(entity.path)
                        continue
                    }
                    // Re-measures when the duration is unset or implausibly long, with 2000 of
                    // slack, e.g. max 60000 re-measures anything above 62000.
                    if (entity.duration == 0 || entity.duration > RecordConfig.getInstance().getMaxRecordDuration() + 2000) {
                        entity.duration = AudioDurationUtil.getDuration(entity.path)
                        // Recordings of 100 or less are removed from disk and database instead of
                        // uploaded.
                        if (entity.duration <= 100L) {
                            LogUtils.logVerbose("doUpload path =${entity.path} real duration=${entity.duration} so delete")
                            localFile.delete()
                            AudioRecordRepository.deleteByFilePath(entity.path)
                            continue
                        }
                    }
                    // Any upload error yields null; the entity stays unmarked and is left out of
                    // the returned list.
                    val ossResult = try {
                        uploadFile(entity)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                    // A non-empty ETag is the only success signal; only these entities are marked
                    // 1 and returned.
                    if (!TextUtils.isEmpty(ossResult)) {
                        entity.uploadStatus = 1
                        entity.ossResult = ossResult!!
                        AudioRecordRepository.update(entity)
                        list.add(entity)
                    }
                }
                LogUtils.logInfo("doUpload count =${list.size} finish ---")
                it.resume(list)
            }
        }
    }
}
