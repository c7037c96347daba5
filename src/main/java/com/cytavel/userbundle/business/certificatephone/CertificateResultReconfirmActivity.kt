package com.cytavel.userbundle.business.certificatephone

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.widget.TextView
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.networking.http.core.callback.ResponseSubscriber
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.certificatephone.datasource.CertificatePhotoIdService
import com.cytavel.userbundle.business.certificatephone.model.api.UserConfirmPhotoIdAction
import com.cytavel.userbundle.service.PlatformServiceLocator
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The card photos' recognised name, id number and validity, shown for the user to confirm; the
 * confirmed record goes to the server with both photos and the screen closes with RESULT_OK
 * (request code 3, which the photo screen answers with its success view).
 */
class CertificateResultReconfirmActivity : BaseBackActivity() {

    override fun getContentView(): Int = com.cytavel.hellobikeatlas.R.layout.user_activity_certificate_result_reconfirm

    override fun getTopBarId(): Int = R.id.top_bar

    override fun init() {
        super.init()
        findViewById<TextView>(R.id.reconfirm_name_tv).text = intent.getStringExtra(EXTRA_NAME)
        findViewById<TextView>(R.id.reconfirm_id_tv).text = intent.getStringExtra(EXTRA_CARD_ID)
        findViewById<TextView>(R.id.reconfirm_validity_tv).text = intent.getStringExtra(EXTRA_VALIDITY)
        findViewById<TextView>(R.id.reconfirm_ok_tv).setOnClickListener { confirm() }
    }

    private fun confirm() {
        showLoading()
        val action = UserConfirmPhotoIdAction(intent.getStringExtra(EXTRA_FRONT), intent.getStringExtra(EXTRA_BACK), 0,
                intent.getStringExtra(EXTRA_NAME), intent.getStringExtra(EXTRA_CARD_ID), intent.getStringExtra(EXTRA_VALIDITY))
        PlatformServiceLocator.instance.createService(CertificatePhotoIdService::class.java)
                .confirmPhotoId(action)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResponseSubscriber<Any>() {
                    override fun onApiSuccess(data: Any?) {
                        hideLoading()
                        setResult(Activity.RESULT_OK)
                        finish()
                    }

                    override fun onApiFailed(code: Int, msg: String?) {
                        hideLoading()
                        showMessage(if (TextUtils.isEmpty(msg)) getString(R.string.upload_id_failed_msg) else msg)
                    }
                })
    }

    companion object {
        private const val EXTRA_FRONT = "frontPhotoUrl"
        private const val EXTRA_BACK = "backPhotoUrl"
        private const val EXTRA_NAME = "userName"
        private const val EXTRA_CARD_ID = "cardId"
        private const val EXTRA_VALIDITY = "idValidityDate"

        @JvmStatic
        fun start(activity: Activity, frontPhotoUrl: String?, backPhotoUrl: String?, userName: String?, cardId: String?, idValidityDate: String?) {
            val intent = Intent(activity, CertificateResultReconfirmActivity::class.java)
                    .putExtra(EXTRA_FRONT, frontPhotoUrl)
                    .putExtra(EXTRA_BACK, backPhotoUrl)
                    .putExtra(EXTRA_NAME, userName)
                    .putExtra(EXTRA_CARD_ID, cardId)
                    .putExtra(EXTRA_VALIDITY, idValidityDate)
            activity.startActivityForResult(intent, 3)
        }
    }
}
