/*
 * Runs an identity card flow for a view: upload the front and back photos, send both resulting
 * URLs for recognition, then submit the recognized fields for confirmation. uploadIdPhotos starts
 * both uploads at once, and each success callback routes into onFileUploaded, which starts
 * recognition once both URLs are set and hands the result to the view. The upload fields and
 * counters are shared per-batch state that each upload call resets, and an attempt number lets
 * late successes from earlier batches be dropped.
 */
package com.cytavel.userbundle.business.certificatedoublelangphone.presenter

import android.content.Context
import android.text.TextUtils
import com.cytavel.bundlelibrary.business.presenter.impl.LoginPresenter
import com.cytavel.bundlelibrary.imgupload.model.FileUploadService
import com.cytavel.bundlelibrary.imgupload.model.api.FileUploadRequest
import com.cytavel.bundlelibrary.imgupload.model.entity.FileUploadResult
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.networking.http.core.callback.ResponseSubscriber
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.certificatephone.datasource.CertificatePhotoIdService
import com.cytavel.userbundle.business.certificatephone.datasource.UserCertificatePhotoIdResult
import com.cytavel.userbundle.business.certificatephone.model.api.UserConfirmPhotoIdAction
import com.cytavel.userbundle.business.certificatephone.model.api.UserOkrPhotoIdAction
import com.cytavel.userbundle.service.PlatformServiceLocator
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.launch

class CertificateDoubleLangPhonePresenter(context: Context, v: CertificateDoubleLangPhoneContract.View2) : LoginPresenter(context, v), CertificateDoubleLangPhoneContract {

    /**
     * Set from each upload result's url; recognition starts only when both are non-empty.
     */
    private var frontPhotoUrl: String? = null
    private var backPhotoUrl: String? = null
    /**
     * File values taken from the upload requests and attached to the recognition request.
     */
    private var frontPhotoPath: String? = null
    private var backPhotoPath: String? = null
    //已上传完成的图片数量
    private var uploadCount = 0
    // 当前上传批次，用于忽略旧批次的回调
    private var uploadAttempt = 0
    /**
     * Held nullable so that onDestroy can clear it; every use goes through ?. and does nothing
     * after that.
     */
    private var view: CertificateDoubleLangPhoneContract.View2? = v
    override fun uploadIdPhotos(prosIdPhoto: String, consIdPhoto: String) {
        // Both photos are required; an empty argument shows an error and starts no upload.
        if (TextUtils.isEmpty(prosIdPhoto) || TextUtils.isEmpty(consIdPhoto)) {
            view?.showError(getString(R.string.autonym_phone_empty))
            return
        }
        // Clearing the previous batch's URLs keeps them from satisfying the both-URLs check in
        // onFileUploaded.
        frontPhotoUrl = ""
        backPhotoUrl = ""
        frontPhotoPath = ""
        backPhotoPath = ""
        view?.showLoading()
        uploadCount = 0
        // This must run before the callbacks below are created, since each callback captures
        // uploadAttempt at construction.
        uploadAttempt++
        // 上传类型：3 为身份证正面，4 为身份证反面
        val frontUploadRequest = FileUploadRequest(prosIdPhoto, 3)
        val backUploadRequest = FileUploadRequest(consIdPhoto, 4)
        // A null file on the request falls back to an empty string.
        frontPhotoPath = frontUploadRequest.file?:""
        backPhotoPath = backUploadRequest.file?:""
        // Both uploads run concurrently and may finish in either order, with results delivered on
        // the main thread.
        PlatformServiceLocator.instance.createService(FileUploadService::class.java)
                .uploadFile(frontUploadRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(autoDispose())
                .subscribe(FrontPhotoUploadCallback())

        PlatformServiceLocator.instance.createService(FileUploadService::class.java)
                .uploadFile(backUploadRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(autoDispose())
                .subscribe(BackPhotoUploadCallback())
    }

    inner class FrontPhotoUploadCallback : ResponseSubscriber<FileUploadResult>(this@CertificateDoubleLangPhonePresenter) {
        /**
         * Snapshot of the batch this callback belongs to.
         */
        private val attempt = uploadAttempt

        override fun onApiSuccess(data: FileUploadResult) {
            // A success from an earlier batch is dropped, so it cannot count toward the current
            // batch or overwrite its URLs.
            if (attempt != uploadAttempt) return
            onFileUploaded(data, 3)
        }

        /**
         * Reports the message and hides loading; the other upload's subscription is left running.
         */
        override fun onApiFailed(code: Int, msg: String?) {
            view?.showMessage(msg)
            view?.hideLoading()
        }
    }

    inner class BackPhotoUploadCallback : ResponseSubscriber<FileUploadResult>(this@CertificateDoubleLangPhonePresenter) {
        private val attempt = uploadAttempt

        override fun onApiSuccess(data: FileUploadResult) {
            if (attempt != uploadAttempt) return
            onFileUploaded(data, 4)
        }

        override fun onApiFailed(code: Int, msg: String?) {
            view?.showMessage(msg)
            view?.hideLoading()
        }
    }

    /**
     * 文件上传成功的回调
     */
    private fun onFileUploaded(result: FileUploadResult, type: Int) {
        // Counts the current batch's successes, and the type picks which URL to store.
        uploadCount++
        when (type) {
            3 -> frontPhotoUrl = result.url
            4 -> backPhotoUrl = result.url
        }

        // 两张证件照都上传成功了就进行证件认证
        if (!TextUtils.isEmpty(frontPhotoUrl) && !TextUtils.isEmpty(backPhotoUrl)) {
            coroutine.launch {
                val service = PlatformServiceLocator.instance.createService(CertificatePhotoIdService::class.java)
                // Sends both uploaded URLs with bilingualism enabled, plus the file values stored
                // at upload time.
                val action = UserOkrPhotoIdAction(frontPhotoUrl, backPhotoUrl, bilingualism = true)
                action.frontPhoto = frontPhotoPath
                action.backPhoto = backPhotoPath
                val response = service.ocrPhotoId(action).awaitHiResponse()
                // Loading is hidden as soon as the recognition response arrives, whatever its
                // outcome.
                view?.hideLoading()
                if (response.isSuccess) {
                    view?.showIdPhotoResult(response.data as UserCertificatePhotoIdResult)
                } else if (response.isApiFailed) {
                    // Shows the server message, or a default failure text when it is null.
                    view?.showMessage(response.msg?:getString(R.string.upload_id_failed_msg))
                }
            }


        } else if (uploadCount >= 2) {
            view?.hideLoading()
        }
    }

    /**
     * Submits the recognized fields for confirmation; if either photo value is null or empty, an
     * error is shown and nothing is sent.
     */
    override fun showIdPhotoResult(result: UserCertificatePhotoIdResult?) {
        if (TextUtils.isEmpty(result?.prosIdPhoto) || TextUtils.isEmpty(result?.consIdPhoto)) {
            view?.showError(getString(R.string.upload_id_failed_msg))
            return
        }
        view?.showLoading()
        val action = UserConfirmPhotoIdAction(result?.prosIdPhoto, result?.consIdPhoto, 0, result?.name, result?.idNumber, result?.idValidityDate, true)
        PlatformServiceLocator.instance.createService(CertificatePhotoIdService::class.java)
                .confirmPhotoId(action)
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(autoDispose())
                .subscribe(object : ResponseSubscriber<Any>() {
                    override fun onApiSuccess(data: Any?) {
                        view?.hideLoading()
                        view?.onIdPhotoConfirmed()
                    }

                    override fun onApiFailed(code: Int, msg: String?) {
                        view?.hideLoading()
                        // An empty message falls back to the default failure text.
                        view?.showMessage(if (TextUtils.isEmpty(msg)) getString(R.string.upload_id_failed_msg) else msg)
                    }
                })

    }

    /**
     * Clearing the view makes callbacks that arrive after destruction do nothing visible.
     */
    override fun onDestroy() {
        super.onDestroy()
        view = null
    }
}
