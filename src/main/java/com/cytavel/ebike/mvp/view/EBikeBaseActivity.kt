/*
 * Abstract base activity that gets a presenter from the subclass, attaches the activity to it as
 * the view in onCreate, and detaches it in onDestroy. Each lifecycle callback in between is
 * wrapped in LaunchManager and PageManger trace calls placed around the super call. Login state
 * and token come from the cached user record in UserDbHelper. Key-value storage goes through
 * CacheStore, and color and string lookups resolve resources against this activity.
 */
package com.cytavel.ebike.mvp.view

import android.os.Bundle
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.efs.sdk.launch.LaunchManager
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.ebike.mvp.EBikeView
import com.cytavel.ebike.mvp.presenter.EBikePresenter
import com.cytavel.publicbundle.storage.CacheStore
import com.umeng.pagesdk.PageManger

abstract class EBikeBaseActivity<V, T : EBikePresenter<V>> : BaseBackActivity(), EBikeView {
    /**
     * Assigned before super.onCreate, so anything the superclass's onCreate triggers can already
     * reach the presenter; it stays null if createPresenter returns null, which every use here
     * tolerates through safe calls.
     */
    var mPresenter:T? = null

    override fun getContentView(): Int = 0

    /**
     * Called once per onCreate, before the superclass's onCreate runs.
     */
    protected abstract fun createPresenter(): T?

    override fun getToken(): String {
        // Read from the cached record on every call rather than kept in a field, so it reflects
        // the latest stored token.
        return UserDbHelper.getInstance().getCacheRecord().getToken()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        mPresenter = createPresenter()
        // The attach happens before super.onCreate so the view is linked before any setup
        // inherited from BaseBackActivity runs.
        mPresenter?.attachView(this as V)
        super.onCreate(savedInstanceState)
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
        // The launch trace for resume is sent last, after the page trace ends, and unlike the
        // other LaunchManager calls here it passes false.
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The detach runs after super.onDestroy, so the presenter stays attached through the
        // superclass's teardown.
        mPresenter?.detachView()
    }

    override fun isLogin(): Boolean {
        // TextUtils.isEmpty treats a null token and an empty token alike, so either one counts as
        // logged out.
        return !TextUtils.isEmpty(UserDbHelper.getInstance().getCacheRecord().getToken())
    }

    override fun getSPValue(key: String): String {
        // A key that is absent yields an empty string through orEmpty rather than null.
        return CacheStore.newInstance(this).getString(key).orEmpty()
    }

    override fun saveSPValue(key: String, value: String) {
        // Each call builds a new CacheStore from this activity; no store instance is kept between
        // calls.
        CacheStore.newInstance(this).putString(key, value)
    }

    override fun getEBikeColor(resid: Int): Int {
        return ContextCompat.getColor(this, resid)
    }

    override fun getEBikeString(resid: Int): String {
        return getString(resid)
    }
}
