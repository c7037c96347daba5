/*
 * Shows the user's name and ID number and offers two ways forward: ask for a name change, or open
 * a screen explaining why a change may not be possible. init wires the views first and only then
 * creates the presenter, passing this activity as its AutonymView. onResume asks the presenter to
 * load user info. showUserInfo caches the name and ID in fields and fills the two text views. A
 * name-change tap calls checkRename only once both cached values are non-empty; otherwise it shows
 * the error dialog built by showError3. Analytics events record exposure at setup, each tap, and a
 * page view on destroy.
 */
package com.cytavel.userbundle.business.autonym.system

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import com.cytavel.rentcar.R
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.userbundle.business.autonym.system.presenter.AutonymPresenter
import com.cytavel.userbundle.business.autonym.system.presenter.AutonymPresenterImpl2
import com.cytavel.userbundle.login.UbtTracker

class AccountNameChangeActivity : BaseBackActivity(),
    AutonymPresenter.AutonymView {

    /**
     * Both stay null until showUserInfo sets them, so a tap on the name-change row before that
     * lands in the error branch.
     */
    private var realName: String? = null
    private var personalId: String? = null
    /**
     * Null until init assigns it; each call through ?. does nothing while it is null.
     */
    private var presenter: AutonymPresenter? = null

    /**
     * start copies the bundle's extras only when one is given; BasicInfoIdentityActivity passes
     * null, so that launch carries no extras.
     */
    companion object Launcher {

        @JvmStatic
        fun start(context: Context, bundle: Bundle?) {
            val intent = Intent(context, AccountNameChangeActivity::class.java)
            if (bundle != null) {
                intent.putExtras(bundle)
            }
            context.startActivity(intent)
        }
    }

    private fun initViews() {
        Glide.with(this).load("https://resource.assets.example/user_close_08f.png")
            .into(findViewById<ImageView>(R.id.autonym_info_iv))
        Glide.with(this).load("https://resource.assets.example/user_close_08f.png")
            .into(findViewById<ImageView>(R.id.identity_info_iv))
        findViewById<LinearLayout>(R.id.autonym_info_ll).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // ubt 埋点
                UbtTracker.trackClickWithCategory("usr", "usr_renaming_guidelines", "usr_name_changed")
                // The fields are mutable properties, so Kotlin cannot smart-cast them. This
                // null-and-empty check is what lets the !! on the next line pass.
                if (!realName.isNullOrEmpty() && !personalId.isNullOrEmpty()) {
                    presenter?.checkRename(realName!!, personalId!!)
                } else {
                    showError3("身份信息错误")
                }

            }
        })

        findViewById<LinearLayout>(R.id.identity_info_ll).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // ubt 埋点
                UbtTracker.trackClickWithCategory("usr", "usr_renaming_guidelines", "usr_view_reasons")
                IdentityChangeFailureActivity.Launcher.start(this@AccountNameChangeActivity)
            }
        })

        // ubt 埋点
        UbtTracker.trackClick("usr", "usr_renaming_guidelines")
        UbtTracker.trackExposure("usr", "usr_renaming_guidelines", "usr_view_reasons")
        UbtTracker.trackExposure("usr", "usr_renaming_guidelines", "usr_name_changed")
    }

    override fun showUserInfo(realName: String, personalId: String, certificateTypeName: String) {
        this.realName = realName
        this.personalId = personalId
        findViewById<TextView>(R.id.user_account_name_tv).text = realName
        findViewById<TextView>(R.id.user_account_id_tv).text = personalId
    }

    override fun showError3(errMsg: String) {
        // Skips the dialog while the activity is closing, so it is never attached to a window that
        // is going away.
        if(isFinishing){
            return
        }
        HMUIDialogHelper.Builder04(this)
            .setMessage(errMsg)
            .addButton(IDialogContentProvider.DialogConfig().apply {
                // The dismiss flag closes the dialog when its single button is tapped; the button
                // does nothing else.
                buttonType = 0
                isDismissOnClick = true
                title = getString(R.string.str_know)
            })
            .create()
            .show()
    }

    override fun getContentView(): Int {
        // The layout comes from a different R class than the view IDs used above, so both must
        // define matching IDs.
        return com.cytavel.hellobikeatlas.R.layout.user_account_name_change
    }

    override fun init() {
        super.init()
        initViews()
        // Created after initViews, so listeners already exist while the presenter is still null.
        presenter = AutonymPresenterImpl2(this, this)
    }

    // ubt 埋点
    override fun onDestroy() {
        super.onDestroy()
        UbtTracker.trackPageView("usr", "usr_renaming_guidelines")
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from another screen reloads and re-caches the name
        // and ID.
        presenter?.loadUserInfo()
    }
}
