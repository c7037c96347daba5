/*
 * Runs the ID-card photo step in two phases. takePhoto first loads the user's masked real name and
 * ID number and passes them to the view. uploadPhotos then starts two parallel uploads, one for
 * the front image and one for the back. Each success callback stores its URL through
 * handleUploadResult, and once both URLs are present an OCR request runs and opens the reconfirm
 * page. The URLs, local paths, task counter and uploadAttempt batch number are shared between
 * these calls, and uploadPhotos resets them for every new batch.
 */
package com.cytavel.userbundle.business.certificatephone.presenter

import android.app.Activity
import android.content.Context
import android.text.TextUtils

import com.cytavel.bundlelibrary.business.presenter.impl.LoginPresenter
import com.cytavel.bundlelibrary.imgupload.model.FileUploadService
import com.cytavel.bundlelibrary.imgupload.model.api.FileUploadRequest
import com.cytavel.bundlelibrary.imgupload.model.entity.FileUploadResult
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.networking.http.core.callback.ResponseSubscriber
import com.cytavel.networking.http.core.await
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.certificatephone.CertificateResultReconfirmActivity
import com.cytavel.userbundle.business.certificatephone.datasource.CertificatePhotoIdService
import com.cytavel.userbundle.business.certificatephone.model.api.UserOkrPhotoIdAction
import com.cytavel.userbundle.business.certificatephone.presenter.CertificatePhotoPresenter.CertificatePhotoView
import com.cytavel.userbundle.business.identityinfo.api.IdentityDesensitizationApi
import com.cytavel.userbundle.business.identityinfo.model.api.GetUserInfoDesensitizationAction
import com.cytavel.userbundle.service.PlatformServiceLocator

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.coroutines.launch

/**
 * 证件拍照（身份证拍照）
 */
class CertificateIdPresenter(context: Context, private var v: CertificatePhotoView?) : LoginPresenter(context, v), CertificatePhotoPresenter {
    /**正面图片地址**/
    private var frontPhotoUrl: String? = null
    /**反面图片地址**/
    private var backPhotoUrl: String? = null
    /**正面图片文件**/
    private var frontPhoto: String? = null
    /**反面图片文件**/
    private var backPhoto: String? = null
    /**上传图片计数**/
    private var updTaskCount = 0
    /**当前上传批次，用于忽略旧批次的回调**/
    private var uploadAttempt = 0

    override fun takePhoto() {
        // Taking a photo starts with a user-info query, and its result is handed to showPhotos.
        queryUserInfo()
    }

    /**
     * 正面图上传回调
     */
    inner class FrontPhotoUploadCallback : ResponseSubscriber<FileUploadResult>(this@CertificateIdPresenter) {
        /**
         * Captured when the callback is built; uploadPhotos bumps uploadAttempt just before
         * building it, so the value identifies this callback's batch.
         */
        private val attempt = uploadAttempt

        /**
         * Failures skip the batch check and do not increment updTaskCount; they only show the
         * server message and end the loading state.
         */
        override fun onApiFailed(code: Int, message: String?) {
            v?.showMessage(message)
            v?.hideLoading()
        }

        override fun onApiSuccess(data: FileUploadResult) {
            // If uploadPhotos is called twice, uploadAttempt becomes 2, so callbacks still holding
            // 1 return here without touching the stored URLs.
            if (attempt != uploadAttempt) return
            handleUploadResult(data, 3)
        }

    }

    /**
     * 反面图上传回调
     */
    inner class BackPhotoUploadCallback : ResponseSubscriber<FileUploadResult>(this@CertificateIdPresenter) {
        private val attempt = uploadAttempt
        override fun onApiFailed(code: Int, message: String?) {
            v?.showMessage(message)
            v?.hideLoading()
        }

        override fun onApiSuccess(data: FileUploadResult) {
            if (attempt != uploadAttempt) return
            handleUploadResult(data, 4)
        }

    }

    /**
     * 处理文件上传回调
     */
    private fun handleUploadResult(data: FileUploadResult, type: Int) {
        // Counts the successful results in the current batch; uploadPhotos resets it to 0.
        updTaskCount++

        when (type) {
            3 -> frontPhotoUrl = data.url
            4 -> backPhotoUrl = data.url
        }

        // uploadPhotos resets both URLs to empty strings, so this holds only after both uploads of
        // the batch returned a URL. If the front finishes first, the count is 1 and nothing
        // happens; when the back arrives, OCR starts.
        if (!TextUtils.isEmpty(frontPhotoUrl) && !TextUtils.isEmpty(backPhotoUrl)) {
            coroutine.launch {
                val userOkrPhotoIdAction = UserOkrPhotoIdAction(frontPhotoUrl, backPhotoUrl)
                // The request carries the local file paths as well as the uploaded URLs.
                userOkrPhotoIdAction.frontPhoto = frontPhoto
                userOkrPhotoIdAction.backPhoto = backPhoto
                val apiCall = PlatformServiceLocator.createService(CertificatePhotoIdService::class.java).ocrPhotoId(userOkrPhotoIdAction)
                val response = apiCall.await()

                // Loading is hidden whatever the OCR outcome.
                v?.hideLoading()
                if (response.isSuccess) {
                    val result = response.data
                    // If data is null, all three fields reach the result page as null.
                    navigateToResultPage(result?.name, result?.idNumber, result?.idValidityDate)
                    // A single successful OCR response reports both the portrait and the emblem
                    // success events.
                    reportPortraitOcrSuccess()
                    reportEmblemOcrSuccess()
                } else if (response.isApiFailed) {
                    // Code 1001 hides progress and reports an emblem failure, while 1002 shows
                    // progress and reports a portrait failure. Any other code only shows the
                    // message, with no tracking event.
                    when (response.code) {
                        // 国徽面识别失败
                        1001 -> {
                            v?.hideProgress()
                            reportEmblemOcrFailure()
                        }
                        // 人像面识别失败
                        1002 -> {
                            v?.showProgress()
                            reportPortraitOcrFailure()
                        }
                        else -> v?.showMessage(response.msg)
                    }
                }
            }
        } else if (updTaskCount >= 2) {
            v?.hideLoading()
        }
    }

    /**
     * 用户上传证件照
     */
    override fun uploadPhotos(prosIdPhoto: String?, consIdPhoto: String?) {
        // Both image paths are required; otherwise nothing is uploaded.
        if (!TextUtils.isEmpty(prosIdPhoto) && !TextUtils.isEmpty(consIdPhoto)) {
            this.frontPhotoUrl = String()
            this.backPhotoUrl = String()
            this.frontPhoto = String()
            this.backPhoto = String()
            v?.showLoading()
            updTaskCount = 0
            // Must be incremented before the callbacks below are constructed, so they capture the
            // new batch number.
            uploadAttempt++
            val fileUploadRequest = FileUploadRequest(prosIdPhoto, 3) // 正面
            val fileUploadRequest2 = FileUploadRequest(consIdPhoto, 4)  // 反面
            // The stored paths come from the requests, with null falling back to an empty string.
            this.frontPhoto = fileUploadRequest.file ?: ""
            this.backPhoto = fileUploadRequest2.file ?: ""

            //文件上传
            PlatformServiceLocator.createService(FileUploadService::class.java)
                    .uploadFile(fileUploadRequest)
                    .observeOn(AndroidSchedulers.mainThread())
                    .`as`(autoDispose())
                    .subscribe(FrontPhotoUploadCallback())

            // The two uploads are independent and may finish in either order. Results arrive on
            // the main thread and are disposed with the presenter's lifecycle.
            PlatformServiceLocator.createService(FileUploadService::class.java)
                    .uploadFile(fileUploadRequest2)
                    .observeOn(AndroidSchedulers.mainThread())
                    .`as`(autoDispose())
                    .subscribe(BackPhotoUploadCallback())

        } else {
            v!!.showError(getString(R.string.autonym_phone_empty))
        }
    }

    /**跳转结果页**/
    fun navigateToResultPage(userName: String?, cardId: String?, idValidityDate: String?) {
        // context is cast to Activity, and the page receives the URLs stored for the current
        // batch.
        CertificateResultReconfirmActivity.start((context as Activity), frontPhotoUrl, backPhotoUrl, userName, cardId, idValidityDate)
    }

    private fun queryUserInfo() {
        v?.showLoading()
        coroutine.launch {

            val apiCall = PlatformServiceLocator.createService(IdentityDesensitizationApi::class.java).
                    getUserInfoDesensitization(GetUserInfoDesensitizationAction())

            // Loading is hidden right after the await, before the response is checked.
            val response = apiCall.awaitHiResponse(this@CertificateIdPresenter)
            v?.hideLoading()
            if (response.isSuccess) {
                val data = response.data
                // Missing fields become empty strings before being shown.
                val userName = data?.realName ?: ""
                val userIdentityCard = data?.personalId ?: ""
                v?.showPhotos(userName, userIdentityCard)
            } else if (response.isApiFailed) {
                v?.showMessage(response.msg)
            }
        }
    }

    /**人像面OCR成功**/
    private fun reportPortraitOcrSuccess() {
        // Tracking events use the "usr" category under "usr_upload_ID_photo", with the same name
        // in both label fields and a value of 1.
        val event = ExposeEvent("usr", "usr_upload_ID_photo", "usr_portrait_OCR_sucess", "usr_portrait_OCR_sucess", 1)
        HiUbtManager.getInstance().trackEvent(event)
    }

    /**人像面OCR失败**/
    private fun reportPortraitOcrFailure() {
        val event = ExposeEvent("usr", "usr_upload_ID_photo", "usr_portrait_OCR_failure", "usr_portrait_OCR_failure", 1)
        HiUbtManager.getInstance().trackEvent(event)
    }

    /**国徽面OCR成功**/
    private fun reportEmblemOcrSuccess() {
        val event = ExposeEvent("usr", "usr_upload_ID_photo", "usr_emblem_OCR_success", "usr_emblem_OCR_success", 1)
        HiUbtManager.getInstance().trackEvent(event)
    }

    /**国徽面OCR失败**/
    private fun reportEmblemOcrFailure() {
        val event = ExposeEvent("usr", "usr_upload_ID_photo", "usr_emblem_OCR_failure", "usr_emblem_OCR_failure", 1)
        HiUbtManager.getInstance().trackEvent(event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this, every v?. call in pending callbacks and coroutines does nothing.
        v = null
    }
}
