/*
 * Declares the presenter and view contract for an identity card flow: the presenter uploads the
 * front and back photos, and later submits the recognized result for confirmation, while View2
 * receives the recognition result and the confirmation signal.
 */
package com.cytavel.userbundle.business.certificatedoublelangphone.presenter

import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ErrorCallback
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView2
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.userbundle.business.certificatephone.datasource.UserCertificatePhotoIdResult

interface CertificateDoubleLangPhoneContract : BasePresenter {
    /**
     * 上传身份证镜像
     */
    fun uploadIdPhotos(prosIdPhoto: String, consIdPhoto: String)


    /**
     * 提交识别出的身份证信息进行确认
     */
    fun showIdPhotoResult(result: UserCertificatePhotoIdResult?)


    /**
     * The view combines the shared loading, error and message capabilities with the two callbacks
     * this flow drives.
     */
    interface View2: LoadingView, ErrorView, MessageView, LoadingView2, ErrorCallback {

        /**
         * 身份证照片检测结果回调
         */
        fun showIdPhotoResult(result: UserCertificatePhotoIdResult)

        /**
         * 提交信息成功
         */
        fun onIdPhotoConfirmed()
    }
}
