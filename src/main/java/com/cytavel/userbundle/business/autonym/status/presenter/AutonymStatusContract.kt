/*
 * Defines the link between the identity-status screen and its presenter. The presenter loads user
 * info and certificate types, sets a type and opens the photo page. It reports back through the
 * nested view callbacks. The view also takes loading, error and message display from the shared
 * view interfaces it extends.
 */
package com.cytavel.userbundle.business.autonym.status.presenter

import com.cytavel.bundlelibrary.business.presenter.contract.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ErrorCallback
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView2
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.userbundle.business.autonym.status.listener.OnCertificateSelectedListener
import com.cytavel.userbundle.business.autonym.status.model.api.CertificateInfo

interface AutonymStatusContract : BasePresenter {

    fun loadUserInfo()

    fun loadCertificateTypes()

    /**
     * The listener is called only when the request succeeds; an API failure goes to showResult
     * instead.
     */
    fun setCertificateType(certificateType: Int, listener: OnCertificateSelectedListener)

    fun openPhotoPage()

    interface AutonymStatusView : LoadingView, ErrorView, MessageView, LoadingView2, ErrorCallback {

        fun showUserInfo(realName: String, personalId: String, certificateTypeName: String)

        fun showCertificateTypes(types: ArrayList<CertificateInfo>)

        fun showCanRename(canRename: Boolean)

        // The presenter passes code 0 and a null msg on success, and the server's code and message
        // on API failure.
        fun showResult(success: Boolean, code: Int?, msg: String?)

    }

}
