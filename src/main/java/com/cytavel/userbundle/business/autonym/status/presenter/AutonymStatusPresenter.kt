/*
 * Drives the identity-status screen by launching network requests in coroutines and pushing each
 * result to the view. Each action shows loading, then awaits service calls created through the
 * platform service locator. It hides loading and then branches on success or API failure; any
 * other outcome updates nothing. User info reloads on every resume. The view reference is cleared
 * on destroy, so results that arrive later reach no view.
 */
package com.cytavel.userbundle.business.autonym.status.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.LoginPresenter
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.business.autonym.AutonymApi
import com.cytavel.userbundle.business.autonym.status.listener.OnCertificateSelectedListener
import com.cytavel.userbundle.business.autonym.status.model.api.AutonymCanRenameAction
import com.cytavel.userbundle.business.autonym.status.model.api.AutonymGetCertificateAction
import com.cytavel.userbundle.business.autonym.status.model.api.AutonymSetCertificateAction
import com.cytavel.userbundle.business.autonym.status.model.api.CertificateInfo
import com.cytavel.userbundle.business.certificatephone.CertificatePhotoActivity
import com.cytavel.userbundle.business.identityinfo.api.IdentityDesensitizationApi
import com.cytavel.userbundle.business.identityinfo.net.IdentityPhotoApi
import com.cytavel.userbundle.business.identityinfo.model.api.GetUserInfoDesensitizationAction
import com.cytavel.userbundle.business.identityinfo.model.api.GetUserInfoPhotoIdAction
import com.cytavel.userbundle.service.PlatformServiceLocator
import kotlinx.coroutines.launch

class AutonymStatusPresenter(context: Context, view: AutonymStatusContract.AutonymStatusView?, private val entryPoint: String)
    : LoginPresenter(context, view), AutonymStatusContract {

    /**
     * Kept as a nullable copy so onDestroy can clear it; every callback goes through a safe call,
     * so results after that are ignored.
     */
    private var view: AutonymStatusContract.AutonymStatusView? = view

    private fun requestUserInfo() {
        fetchUserInfo()
    }

    private fun fetchUserInfo() {
        view?.showLoading()
        // The two requests run one after the other, and loading is hidden only after both have
        // returned.
        coroutine.launch {
            // 请求脱敏信息
            val desensitizationResponse = PlatformServiceLocator.instance.createService(IdentityDesensitizationApi::class.java)
                .getUserInfoDesensitization(GetUserInfoDesensitizationAction()).awaitHiResponse()

            // 请求图片
            val photoResponse = PlatformServiceLocator.instance.createService(IdentityPhotoApi::class.java)
                .fetchUserInfoPhotoId(GetUserInfoPhotoIdAction()).awaitHiResponse()

            view?.hideLoading()

            // An API failure fills the fields with empty strings; any other failure leaves the
            // view as it was.
            if (desensitizationResponse.isSuccess) {
                view?.showUserInfo(desensitizationResponse.data?.realName ?: "",
                        desensitizationResponse.data?.personalId ?: "",
                        desensitizationResponse.data?.certificateTypeName ?: "")
            } else if (desensitizationResponse.isApiFailed) {
                view?.showUserInfo("", "", "")
            }

            // Rename is offered only when the photo-id request succeeds; an API failure turns it
            // off, and other failures change nothing.
            if (photoResponse.isSuccess) {
                view?.showCanRename(true)
            } else if (photoResponse.isApiFailed) {
                view?.showCanRename(false)
            }
        }
    }

    /**
     * Being suspend, this must run inside a coroutine; it hides loading but never shows it.
     * Success reports code 0 with a null message.
     */
    private suspend fun checkCanRename() {
        val response = PlatformServiceLocator.instance.createService(AutonymApi::class.java).checkCanRename(
                AutonymCanRenameAction()).awaitHiResponse()

        view?.hideLoading()

        if (response.isSuccess) {
            view?.showResult(true, 0, null)
        } else if (response.isApiFailed) {
            view?.showResult(false, response.code, response.msg)
        }
    }

    override fun loadUserInfo() {
        requestUserInfo()
    }


    /**
     * The listener is called on success even if the view has already been cleared, because it does
     * not go through the view reference.
     */
    override fun setCertificateType(certificateType: Int, listener: OnCertificateSelectedListener) {
        view?.showLoading()
        coroutine.launch {
            val data = PlatformServiceLocator.instance.createService(AutonymApi::class.java).setCertificate(
                    AutonymSetCertificateAction(certificateType)).awaitHiResponse()
            view?.hideLoading()
            if (data.isSuccess) {
                listener.onCertificateSelected()
            } else if (data.isApiFailed) {
                view?.showResult(false, data.code, data.msg)
            }
        }
    }

    /**
     * Does nothing when context is null.
     */
    override fun openPhotoPage() {
        context?.also {
            CertificatePhotoActivity.start(it)
        }
    }

    /**
     * 获取证件类型
     */
    override fun loadCertificateTypes() {
        view?.showLoading()
        coroutine.launch {
            val data = PlatformServiceLocator.instance.createService(AutonymApi::class.java)
                .fetchCertificates(AutonymGetCertificateAction("user.certificate.type"))
                .awaitHiResponse()
            view?.hideLoading()
            if (data.isSuccess) {
                // The payload is cast directly, so it must be a non-null ArrayList of
                // CertificateInfo, or the cast throws inside the coroutine.
                view?.showCertificateTypes(data.data as ArrayList<CertificateInfo>)
            } else if (data.isApiFailed) {
                view?.showResult(false, data.code, data.msg)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared after the base teardown, so any request still pending finds no view and its
        // result is dropped.
        view = null
    }

    override fun onResume() {
        super.onResume()
        // Refreshes name, id and rename state on every resume, in addition to explicit
        // loadUserInfo calls.
        requestUserInfo()
    }
}
