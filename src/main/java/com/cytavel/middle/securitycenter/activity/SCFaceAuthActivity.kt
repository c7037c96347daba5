/*
 * Shows an introduction page before face authentication and then hands off to the face-auth page.
 * The "auth_type" extra picks the mode: "1" shows verify texts and needs the ivChooseCar agreement
 * toggle selected, and any other value shows declare texts without the toggle. The page needs at
 * least three "authItems"; with fewer it opens face auth at once and finishes. Confirming opens
 * face auth and sets authSucceeded, and the next onResume then dismisses any exit dialog and
 * finishes. Both the back key and the top bar's left button open an exit dialog whose left button
 * finishes the page.
 */
package com.cytavel.middle.securitycenter.activity

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.web.WebActivity
import com.cytavel.middle.securitycenter.util.DialogUtils
import com.cytavel.rentcar.R
import com.cytavel.routerprotocol.service.facebundle.FaceAuthLauncher
import com.cytavel.ui.widget.HMUIToast
import kotlinx.android.synthetic.main.activity_sc_face_auth_introduce.*

class SCFaceAuthActivity : BaseBackActivity() {

    private var authSucceeded = false

    private var dialog: Dialog? = null

    override fun getContentView() = com.cytavel.hellobikeatlas.R.layout.activity_sc_face_auth_introduce

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val detailsUrl = intent.getStringExtra("details_url")
        val authItems = intent.getStringArrayExtra("authItems")
        val authType = intent.getStringExtra("auth_type")
        // Fewer than three items, or none, skip the introduction entirely.
        if (null == authItems || 3 > authItems.size) {
            FaceAuthLauncher.openFaceAuthPage()
            finish()
            return
        }
        if ("1" == authType) {
            top_bar.setTitle(R.string.sc_face_verify_title)
            tv_content_begin.setText(R.string.sc_face_verify_content)
            ivChooseCar.visibility = View.VISIBLE
            tv_rule_action_desc.setText(R.string.sc_face_verify_agree)
            face_auth_confirm.setText(R.string.sc_face_verify_auth)
            ivChooseCar.setOnClickListener { toggleAgreement(it) }
        } else {
            top_bar.setTitle(R.string.sc_face_declare_title)
            tv_content_begin.setText(R.string.sc_face_declare_content)
            ivChooseCar.visibility = View.GONE
            tv_rule_action_desc.setText(R.string.sc_face_verify_look)
            face_auth_confirm.setText(R.string.sc_face_verify_open)
        }
        val authDesc = getString(R.string.sc_face_verify_format)
        // Each of the first three items goes into the same format string; items past the third are
        // not shown.
        tv_dec_first.text = String.format(authDesc, authItems!![0])
        tv_dec_second.text = String.format(authDesc, authItems[1])
        tv_dec_third.text = String.format(authDesc, authItems[2])
        Glide.with(this).load("https://cdn.example/pic_safe.png").into(findViewById<ImageView>(R.id.iv_bg))
        //找到高亮
        val str = getString(R.string.sc_face_status_detail_second_desc)
        val spannableString = SpannableString(str)
        // Colours the characters from index 5 up to index 20, since the end is exclusive, so the
        // string must be at least 21 characters long or setSpan throws.
        spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#0088FF")),
                5, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tv_rich).text = spannableString
        topBar.setOnLeftClickListener {
            showExitDialog()
        }
        face_auth_confirm.setOnClickListener { onConfirmClicked(authType, it) }
        findViewById<View>(R.id.face_auth_link).setOnClickListener { openDetailsUrl(detailsUrl, it) }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the back press, so the activity is not finished by the default
        // handling; the exit dialog decides.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun onConfirmClicked(str: String?, v: View) {
        // str is the auth type; only in mode "1" does an unselected agreement block the confirm
        // with a toast.
        if ("1" == str && !ivChooseCar.isSelected) {
            HMUIToast.toast(this, getString(R.string.sc_auth_unselected_toast))
            return
        }
        FaceAuthLauncher.openFaceAuthPage()
        // Set as the face-auth page opens; onResume reads it when the user comes back and closes
        // this page.
        authSucceeded = true
        // Clears every child of rl_parent, so the introduction no longer shows behind the
        // face-auth flow.
        findViewById<RelativeLayout>(R.id.rl_parent).removeAllViews()
    }

    private fun openDetailsUrl(url: String?, v: View) {
        // The URL is trimmed when present; a null URL is passed through as a null extra.
        startActivity(Intent(this, WebActivity::class.java).putExtra("url", url?.trim()))
    }

    private fun toggleAgreement(view: View) {
        ivChooseCar.isSelected = !ivChooseCar.isSelected
    }

    override fun onResume() {
        super.onResume()
        // Only after a confirm does returning here dismiss the exit dialog, if one is shown, and
        // finish.
        if (authSucceeded) {
            dialog?.dismiss()
            finish()
        }
    }

    override fun overridePendingTransition(enterAnim: Int, exitAnim: Int) {
        // Whatever animations are asked for, 0 and 0 are passed, so transitions run without
        // animation.
        super.overridePendingTransition(0, 0)
    }

    private fun showExitDialog() {
        val title = getString(R.string.sc_face_verify_dialog_title)
        val content = getString(R.string.sc_face_verify_dialog_content)
        val leftStr = getString(R.string.sc_face_verify_dialog_left_button)
        val rightStr = getString(R.string.sc_face_verify_dialog_right_button)
        // Kept in the field so onResume can dismiss it; the left button finishes the page and the
        // right one does nothing.
        dialog = DialogUtils.showDialog(this, title, content, leftStr, rightStr
                , false, { onCancelClicked(it) }, { ignoreClick(it) })
    }

    private fun onCancelClicked(v: View) {
        finish()
    }

    private fun ignoreClick(v: View) {}

    companion object Launcher
}
