/*
 * Hosts one web fragment in a single-container screen, picking its kind from an intent flag: an
 * offline variant built by reflection, or a plain PhWebFragment. The launching intent's extras
 * become the fragment's arguments, together with a start timestamp and, when a loading asset URL
 * is given, a loading type taken from its file extension. Back presses go to the fragment first.
 * Finishing posts a FinishEvent on the default EventBus. New intents reload the fragment's URL,
 * and WebActivityUtil restore and release are paired with onResume and onDestroy.
 */
package com.cytavel.bundlelibrary.phWeb

import android.content.Intent
import android.os.Bundle
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.web.util.WebActivityUtil
import com.cytavel.publicbundle.log.LogUtils
import com.cytavel.vehicle.ui.loading.HMLoadingLayout
import org.greenrobot.eventbus.EventBus

class PhAgencyActivity : BaseActivity() {
    private var webFragment: PhWebFragment? = null
    private var loadingType: HMLoadingLayout.Type? = null
    private var useOffline: Boolean = false
    private var loadingUrl: String = ""

    override fun getContentView(): Int {
        return com.cytavel.hellobikeatlas.R.layout.activity_offline_agency
    }

    override fun onBackPressed() {
        // The activity's default back handling runs only when there is no fragment or the fragment
        // reports that it did not consume the press.
        if (null == webFragment || !(webFragment?.onBackPressed() ?: false)) {
            super.onBackPressed()
        }
    }

    /**
     * The offline class is looked up by name at run time. A missing class, a missing public
     * no-argument constructor or a failed cast is caught and turned into null, so onCreate then
     * adds no fragment.
     */
    private fun createOfflineFragment(): PhWebFragment? {
        LogUtils.logInfoWithTag("H5Offline", "createOfflineWebFragment. useOffline:$useOffline")
        //先试试调用离线插件
        try {
            val cls = Class.forName("com.cytavel.h5offline.PhOfflineNewWebFragment")
            val cs = cls.getConstructor()
            return cs.newInstance() as PhWebFragment
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        useOffline = intent.getBooleanExtra(KEY_USE_OFF_LINE, false)
        loadingUrl = intent.getStringExtra(KEY_NEED_LOADING_URL) ?: ""
        if (loadingUrl.isNotEmpty()) {
            // The extension is whatever follows the last dot. For example "a/b.webp" gives "webp"
            // and TYPE_IMAGE, while "b.png?v=1" gives "png?v=1", which matches no case and leaves
            // the type null.
            val last = loadingUrl.split(".").last()
            loadingType = when (last) {
                "jpg", "png", "webp" -> HMLoadingLayout.Type.TYPE_IMAGE
                "json" -> HMLoadingLayout.Type.TYPE_LOTTIE
                "gif" -> HMLoadingLayout.Type.TYPE_GIF
                else -> null
            }
        }
        LogUtils.logInfoWithTag("H5Offline", "userOffline=$useOffline")
        webFragment = if (useOffline) {
            createOfflineFragment()
        } else {
            PhWebFragment()
        }
        webFragment?.let {
            // Arguments are set inside apply, before commitNowAllowingStateLoss runs the add
            // synchronously, so the fragment already has them when it attaches.
            supportFragmentManager.beginTransaction().add(
                    com.cytavel.rentcar.R.id.flOfflineContainer, it, "HitchOfflineAgencyActivity"
            ).apply {
                it.arguments = intent.extras
                it.arguments?.putLong("load_start_time", System.currentTimeMillis())
                if (loadingUrl.isNotEmpty() && loadingType != null) {
                    it.arguments?.putSerializable("KEY_NEED_LOADING_TYPE", loadingType)
                }
            }.commitNowAllowingStateLoss()
        }
    }

    override fun finish() {
        super.finish()
        EventBus.getDefault().post(FinishEvent())
    }

    override fun onDestroy() {
        super.onDestroy()
        WebActivityUtil.release(this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.extras?.let {
            it.keySet()?.forEach { key ->
                LogUtils.logInfoWithTag("H5Offline", "onNewIntent key=$key value=${intent.extras?.get(key)}.")
            }
        }
        // When the new intent has no extras or no "url" entry, toString on null gives the text
        // "null", and that text is what gets loaded.
        webFragment?.loadUrl(intent?.extras?.get("url").toString())
        webFragment?.initTopBar(intent)
    }

    override fun onResume() {
        super.onResume()
        // This uses getIntent(), which onNewIntent here never replaces, so the extras always come
        // from the intent that first launched the activity.
        WebActivityUtil.restore(intent.extras, this)
    }

    class FinishEvent

    companion object {
        const val KEY_USE_OFF_LINE = "KEY_USE_OFF_LINE"
        const val KEY_NEED_LOADING_URL = "KEY_NEED_LOADING_URL"
    }
}
