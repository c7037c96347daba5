/*
 * Read-only screen that displays the certificate type, name and ID handed to it in intent extras,
 * with one row that opens AccountNameChangeActivity. Launcher.start writes the three extras under
 * fixed string keys. initViews reads them back with the same keys, so the keys in both places must
 * stay identical. Besides the arrow icon fetched with Glide, nothing is loaded. The screen keeps
 * no state beyond its intent. Analytics record exposure on setup, the click, and a page view on
 * destroy.
 */
package com.cytavel.userbundle.business.autonym.system

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import com.cytavel.rentcar.R
import com.cytavel.userbundle.login.UbtTracker

class BasicInfoIdentityActivity : BaseBackActivity() {

    companion object Launcher {

        @JvmStatic
        fun start(
            context: Context,
            realName: String?,
            personalId: String?,
            certificateTypeName: String?
        ) {
            val intent = Intent(context, BasicInfoIdentityActivity::class.java)
            // Null arguments become empty strings, so every extra is present when the screen is
            // opened through start.
            intent.putExtra("realName", realName ?: "")
            intent.putExtra("personalId", personalId ?: "")
            intent.putExtra("certificateTypeName", certificateTypeName ?: "")
            context.startActivity(intent)
        }
    }

    private fun initViews() {
        Glide.with(this).load("https://resource.assets.example/user_close_right_icon.png")
            .into(findViewById<ImageView>(R.id.basic_info_right_iv))
        // These keys must match the ones written in start; a mismatch yields null, which the lines
        // below show as empty text.
        val realName = intent.getStringExtra("realName")
        val personalId = intent.getStringExtra("personalId")
        val certificateTypeName = intent.getStringExtra("certificateTypeName")
        // The ?: fallback still covers a launch that skipped start and carries no extras. The ?.
        // skips any view the layout lacks.
        findViewById<TextView>(R.id.identity_type_tv)?.text = certificateTypeName ?: ""
        findViewById<TextView>(R.id.identity_name_tv)?.text = realName ?: ""
        findViewById<TextView>(R.id.identity_id_tv)?.text = personalId ?: ""
        findViewById<ConstraintLayout>(R.id.change_info_rl)?.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // A null bundle means the next screen receives no extras and must get the identity
                // data through its own presenter.
                AccountNameChangeActivity.Launcher.start(this@BasicInfoIdentityActivity, null)
                UbtTracker.trackClickWithCategory(
                    "usr",
                    "usr_identity_information",
                    "usr_exchange_name"
                )
            }
        })
        // ubt 埋点
        UbtTracker.trackClick("usr", "usr_identity_information")
        UbtTracker.trackExposure("usr", "usr_identity_information", "usr_exchange_name")
    }

    override fun getContentView(): Int {
        return com.cytavel.hellobikeatlas.R.layout.user_activity_basic_info
    }

    override fun init() {
        super.init()
        initViews()
    }

    // ubt 埋点
    override fun onDestroy() {
        super.onDestroy()
        UbtTracker.trackPageView("usr", "usr_identity_information")
    }
}
