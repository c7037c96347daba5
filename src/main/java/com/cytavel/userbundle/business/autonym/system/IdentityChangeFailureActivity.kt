/*
 * Explains why a name change cannot go ahead and offers two solution rows. One calls the
 * presenter's initData and the other its checkLogin. The presenter is built in init after
 * setupListeners, with this activity as its LoginGuardView, so it is null until then. Each tap and
 * the initial exposure events send a map with "Button" and "Unable_change_reason" values read from
 * string resources. The delete button always pairs with hint way 1 and the register button with
 * hint way 2, in both the click maps and the exposure maps.
 */
package com.cytavel.userbundle.business.autonym.system

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.autonym.system.presenter.LoginGuardPresenter
import com.cytavel.userbundle.business.autonym.system.presenter.LoginGuardPresenterImpl
import com.cytavel.userbundle.login.UbtTracker

class IdentityChangeFailureActivity : BaseBackActivity(),
    LoginGuardPresenter.LoginGuardView {

    /**
     * Assigned once in init; the listeners reach it through ?. so a tap before then does nothing.
     */
    private var presenter: LoginGuardPresenter? = null

    companion object Launcher {

        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, IdentityChangeFailureActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Besides setting the click listeners, this also loads both row icons and fires the screen's
     * first analytics events through trackInstructionSolutions.
     */
    private fun setupListeners() {
        Glide.with(this).load("https://resource.assets.example/user_close_08f.png")
            .into(findViewById<ImageView>(R.id.change_failure_logout_iv))
        Glide.with(this).load("https://resource.assets.example/user_close_08f.png")
            .into(findViewById<ImageView>(R.id.change_failure_register_iv))
        findViewById<LinearLayout>(R.id.change_failure_logout_ll).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                presenter?.initData()
                // A fresh map is built on each tap, pairing the delete label with reason hint 1.
                val obj_value: HashMap<String, String> = HashMap()
                obj_value["Button"]= getString(R.string.identity_change_failure_delete)
                obj_value["Unable_change_reason"]= getString(R.string.identity_change_failure_hint_way_1)
                UbtTracker.trackClickWithCategory(
                    "usr",
                    "usr_unable_change_instruction",
                    "usr_Solution", obj_value)
            }
        })
        findViewById<LinearLayout>(R.id.change_failure_register_ll).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                presenter?.checkLogin()
                // ubt 埋点
                val obj_value: HashMap<String, String> = HashMap()
                // Register label pairs with reason hint 2, matching the obj_value2 exposure below.
                obj_value["Button"]= getString(R.string.identity_change_failure_register)
                obj_value["Unable_change_reason"]= getString(R.string.identity_change_failure_hint_way_2)
                UbtTracker.trackClickWithCategory(
                    "usr",
                    "usr_unable_change_instruction",
                    "usr_Solution", obj_value)
            }
        })

        trackInstructionSolutions()
    }

    /**
     * Sends one exposure per solution row. Both use the same page and element names,
     * "usr_unable_change_instruction" and "usr_Solution", and differ only in their map values.
     */
    private fun trackInstructionSolutions() {
        // ubt 埋点
        UbtTracker.trackClick("usr", "usr_unable_change_instruction")
        val obj_value2: HashMap<String, String> = HashMap()
        obj_value2["Button"]= getString(R.string.identity_change_failure_register)
        obj_value2["Unable_change_reason"]= getString(R.string.identity_change_failure_hint_way_2)
        UbtTracker.trackExposure("usr", "usr_unable_change_instruction", "usr_Solution", obj_value2)

        val obj_value3: HashMap<String, String> = HashMap()
        obj_value3["Button"]= getString(R.string.identity_change_failure_delete)
        obj_value3["Unable_change_reason"]= getString(R.string.identity_change_failure_hint_way_1)
        UbtTracker.trackExposure("usr", "usr_unable_change_instruction", "usr_Solution", obj_value3)
    }

    override fun isLoggedIn(): Boolean {
        return isFinishing
    }

    override fun getContentView(): Int {
        return com.cytavel.hellobikeatlas.R.layout.user_identity_change_failure
    }

    /**
     * Views and listeners are set up before the presenter exists, so the listeners must keep their
     * null-tolerant calls.
     */
    override fun init() {
        super.init()
        setupListeners()
        presenter = LoginGuardPresenterImpl(this, this)
    }

    // ubt 埋点
    override fun onDestroy() {
        super.onDestroy()
        UbtTracker.trackPageView("usr", "usr_renaming_guidelines")
    }
}
