/*
 * Shows the outcome of an upload passed in through the intent extras success, title, code and
 * message. It reports how the user left by posting a CertFinishEvent on the default EventBus.
 * parseParam fills success, code and message before showResult builds the screen; the click
 * handlers, back press and exit dialog read them later. A success screen hides the close and retry
 * controls and uses fixed texts. A failure screen shows the given title or a default, plus a
 * subtitle chosen by code and message. Retrying posts CertFinishEvent(true, null); every other
 * exit posts CertFinishEvent(false, code).
 */
package com.cytavel.middle.securitycenter.activity

import android.app.Dialog
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.ext.view.util.invisible
import com.cytavel.ext.view.util.visible
import com.cytavel.middle.securitycenter.entity.CertFinishEvent
import com.cytavel.middle.securitycenter.util.DialogUtils
import com.cytavel.publicbundle.log.LogUtils
import com.cytavel.rentcar.R
import org.greenrobot.eventbus.EventBus

class CertResultActivity : BaseActivity() {
    companion object {
    }

    /**
     * Built on first use by showExitDialog and released in onDestroy.
     */
    private var dialog: Dialog? = null
    /**
     * Stays false when the extra is absent, so a missing flag shows the failure screen.
     */
    private var success = false
    private var code: String? = null
    private var message: String? = null

    /**
     * On success, back leaves at once with (false, code). On failure it goes through the confirm
     * dialog, which posts that same event only when confirmed.
     */
    override fun onBackPressed() {
        if (success) {
            EventBus.getDefault()
                .post(CertFinishEvent(false, code))
            finish()
        } else {
            showExitDialog()
        }
    }

    override fun getContentView(): Int {
        return com.cytavel.hellobikeatlas.R.layout.activity_sc_vehicle_verify
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .statusBarColor(R.color.sc_common_color_000000)
            .fitsSystemWindows(true)
            .init()
        parseParam()
        // A missing title becomes "", which showResult treats as empty and replaces with the
        // default failure title.
        showResult(success, intent.getStringExtra("title") ?: "")
        bindClickListeners()
    }

    private fun bindClickListeners() {
        findViewById<ImageView>(R.id.cert_result_close_iv).setOnClickListener {
            showExitDialog()
        }
        // Retrying finishes this screen and posts (true, null), carrying no code.
        findViewById<TextView>(R.id.cert_result_reverification_txt).setOnClickListener {
            finish()
            EventBus.getDefault()
                .post(CertFinishEvent(true, null))
        }

        // Posts (false, code) with whatever code the intent carried, possibly null, then finishes.
        findViewById<TextView>(R.id.cert_result_know_txt).setOnClickListener {
            EventBus.getDefault()
                .post(CertFinishEvent(false, code))
            finish()
        }
    }

    private fun parseParam() {
        success = intent.getBooleanExtra("success", false)
        code = intent.getStringExtra("code")
        message = intent.getStringExtra("message")
        LogUtils.logWarningWithTag("xxxx,okhttp/", "CertResultActivity/code=" + code)
        LogUtils.logWarningWithTag("xxxx,okhttp/", "CertResultActivity/message=" + message)
    }

    /**
     * The success branch ignores title and always shows the fixed success strings. It hides the
     * close and retry views and gives the remaining button another background.
     */
    private fun showResult(success: Boolean, title: String?) {
        if (success) {
            findViewById<ImageView>(R.id.cert_result_close_iv).invisible()
            findViewById<TextView>(R.id.cert_result_reverification_txt).invisible()
            findViewById<TextView>(R.id.cert_result_know_txt)
                .setBackgroundResource(R.drawable.sc_shape_bg_b2_radius_8)
            findViewById<ImageView>(R.id.cert_result_iv)
                .setImageResource(R.drawable.sc_cert_result_succeed)
            findViewById<TextView>(R.id.cert_result_title).text =
                getString(R.string.sc_cert_upload_success_default)
            findViewById<TextView>(R.id.cert_result_subtitle).text = getString(
                R.string.sc_result_verification_successful_hint
            )
        } else {
            findViewById<ImageView>(R.id.cert_result_close_iv).visible()
            findViewById<ImageView>(R.id.cert_result_iv)
                .setImageResource(R.drawable.sc_cert_result_failed)
            findViewById<TextView>(R.id.cert_result_reverification_txt).visible()
            findViewById<TextView>(R.id.cert_result_title).visible()
            findViewById<TextView>(R.id.cert_result_title).text = if (TextUtils.isEmpty(title)) {
                getString(R.string.sc_cert_upload_failed_default)
            } else {
                title
            }
            // Codes "998" and "996" hide the subtitle. Any other code, null included, shows either
            // the message or the default hint.
            if ("998" == code || "996" == code) {
                findViewById<TextView>(R.id.cert_result_subtitle).invisible()
            } else {
                findViewById<TextView>(R.id.cert_result_subtitle).visible()
                LogUtils.logWarningWithTag("xxxx,okhttp/", "CertResultActivity22/message=" + message)
                if (message.isNullOrEmpty()) {
                    // With no message, the default hint gets colour sc_common_color_1989FA on
                    // characters 7–8 and 11–14 (end index exclusive). The string resource must be
                    // at least 15 characters long, or setSpan throws IndexOutOfBoundsException.
                    val ssb = SpannableString(getString(R.string.sc_result_verification_failure_hint))
                    ssb.setSpan(
                        ForegroundColorSpan(
                            ContextCompat.getColor(
                                this,
                                R.color.sc_common_color_1989FA
                            )
                        ), 7, 9, 0
                    )
                    ssb.setSpan(
                        ForegroundColorSpan(
                            ContextCompat.getColor(
                                this,
                                R.color.sc_common_color_1989FA
                            )
                        ), 11, 15, 0
                    )
                    findViewById<TextView>(R.id.cert_result_subtitle).text = ssb

                } else {
                    findViewById<TextView>(R.id.cert_result_subtitle).text = message
                }
            }
        }
    }

    /**
     * Built once and reused. Confirming posts (false, code) and finishes. The dialog is shown only
     * when not already showing.
     */
    private fun showExitDialog() {
        if (dialog == null) {
            dialog = DialogUtils.createConfirmDialog(
                this,
                getString(R.string.sc_cert_exit_dialog_title),
                getString(R.string.sc_cert_exit_dialog_msg),
                getString(R.string.sc_common_dialog_cancel),
                getString(R.string.sc_common_dialog_confirm),
                true,
                null
            ) {
                EventBus.getDefault()
                    .post(CertFinishEvent(false, code))
                finish()
            }
        }
        if (dialog?.isShowing == false) {
            dialog?.show()
        }
    }


    /**
     * Dismisses a showing dialog before releasing it, and drops the reference so a later
     * showExitDialog would rebuild it.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
        dialog = null
        ImmersionBar.with(this).destroy()
    }
}
