/*
 * Screen for changing the security password by entering the old and new password. One shared text
 * watcher keeps the eye icons and the confirm button in step with both fields' lengths. A confirm
 * tap hands the trimmed values to the presenter, which reports back through showPswError,
 * setSubmitEnabled and hideLoading. The retrieve-password link opens a reset screen for a result,
 * and this screen closes when that screen returns code 100.
 */
package com.cytavel.userbundle.business.securitypsw.modify

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import com.cytavel.atlas.utils.ClickThrottle
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.rentcar.R
import com.cytavel.userbundle.login.LoginUtils
import com.cytavel.userbundle.business.securitypsw.modify.presenter.ModifyUserSecurityPSWPresenter.ModifyUserSecurityPSWView
import com.cytavel.userbundle.business.securitypsw.modify.presenter.ModifyUserSecurityPSWPresenterImpl
import com.cytavel.userbundle.business.securitypsw.retrieve.RetrievePasswordActivity

import kotlinx.android.synthetic.main.user_activity_modify_security_psw.*

class ModifyUserSecurityPSWActivity : BaseBackActivity(),
        View.OnClickListener,
        ModifyUserSecurityPSWView {

    override fun getContentView() = com.cytavel.hellobikeatlas.R.layout.user_activity_modify_security_psw

    override fun isTintStatusBar(): Boolean {
        return true
    }

    // Built on first access, which is the setPresenter call in init; later calls reuse the same
    // instance.
    private val presenterLazy = lazy { ModifyUserSecurityPSWPresenterImpl(this, this) }
    private fun presenter() = presenterLazy.value

    override fun init() {
        super.init()
        setPresenter(presenter())
        // Listeners are bound after the presenter is registered, so a click can always reach it.
        bindListeners()
    }


    private fun bindListeners() {
        confirmTv.setOnClickListener(this)
        oldPswVisibleIv.setOnClickListener(this)
        newPswVisibleIv.setOnClickListener(this)
        retrievePassword.setOnClickListener(this)
        oldPswEdt.addTextChangedListener(passwordWatcher)
        newPswEdt.addTextChangedListener(passwordWatcher)
    }

    // A single watcher serves both fields and ignores its arguments. Each call recomputes the
    // state from both fields, so it does not matter which field changed.
    private val passwordWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Example: old field has 6 characters and new has 5, so both eyes show and confirm
            // stays disabled.
            val oldPswLength: Int = oldPswEdt.text.length
            val newPswLength: Int = newPswEdt.text.length
            oldPswVisibleIv.visibility = if (oldPswLength > 0) View.VISIBLE else View.GONE
            newPswVisibleIv.visibility = if (newPswLength > 0) View.VISIBLE else View.GONE
            // both passwords need at least 6 characters
            confirmTv.isEnabled =
                    newPswLength >= 6 && oldPswLength >= 6
        }

        override fun afterTextChanged(s: Editable?) {
        }

    }

    override fun showPswError(text: String, isNewPsw: Boolean) {
        // The flag picks which field's error line gets the message.
        val tv = if (isNewPsw) newInputErrorTv else oldInputErrorTv
        tv.text = text
        tv.visibility = View.VISIBLE
    }

    override fun setSubmitEnabled(enable: Boolean) {
        confirmTv.isEnabled = enable
        // Enabling shows both error lines and disabling hides them; the button follows the same
        // flag.
        newInputErrorTv.visibility = if (enable) View.VISIBLE else View.GONE
        oldInputErrorTv.visibility = if (!enable) View.GONE else View.VISIBLE
    }

    // Each step of a submit ends with hideLoading; a screen left open can be submitted again, by
    // the fields' own rule.
    override fun hideLoading() {
        super.hideLoading()
        // The arguments are placeholders, since onTextChanged reads only the two fields. The call
        // overrides whatever setSubmitEnabled last set on the button.
        passwordWatcher.onTextChanged(null, 0, 0, 0)
    }

    private val clickGuard = ClickThrottle()

    override fun onClick(v: View?) {
        // The throttle applies to every clickable view here, including the eye icons.
        if (!clickGuard.isNotDoubleTap()) {
            return
        }

        if (v == confirmTv) {
            // The values are trimmed, but the watcher counts untrimmed length. So " 12345 "
            // enables the button, yet the presenter receives only 5 characters.
            presenter().modifySecurityPsw(oldPswEdt.text.toString().trim(),
                    newPswEdt.text.toString().trim())
        } else {
            // These stay null for the retrieve link, so no visibility toggle runs for it.
            var eye: ImageView? = null
            var edit: EditText? = null
            if (v == oldPswVisibleIv) {
                eye = oldPswVisibleIv
                edit = oldPswEdt
            } else if (v == newPswVisibleIv) {
                eye = newPswVisibleIv
                edit = newPswEdt
            } else if (v == retrievePassword) {
                // Request code 100 is matched in onActivityResult.
                startActivityForResult(Intent(this, RetrievePasswordActivity::class.java), 100)
            }

            eye?.let { iv ->
                edit?.let {
                    LoginUtils.togglePasswordVisibility(iv, it, R.drawable.user_psw_invisible_icon,
                            R.drawable.user_psw_visible_icon)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Closes only when request 100 comes back with result 100; any other result leaves the
        // screen open.
        if (requestCode == 100 && resultCode == 100) finish()
    }

    companion object {
        @JvmStatic
        fun launch(context: Context, bundle: Bundle?) {
            val intent = Intent(context, ModifyUserSecurityPSWActivity::class.java)
            // A null bundle simply launches the screen with no extras.
            bundle?.let { intent.putExtras(it) }
            context.startActivity(intent)
        }
    }
}
