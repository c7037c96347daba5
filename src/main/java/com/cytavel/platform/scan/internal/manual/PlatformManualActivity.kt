/*
 * Platform version of the manual entry screen that reuses KtOpenLockManualActivity's input flow
 * with its own presenter. It also binds the help link for unreadable codes and shows input errors
 * inline instead of as a toast.
 */
package com.cytavel.platform.scan.internal.manual

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import com.cytavel.extensions.android.view.show
import com.cytavel.platform.scan.internal.manual.presenter.ManualPresenter
import com.cytavel.platform.scan.internal.manual.presenter.PlatformManualPresenter
import com.cytavel.rentcar.R

class PlatformManualActivity : KtOpenLockManualActivity() {


    companion object {

        @JvmStatic
        fun start(activity: Activity, requestCode: Int, isInstantResult: Boolean) {
            val intent = Intent(activity, PlatformManualActivity::class.java)
            intent.putExtra("isInstantResult", isInstantResult)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    override fun createPresenter(): ManualPresenter = PlatformManualPresenter(this, this)

    override fun init() {
        super.init()
        bindBadCodeClick()
    }

    /**
     * Skips the parent's toast and shows the error in the info text view, then refocuses the
     * input.
     */
    override fun showBikeNoError() {
        findViewById<TextView>(R.id.info_open_lock).show()
        findViewById<TextView>(R.id.info_open_lock).text = "编号输入错误，请重新输入"
        focusInputAndOpenKeyboard()
    }
}
