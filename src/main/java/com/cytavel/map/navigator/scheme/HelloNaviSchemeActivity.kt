/*
 * Scheme entry page that turns an incoming URI into the Intent to open, through the
 * createTargetIntent hook of SchemeActivity. The hook first offers the Intent's data URI to each
 * SchemeProcessor registered with ServiceRouter, stopping at the first that returns true. An
 * exception from a processor is printed and the loop moves on to the next one. The path is then
 * matched whether or not a processor handled the URI: "/hlmap_driver_navigation" yields a copy of
 * the incoming Intent aimed at DefaultDriveNaviActivity, and any other path gives null. The
 * lifecycle overrides only add page tracing around the super calls.
 */
package com.cytavel.map.navigator.scheme

import android.content.Intent
import android.os.Bundle

import com.efs.sdk.launch.LaunchManager
import com.cytavel.bundlelibrary.scheme.SchemeActivity
import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder
import com.cytavel.map.navigator.drive.DefaultDriveNaviActivity
import com.cytavel.publicbundle.logger.AppLogger
import com.cytavel.router.ServiceRouter
import com.umeng.pagesdk.PageManger

class HelloNaviSchemeActivity : SchemeActivity() {

    /**
     * A fresh holder is created on every onCreate, before super.onCreate runs.
     */
    private var helper: CoroutineScopeHolder? = null

    companion object NaviSchemeCompanion {
        /**
         * Log tag taken from the class's simple name.
         */
        val TAG: String = HelloNaviSchemeActivity::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        helper = CoroutineScopeHolder()
        super.onCreate(savedInstanceState)
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    fun onPlaceholder() {}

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

    override fun onStop() {
        LaunchManager.onTracePage(this,"page_onStop", true)
        super.onStop()
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this,"page_onReStart", true)
        super.onRestart()
    }

    override fun onStart() {
        LaunchManager.onTracePage(this,"page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun createTargetIntent(path: String, query: String?): Intent? {
        AppLogger.log(TAG, "path:${path}")
        // The first processor that handles the uri stops the loop
        intent?.data?.let { data ->
            ServiceRouter.getServices(SchemeProcessor::class.java).forEach {
                try {
                    // return@let leaves only the let block, so the path match below still runs
                    // after a processor handles the URI.
                    if (it.process(this, data)) {
                        AppLogger.log(TAG, "${it::class.java.simpleName} process $path $query")
                        return@let
                    }
                } catch (e: Throwable) {
                    (e as java.lang.Throwable).printStackTrace()
                }
            }
        }
        // For example, path "/hlmap_driver_navigation" returns an Intent, while "/home" returns
        // null.
        return when (path) {
            "/hlmap_driver_navigation" -> buildDriveNaviIntent()
            else-> null
        }
    }

    /**
     * Intent(intent) copies the launching Intent's action, data and extras, and setClass points
     * the copy at the drive navigation page.
     */
    private fun buildDriveNaviIntent() : Intent {
        return Intent(intent)
                .setClass(this, DefaultDriveNaviActivity::class.java)

    }
}
