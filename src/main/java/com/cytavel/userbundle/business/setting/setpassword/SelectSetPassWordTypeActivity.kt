/*
 * Screen that leads the user to the security-password pages and talks to its presenter through
 * SelectSetPassWordTypeContract.View. The presenter is created lazily and handed to the base class
 * in init. When showSecurityPswEntry is called, the screen reveals the security-password row,
 * labels it and sends its click to the modify page or the set page, depending on whether a
 * password already exists. Each lifecycle override wraps its super call in LaunchManager and
 * PageManger trace calls, and other screens open this one through Launcher.launch.
 */
package com.cytavel.userbundle.business.setting.setpassword

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.efs.sdk.launch.LaunchManager
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.securitypsw.modify.ModifyUserSecurityPSWActivity
import com.cytavel.userbundle.business.securitypsw.set.SetUserSecurityPSWActivity
import com.cytavel.userbundle.business.setting.setpassword.presenter.SelectSetPassWordTypeContract
import com.cytavel.userbundle.business.setting.setpassword.presenter.SelectSetPassWordTypePresenter
import com.umeng.pagesdk.PageManger

class SelectSetPassWordTypeActivity : BaseBackActivity(), SelectSetPassWordTypeContract.View {

    /**
     * The trace calls bracket super.onStart, so the page trace also covers the base class's own
     * start work.
     */
    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    /**
     * Unlike the other lifecycle hooks, this one makes its LaunchManager trace call after super
     * and passes false as the last argument.
     */
    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    companion object Launcher {
        /**
         * JvmStatic lets Java callers write SelectSetPassWordTypeActivity.launch, and a null
         * bundle starts the page with no extras.
         */
        @JvmStatic
        fun launch(context: Context, bundle: Bundle? = null) {
            val intent = Intent(context, SelectSetPassWordTypeActivity::class.java)
            if (bundle != null) {
                intent.putExtras(bundle)
            }
            context.startActivity(intent)
        }

        /**
         * Picks the destination from hasSecurityPsw: true opens the modify page and false opens
         * the set page, and both are started with no extras.
         */
        private fun openSecurityPswPage(hasSecurityPsw: Boolean, activity: SelectSetPassWordTypeActivity, v: View) {
            if (hasSecurityPsw) {
                ModifyUserSecurityPSWActivity.launch(activity, null as Bundle?)
                // 修改安全密码
            } else {
                SetUserSecurityPSWActivity.start(activity, null as Bundle?)
                // 设置安全密码
            }
        }
    }

    /**
     * The presenter is built on first access, which happens in init, so it exists by the time
     * setPresenter registers it.
     */
    private val presenter: SelectSetPassWordTypePresenter by lazy {
        SelectSetPassWordTypePresenter(this, this)
    }

    override fun getContentView(): Int {
        return R.layout.user_activity_setting_password
    }

    /**
     * The row's click target and its label both come from the same flag, so they always agree; for
     * example, true shows the modify label and opens the modify page.
     */
    override fun showSecurityPswEntry(hasSecurityPsw: Boolean) {
        findViewById<LinearLayout>(R.id.securityPSWLl).let {
            it.visibility = View.VISIBLE
            it.setOnClickListener { v ->
                openSecurityPswPage(hasSecurityPsw, this, v)
            }
        }
        findViewById<TextView>(R.id.securityPSWTv).let {
            it.text = getString(
                if (hasSecurityPsw) {
                    R.string.item_modify_account_security_password
                } else {
                    R.string.item_set_account_security_password
                }
            )
        }
    }

    fun onTypeLoaded() {
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    override fun init() {
        super.init()
        setPresenter(presenter)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        PageManger.onTracePageEnd(this, "onCreate", true)
    }
}
