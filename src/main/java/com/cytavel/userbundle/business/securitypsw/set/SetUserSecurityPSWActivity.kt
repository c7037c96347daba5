/*
 * Shows a single password field for setting the security password and hands the entered text to
 * the presenter, which validates, encrypts and submits it. Typing updates two controls: the
 * visibility toggle appears only when the field has text, and the confirm button is enabled once
 * at least six characters are entered. Taps on confirm and on the toggle pass through one shared
 * click throttle. Errors that the presenter reports back appear in the error label below the
 * field.
 */
package com.cytavel.userbundle.business.securitypsw.set

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.cytavel.atlas.utils.ClickThrottle
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.rentcar.R
import com.cytavel.userbundle.login.LoginUtils
import com.cytavel.userbundle.business.securitypsw.set.presenter.SetUserSecurityPSWContract
import com.cytavel.userbundle.business.securitypsw.set.presenter.SetUserSecurityPSWPresenterImpl

import kotlinx.android.synthetic.main.user_activity_set_security_psw.*

/**
 * 安全密码设置页面
 */
class SetUserSecurityPSWActivity : BaseBackActivity(), View.OnClickListener,
        SetUserSecurityPSWContract.View2 {

    // Created on first use; the activity passes itself as both context and view, and the presenter
    // later casts that context to BaseActivity.
    private val presenter: SetUserSecurityPSWPresenterImpl by lazy {
        SetUserSecurityPSWPresenterImpl(this, this)
    }

    private val clickThrottle=ClickThrottle()

    override fun getContentView(): Int = com.cytavel.hellobikeatlas.R.layout.user_activity_set_security_psw

    companion object {
        @JvmStatic
        fun start(context: Context, bundle: Bundle?) {
            val intent = Intent(context, SetUserSecurityPSWActivity::class.java)
            bundle?.let { intent.putExtras(it) }
            context.startActivity(intent)
        }
    }

    override fun init() {
        super.init()

        setPresenter(presenter)

        confirmTv.setOnClickListener(this)
        pswVisibleIv.setOnClickListener(this)
        pswEdt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                pswVisibleIv.visibility = if (pswEdt.text.isNotEmpty()) View.VISIBLE else View.GONE

                // Counts the raw text, so five characters leave confirm disabled and six enable
                // it; stricter content rules are checked only by the presenter's matcher.
                val pswIsValid = pswEdt.text.length >= 6

                confirmTv.isEnabled = pswIsValid

            }
        })
    }

    override fun setErrorVisible(visible: Boolean) {
        // Only hides or shows the label; its text stays whatever showErrorText last set.
        inputErrorTv.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun showErrorText(text: String) {
        inputErrorTv.text = text
        inputErrorTv.visibility = View.VISIBLE
    }


    override fun onClick(v: View?) {
        // A tap that the throttle rejects is dropped before either branch runs, so neither confirm
        // nor the toggle fires.
        if (!clickThrottle.isNotDoubleTap()) return
        if (v == confirmTv) {
            // Leading and trailing whitespace is trimmed before the presenter validates the text.
            presenter.setPsw(pswEdt.text.toString().trim())
        } else if (v == pswVisibleIv) {
            LoginUtils.togglePasswordVisibility(pswVisibleIv, pswEdt, R.drawable.user_psw_invisible_icon, R.drawable.user_psw_visible_icon)
        }
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

}
