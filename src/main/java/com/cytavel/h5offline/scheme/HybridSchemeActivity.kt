/*
 * Handles scheme links for the hybrid path by reading a url query parameter and opening it with
 * PhWebLauncher, and reports lifecycle timing to LaunchManager and PageManger. createTargetIntent
 * recognises only /hybrid_url, and any other path gives null. The hybrid path also returns null
 * after launching the page as a side effect, so no intent is ever returned from this class. Most
 * lifecycle overrides wrap the superclass call in begin and end trace markers.
 */
package com.cytavel.h5offline.scheme

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.efs.sdk.launch.LaunchManager
import com.cytavel.bundlelibrary.phWeb.PhWebLauncher
import com.cytavel.bundlelibrary.scheme.SchemeActivity
import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder
import com.cytavel.publicbundle.logger.AppLogger
import com.umeng.pagesdk.PageManger

/**
 * 为Hybrid调用提供的Scheme跳转
 */
class HybridSchemeActivity : SchemeActivity() {

    companion object {
        const val HYBRID_PATH = "/hybrid_url"
    }

    private var schemeHelper: CoroutineScopeHolder? = null

    override fun createTargetIntent(path: String, extra: String?): Intent? {
        return when (path) {
            HYBRID_PATH -> openHybridUrl()
            else -> null
        }
    }

    // Opens the page directly, so no intent is handed back.
    private fun openHybridUrl(): Intent? {
        // A missing url parameter or missing intent data becomes an empty string, and the launcher
        // is still opened with it.
        val url = Uri.decode(intent.data?.getQueryParameter("url") ?: "")
        AppLogger.debug("H5Offline", "HybridSchemeActivity.getHybridUrlIntent() url=$url")
        PhWebLauncher.open(this, url).prepare().start()
        return null
    }

    fun onHandled() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The begin markers come before super.onCreate and the end marker after the helper is
        // created, so the traced span covers both.
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        schemeHelper = CoroutineScopeHolder()
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    /**
     * Only LaunchManager is traced here and in onStop, and neither has a begin and end pair.
     */
    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
        // This launch trace is sent after the end marker and passes false, unlike every other
        // LaunchManager call in this class.
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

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

}
