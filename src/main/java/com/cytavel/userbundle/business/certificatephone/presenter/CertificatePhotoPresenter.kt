/*
 * Defines the contract between the photo-ID screen and its presenter: the presenter takes and
 * uploads the two photos, and the view shows them, a progress indicator, and loading, error and
 * message states from the interfaces it extends.
 */
package com.cytavel.userbundle.business.certificatephone.presenter

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ErrorCallback
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView2
import com.cytavel.bundlelibrary.business.presenter.common.MessageView

interface CertificatePhotoPresenter : BasePresenter {

    fun takePhoto()

    /**
     * Both paths are nullable, so an implementation must handle a missing side.
     */
    fun uploadPhotos(proPhotoPath : String?, conPhotoPath : String?)

    interface CertificatePhotoView : LoadingView, ErrorView, MessageView, LoadingView2,
            ErrorCallback {

        // Receives the same two nullable paths as uploadPhotos.
        fun showPhotos(proPhotoPath : String?, conPhotoPath : String?)

        fun showProgress()

        fun hideProgress()
    }

}
