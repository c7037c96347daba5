package com.cytavel.userbundle.business.deleteaccount.success

import android.content.Context
import android.content.Intent
import android.view.View
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.rentcar.R

/** The page shown once the account is deleted; its button closes it. */
class DeleteAccountSuccessActivity : BaseBackActivity() {

    override fun getContentView(): Int = R.layout.user_activity_delete_account_success

    override fun getTopBarId(): Int = R.id.top_bar

    override fun init() {
        super.init()
        findViewById<View>(R.id.delete_account_success_tv).setOnClickListener { finish() }
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun start(context: Context, encryptUid: String? = null) {
            val intent = Intent(context, DeleteAccountSuccessActivity::class.java)
            intent.putExtra("encryptUid", encryptUid)
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
