/*
 * Hosts the verification web page in a WebFragment and reports the outcome to a listener when the
 * screen is destroyed. start stores the listener in a companion map under a time-based key and
 * passes only that key through the Intent. onDestroy looks the listener up, calls onSuccess or
 * onFailure once, then removes it. Back presses go to the web page first.
 */
package com.cytavel.identityverify.activity

import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.web.WebFragment
import com.cytavel.hellobikeatlas.R
import com.cytavel.identityverify.IdentityVerifyListener
import com.cytavel.identityverify.model.IdentityAuthResult
import java.util.Locale

/**
 * @description 二清结果展示页
 */
class IdentityVerifyActivity : BaseBackActivity() {
    // 结果
    var authResult: IdentityAuthResult? = null
    private var webFragment: WebFragment? = null // 二清webview
    private var listenerKey: Long? = null

    override fun getContentView(): Int = R.layout.identity_activity_verify

    protected override fun init() {
        super.init()

        // -1 is read when start got no listener; no stored time-based key equals it, so the
        // callbacks in onDestroy are skipped.
        listenerKey = intent.getLongExtra("listenerKey", -1L)
        if (webFragment == null) {
            webFragment = WebFragment.newInstance(intent.extras)
        }
        webFragment?.setProgressVisible(false)
        // Commits at once, allowing state loss, so the fragment is attached before init returns;
        // the !! relies on the branch above having set webFragment.
        supportFragmentManager.beginTransaction().replace(R.id.web_container, webFragment!!).commitNowAllowingStateLoss()
    }

    override fun onBackPressed() {
        if (webFragment?.isAdded == true && webFragment!!.handleBackPressed()) {
            return
        }
        super.onBackPressed()
    }

    protected override fun onDestroy() {
        authResult?.let {
            // Compares case-insensitively, so "SUCCESS" or "Success" also count as success; any
            // other value, or a null authResult, reports failure.
            if (it.authResult?.lowercase(Locale.getDefault()) == "success") {
                listeners[listenerKey]?.onSuccess(it.authToken)
            } else {
                listeners[listenerKey]?.onFailure(it.authToken)
            }
        } ?: listeners[listenerKey]?.onFailure(authResult?.authToken)
        // Removal keeps the static map from holding the listener after this screen is gone.
        listeners.remove(listenerKey)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        webFragment?.updateArguments(intent.extras)
    }

    companion object {

        private val listeners = HashMap<Long, IdentityVerifyListener>()

        /**
         * 发起二清验证网页展示
         *
         * @param context  执行上下文
         * @param url      二清认证url
         * @param listener 认证状态监听器
         */
        @JvmStatic
        fun start(context: Context, url: String, listener: IdentityVerifyListener?) {
            val intent = Intent(context, IdentityVerifyActivity::class.java)
            intent.putExtra("url", url)
            listener?.let {
                val key = System.currentTimeMillis()
                listeners[key] = it
                intent.putExtra("listenerKey", key)
            }
            context.startActivity(intent)
        }
    }
}
