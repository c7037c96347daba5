/*
 * Shows the user's real-name verification status page, with rows for identity, ID photo and
 * certificate type and a link to associated accounts. init reads launch options from the intent,
 * builds the views and listeners, then creates AutonymStatusPresenter and asks it to load user
 * info. The contract's view methods (showUserInfo, showCanRename, showResult,
 * showCertificateTypes) restyle the page and store realName, personalId and certificateType. The
 * click handlers read those stored values later to choose between opening a detail page and
 * sending the user to verification. autonymFinished, set by showCanRename, decides whether leaving
 * the page reports RESULT_OK.
 */
package com.cytavel.userbundle.business.autonym.status

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glideMock.Glide
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import com.cytavel.bundlelibrary.util.IntentNavigator
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.gateway.GatewayConfig
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.publicbundle.util.StringUtils2
import com.cytavel.rentcar.R
import com.cytavel.ui.app.dialog.ContentDialog
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.user.service.services.alipayauth.model.CertScope
import com.cytavel.userbundle.business.autonym.AutonymActivityManager
import com.cytavel.userbundle.business.autonym.listener.AutonymPendingCallbacks
import com.cytavel.userbundle.business.autonym.status.listener.OnCertificateSelectedListener
import com.cytavel.userbundle.business.autonym.status.model.api.CertificateInfo
import com.cytavel.userbundle.business.autonym.status.presenter.AutonymStatusContract
import com.cytavel.userbundle.business.autonym.status.presenter.AutonymStatusPresenter
import com.cytavel.userbundle.business.autonym.status.view.CertificatePopup
import com.cytavel.userbundle.business.autonym.system.AutonymActivity
import com.cytavel.userbundle.business.autonym.system.BasicInfoIdentityActivity

import java.util.ArrayList

class AutonymStatusActivity : BaseBackActivity(), AutonymStatusContract.AutonymStatusView {
    
    /**
     * Created in init after initViews. Every call goes through ?., so calls are skipped while it
     * is null, and onDestroy sets it back to null.
     */
    private var presenter: AutonymStatusContract? = null
    /**
     * Holds only the phone-upload dialog, so that its button and onDestroy can dismiss it.
     */
    private var dialog: ContentDialog? = null
    /**
     * Launch mode read from the openType extra, 0 when absent. It is forwarded unchanged to the
     * verification page.
     */
    private var openType = 0
    private var isCertStatus = false
    /**
     * Set by showCanRename. When true, both back and the top-bar left action finish with
     * RESULT_OK.
     */
    private var autonymFinished = false
    /**
     * Optional key that is passed to the verification page when non-empty and cleared from
     * AutonymPendingCallbacks in onDestroy.
     */
    private var callbackKey: String? = null
    private var aliCertScope: CertScope? = null
    private var adSource = 0
    private var backToFrom = false
    /**
     * realName and personalId start empty and are filled by showUserInfo. Every click handler and
     * showResult treat either one being empty as not yet verified.
     */
    private var realName = ""
    private var personalId = ""
    private var certificateType: String? = ""
    private var desUrl: String? = ""
    private var source: String? = ""
    private var showPlatformHint = true
    /**
     * adSource values that make init register this page with AutonymActivityManager.
     */
    private val specialAdSources: IntArray = intArrayOf(2)


    companion object {
        /** openType values: the requester wants the result broadcast; the fast (rename) check; a rename; with or without the cert status. */
        const val REQUEST_USER_TYPE = 1002
        const val OPEN_TYPE_FAST = 1003
        const val OPEN_TYPE_RENAME = 1004
        const val OPEN_TYPE_NO_CERT_STATUS = 1005
        const val OPEN_TYPE_WITH_CERT_STATUS = 1006

        @JvmStatic
        fun start(context: Context, bundle: Bundle?) {
            val intent = Intent(context, AutonymStatusActivity::class.java)
            if (null != bundle) {
                intent.putExtras(bundle)
            }
            // With an Activity context the page is started for result with request code 20000, so
            // the caller can receive RESULT_OK. Any other context starts it without a result.
            if (context is Activity) {
                context.startActivityForResult(intent, 20000)
            } else {
                context.startActivity(intent)
            }
        }
    }

    /**
     * One-button dialog with the phone-upload message, shown by the photo and certificate-type
     * rows when name or ID is missing. Each call replaces the stored dialog reference.
     */
    private fun showPhoneUploadDialog() {
        val builder = HMUIDialogHelper.Builder01(this)
            .setMessage(getString(R.string.person_phone_upload_dialog_title))
            .setCancelable(true)
        val buttonConfig = IDialogContentProvider.DialogConfig()
        buttonConfig.title = getString(R.string.person_phone_upload_dialog_ok)
        buttonConfig.buttonType = 0
        buttonConfig.clickListener = View.OnClickListener {
            if (dialog?.isShowing == true) {
                dialog?.dismiss()
            }
        }
        builder.addButton(buttonConfig)
        dialog = builder.create()
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.setCancelable(true)
        dialog?.show()
    }

    /**
     * One-button dialog for a result message. The button dismisses it by itself, so no reference
     * is kept.
     */
    private fun showKnowDialog(message: String) {
        HMUIDialogHelper.Builder04(this)
            .setMessage(message)
            .addButton(IDialogContentProvider.DialogConfig().apply {
                buttonType = 0
                isDismissOnClick = true
                title = getString(R.string.str_know)
            })
            .create()
            .show()
    }


    /**
     * 根据配置开关控制入口显示
     */
    private fun applyConfigSwitches() {
        // Both flags come from the Platform module tweaks and default to false. A missing setting
        // therefore hides the ID-photo and certificate-type rows, and only an explicit true shows
        // them.
        val isOpenOcrEdit = ConfigCenterManager.getAbTweaks()
            .getModuleTweak("Platform")
            .getBoolean("ocr_edit_switch", false)
        val isOpenOcrType = ConfigCenterManager.getAbTweaks()
            .getModuleTweak("Platform")
            .getBoolean("ocr_type_switch", false)
        if (isOpenOcrEdit != null && isOpenOcrEdit == true) {
            findViewById<RelativeLayout>(R.id.phone_info_rl).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.phone_info_rl).visibility = View.GONE
        }
        if (isOpenOcrType != null && isOpenOcrType == true) {
            findViewById<RelativeLayout>(R.id.certificate_type).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.certificate_type).visibility = View.GONE
        }
    }

    private fun initViews() {
        // Only adSource 1 shows the preferential image. Every other value, including the default
        // 0, hides it.
        if (adSource == 1) {
            Glide
                .with(this)
                .a("https://static.example/icon_autonym_new_preferential_cloud.webp")
                .a(findViewById<ImageView>(R.id.newPreferential_iv))
            findViewById<ImageView>(R.id.newPreferential_iv).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.newPreferential_iv).visibility = View.GONE
        }

        findViewById<RelativeLayout>(R.id.identity_info_rl)?.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // With both name and ID known, the row opens the identity details. Otherwise it
                // starts verification with the launch options read in init.
                if (!TextUtils.isEmpty(realName) && !TextUtils.isEmpty(personalId)) {
                    BasicInfoIdentityActivity.start(this@AutonymStatusActivity, realName, personalId,certificateType)
                } else {
                    openAutonymPage()
                }
                val clickButtonEvent =
                    ClickButtonEvent("usr", "usr_certification_classification", "usr_click_certification_identity")
                HiUbtManager.getInstance().trackEvent(clickButtonEvent)
            }
        })
        findViewById<RelativeLayout>(R.id.phone_info_rl)?.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // This row and the certificate-type row below use the same gate: without both a
                // name and an ID they only show the phone-upload dialog.
                if (!TextUtils.isEmpty(personalId) && !TextUtils.isEmpty(realName)) {
                    presenter?.openPhotoPage()
                } else {
                    showPhoneUploadDialog()
                }
                val clickButtonEvent =
                    ClickButtonEvent("usr", "usr_certification_classification", "usr_certification_idPhoto")
                HiUbtManager.getInstance().trackEvent(clickButtonEvent)
            }
        })

        findViewById<RelativeLayout>(R.id.certificate_type)?.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                if (!TextUtils.isEmpty(personalId) && !TextUtils.isEmpty(realName)) {
                    presenter?.loadCertificateTypes()
                } else {
                    showPhoneUploadDialog()
                }
                val clickButtonEvent =
                    ClickButtonEvent("usr", "usr_certification_classification", "usr_certification_idType")
                HiUbtManager.getInstance().trackEvent(clickButtonEvent)
            }
        })

        findViewById<TextView>(R.id.user_associated_account_tv)?.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                trackAccountsEnquire()
                val accountsUrl = getAccountsUrl()
                IntentNavigator.from(baseContext).url(accountsUrl).open()
            }

            private fun trackAccountsEnquire() {
                val clickButtonEvent = ClickButtonEvent(
                    "usr",
                    "usr_certification_classification",
                    "usr_accounts_enquire"
                )
                HiUbtManager.getInstance().trackEvent(clickButtonEvent)
            }

            private fun getAccountsUrl(): String {
                val env = GatewayConfig.getInstance().getEnvironment()
                // The environment from GatewayConfig picks the path. "pro" adds no segment, while
                // any other value, for example "test", is inserted as "test/" before "latest".
                return "https://m.app.example/AppAuthH5/${if ("pro" == env) "" else "$env/"}latest/index.html#/accounts/"
            }
        })
    }

    override fun getTopBarId(): Int {
        return R.id.top_bar
    }

    /**
     * Stores the loaded identity for the click handlers, then restyles the rows. An empty realName
     * shows the tip text and clears the ID line even when personalId is set.
     */
    override fun showUserInfo(realName: String, personalId: String, certificateType: String) {
        this.realName = realName
        this.personalId = personalId
        this.certificateType = certificateType
        if (TextUtils.isEmpty(realName)) {
            findViewById<TextView>(R.id.identity_id_tv)?.text = ""
            findViewById<TextView>(R.id.identity_name_tv)?.text = getString(R.string.person_user_info_tip)
        } else {
            findViewById<TextView>(R.id.identity_name_tv)?.text = realName
            findViewById<TextView>(R.id.identity_id_tv)?.text = personalId
        }

        // Missing either value counts as unverified: the status text turns red and the
        // associated-accounts link is hidden.
        if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(personalId)) {
            findViewById<TextView>(R.id.subtitle_tv)?.text = getString(R.string.person_noautonym_identity_information)
            findViewById<TextView>(R.id.identity_info_edit_tv)?.text = getString(R.string.person_noautonym)
            findViewById<TextView>(R.id.identity_info_edit_tv)?.setTextColor(resources.getColor(R.color.user_color_F72626))
            findViewById<TextView>(R.id.user_associated_account_tv)?.visibility = View.GONE

        } else {
            findViewById<TextView>(R.id.subtitle_tv)?.text = getString(R.string.person_autonym_identity_information)
            findViewById<TextView>(R.id.identity_info_edit_tv)?.text = getString(R.string.person_autonym)
            findViewById<TextView>(R.id.identity_info_edit_tv)?.setTextColor(resources.getColor(R.color.user_color_879099))
            findViewById<TextView>(R.id.user_associated_account_tv)?.visibility = View.VISIBLE

        }

        // A null or empty type leaves the certificate row as it was, so an earlier selection stays
        // visible.
        if (certificateType != null && certificateType.length > 0) {
            findViewById<TextView>(R.id.certificate_info_hint)?.text = certificateType
            findViewById<TextView>(R.id.certificate_info_edit_tv)?.text = getString(R.string.certificate_selected)
            findViewById<TextView>(R.id.certificate_info_edit_tv)
                ?.setTextColor(
                    resources.getColor(R.color.user_color_879099)
                )
        }

        // The identity status text is enabled only when name and ID are both empty. showResult
        // disables it again after a failure.
        findViewById<TextView>(R.id.identity_info_edit_tv)?.isEnabled = TextUtils.isEmpty(realName) && TextUtils.isEmpty(personalId)
    }

    /**
     * The popup reports the chosen position and name. The row changes only after the presenter
     * calls onCertificateSelected, and it shows the name from the popup rather than the
     * certificateType field.
     */
    override fun showCertificateTypes(resp: ArrayList<CertificateInfo>) {
        CertificatePopup(this, resp)
            .setUserCertificatePopClickListener { position, name ->
                run {
                    presenter?.setCertificateType(position, object : OnCertificateSelectedListener {
                        override fun onCertificateSelected() {
                            findViewById<TextView>(R.id.certificate_info_hint)?.text = name
                            findViewById<TextView>(R.id.certificate_info_edit_tv)?.text =
                                getString(R.string.certificate_selected)
                            findViewById<TextView>(R.id.certificate_info_edit_tv)
                                ?.setTextColor(
                                    resources.getColor(R.color.user_color_879099)
                                )
                        }
                    })

                }
            }.showPopupWindow()
    }

    /**
     * Besides restyling the photo row, it stores finished so that leaving the page can report
     * RESULT_OK.
     */
    override fun showCanRename(finished: Boolean) {
        autonymFinished = finished
        if (finished) {
            findViewById<TextView>(R.id.subtitle_tv)?.text = getString(R.string.autonym_finished)
            findViewById<TextView>(R.id.phone_info_edit_tv)?.text = getString(R.string.person_phone_upload)
            findViewById<TextView>(R.id.phone_name_tv)?.text = getString(R.string.person_phone_upload_tip)
            findViewById<TextView>(R.id.phone_info_edit_tv)?.setTextColor(resources.getColor(R.color.user_color_879099))
        } else {
            findViewById<TextView>(R.id.phone_info_edit_tv)?.text = getString(R.string.person_phone_not_upload)
            findViewById<TextView>(R.id.phone_info_edit_tv)
                ?.setTextColor(
                    resources.getColor(
                        R.color.user_color_F72626
                    )
                )
            findViewById<TextView>(R.id.phone_name_tv)?.text = getString(R.string.person_phone_not_upload_tip)
        }
    }

    override fun showResult(success: Boolean, code: Int?, message: String?) {
        // Success with a known name and ID opens the verification page in rename mode, carrying
        // both values.
        if (success && !TextUtils.isEmpty(realName) && !TextUtils.isEmpty(personalId)) {
            val bundle = Bundle()
            bundle.putInt("openType", OPEN_TYPE_RENAME)
            bundle.putString("realName", realName)
            bundle.putString("personalId", personalId)
            AutonymActivity.start(this, bundle)
        } else {
            // The dialog appears only for a non-empty message whose code is null or non-zero. For
            // example, code 0 with a message shows nothing. The edit text is disabled in every
            // failure branch.
            if ((code == null || code != 0) && !TextUtils.isEmpty(message)) {
                showKnowDialog(message!!)
            }

            findViewById<TextView>(R.id.identity_info_edit_tv)?.isEnabled = false
        }
    }

    private fun openAutonymPage() {
        val bundle = Bundle()
        bundle.putInt("openType", openType)
        bundle.putInt("adSource", adSource)
        bundle.putString("desUrl", desUrl)
        bundle.putString("source", source)
        bundle.putBoolean("showPlatformHint", showPlatformHint)

        // isCertStatus is added only for the two cert-status modes: forced to false for
        // OPEN_TYPE_NO_CERT_STATUS and set to the launch value for OPEN_TYPE_WITH_CERT_STATUS.
        // Other modes leave the key out.
        if (openType == OPEN_TYPE_NO_CERT_STATUS) {
            bundle.putBoolean("isCertStatus", false)
        } else if (openType == OPEN_TYPE_WITH_CERT_STATUS) {
            bundle.putBoolean("isCertStatus", isCertStatus)
        }

        // callbackKey is passed on only when it is non-empty.
        if (!StringUtils2.isEmpty(callbackKey)) {
            bundle.putString("callbackKey", callbackKey)
        }
        AutonymActivity.start(this, bundle)
    }

    override fun onLeftActionClick() {
        // Without autonymFinished no result is set, so a caller that started the page for result
        // receives the default RESULT_CANCELED.
        if (this.autonymFinished) {
            setResult(Activity.RESULT_OK)
        }
        finish()
    }

    override fun getContentView(): Int {
        return com.cytavel.hellobikeatlas.R.layout.user_activity_autonym_status
    }

    override fun init() {
        super.init()
        // The extras must be read before initViews, which depends on adSource, and before the
        // presenter is built from desUrl.
        openType = intent.getIntExtra("openType", 0)
        isCertStatus = intent.getBooleanExtra("isCertStatus", false)
        callbackKey = intent.getStringExtra("callbackKey")
        aliCertScope = intent.getSerializableExtra("aliCertScope") as CertScope?
        adSource = intent.getIntExtra("adSource", 0)
        // desUrl and source are taken first from the launch URI query. They fall back to the
        // extras when the query value is missing or empty.
        desUrl = intent.data?.getQueryParameter("desUrl")
        if (TextUtils.isEmpty(desUrl)) {
            desUrl = intent.getStringExtra("desUrl")
        }
        source = intent.data?.getQueryParameter("source")
        if (TextUtils.isEmpty(source)) {
            source = intent.getStringExtra("source")
        }
        backToFrom = intent.getBooleanExtra("backToFrom", false)
        // Defaults to true when the extra is absent.
        showPlatformHint = intent.getBooleanExtra("showPlatformHint", true)

        // Registration happens when adSource is listed in specialAdSources or when backToFrom is
        // set.
        if (specialAdSources.contains(adSource) || backToFrom) {
            AutonymActivityManager.getInstance().register(this)
        }

        initViews()
        // The presenter receives desUrl with null turned into an empty string. The user info load
        // starts only after the views and listeners exist.
        presenter = AutonymStatusPresenter(this, this, desUrl.orEmpty())
        setPresenter(presenter as BasePresenter)
        presenter?.loadUserInfo()
        // Runs last, so the config switches decide the final visibility of the photo and
        // certificate-type rows.
        applyConfigSwitches()
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    override fun onBackPressed() {
        // Uses the same exit rule as onLeftActionClick.
        if (autonymFinished) {
            setResult(Activity.RESULT_OK)
        }
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter = null
        // Dismisses the phone-upload dialog if one was created, then drops the pending callback
        // stored under callbackKey.
        dialog?.dismiss()
        AutonymPendingCallbacks.getInstance().clearCallback(callbackKey);
    }

    override fun onStop() {
        super.onStop()
        val pageViewOutEvent = PageViewOutEvent("usr", "usr_certification_classification")
        HiUbtManager.getInstance().trackEvent(pageViewOutEvent)
    }

    override fun onStart() {
        // Pairs with onStop: each start logs a page view and each stop logs a page-view-out under
        // the same page name.
        super.onStart()
        val pageViewOutEvent = PageViewEvent("usr", "usr_certification_classification")
        HiUbtManager.getInstance().trackEvent(pageViewOutEvent)
    }

}
