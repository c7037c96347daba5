/*
 * Hosts the address search screen and hands its setup to a presenter. The companion's start
 * helpers store a PoiModuleConfig in a static map under a random UUID and pass only that key in
 * the Intent. onCreate takes the config back out and gives it to a lazily created
 * PoiResultPresenterImpl, or closes the screen if no config is found. The presenter reports a
 * choice through the PoiResultView callbacks, which put it on the launch Intent as the activity
 * result. Activity results and destruction are forwarded to the presenter, and the carpool helpers
 * set isCarPool to 1 before storing the config.
 */
package com.cytavel.middle.poi_bundle.search.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.WindowManager
import androidx.fragment.app.Fragment
import com.cytavel.bundlelibrary.util.ActivityHelper
import com.cytavel.hellobikeatlas.R
import com.cytavel.middle.poi_bundle.search.model.AreaInfo
import com.cytavel.middle.poi_bundle.search.model.PoiModuleConfig
import com.cytavel.middle.poi_bundle.search.presenter.PoiResultPresenter
import com.cytavel.middle.poi_bundle.search.presenter.PoiResultPresenterImpl
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem
import java.util.UUID
import kotlin.jvm.JvmStatic

class SearchAddrActivity : Activity(), PoiResultPresenter.PoiResultView {

    companion object {

        private const val EXTRA_POI_CONFIG_KEY = "searchConfigKey"

        // Configs are kept here and only their key travels in the Intent
        private var configMap = hashMapOf<String, PoiModuleConfig>()

        /**
         * Each call makes a fresh random key, so pushing the same config twice leaves two separate
         * entries.
         */
        private fun pushPoiConfig(poiModuleConfig: PoiModuleConfig): String {
            val key = UUID.randomUUID().toString()
            configMap[key] = poiModuleConfig
            return key
        }

        fun pullPoiConfig(configKey: String?): PoiModuleConfig? {
            // Removing means a key yields its config once, and a second pull with the same key, a
            // null key or an unknown key returns null.
            return configMap.remove(configKey)
        }

        fun start(context: Context, poiModuleConfig: PoiModuleConfig) {
            val intent = Intent(context, SearchAddrActivity::class.java)
            intent.putExtra(EXTRA_POI_CONFIG_KEY, pushPoiConfig(poiModuleConfig))
            context.startActivity(intent)
        }
        @JvmStatic
        fun startCarpool(context: Context, poiModuleConfig: PoiModuleConfig) {
            val intent = Intent(context, SearchAddrActivity::class.java)
            // This changes the caller's own config object, which is the one stored, so the caller
            // also sees isCarPool as 1 afterwards.
            poiModuleConfig.apply {
                poiInitConfig.isCarPool = 1
            }
            intent.putExtra(EXTRA_POI_CONFIG_KEY, pushPoiConfig(poiModuleConfig))
            context.startActivity(intent)
        }
        @JvmStatic
        fun startForResult(activity: Activity, reqCode: Int, poiModuleConfig: PoiModuleConfig) {
            val intent = Intent(activity, SearchAddrActivity::class.java)
            intent.putExtra(EXTRA_POI_CONFIG_KEY, pushPoiConfig(poiModuleConfig))
            activity.startActivityForResult(intent, reqCode)
        }

        @JvmStatic
        fun startForResult(fragment: Fragment, reqCode: Int, poiModuleConfig: PoiModuleConfig) {
            val intent = Intent(fragment.context, SearchAddrActivity::class.java)
            intent.putExtra(EXTRA_POI_CONFIG_KEY, pushPoiConfig(poiModuleConfig))
            fragment.startActivityForResult(intent, reqCode)
        }
        @JvmStatic
        fun startForResultCarpool(activity: Activity, reqCode: Int, poiModuleConfig: PoiModuleConfig) {
            val intent = Intent(activity, SearchAddrActivity::class.java)
            poiModuleConfig.apply {
                poiInitConfig.isCarPool = 1
            }
            intent.putExtra(EXTRA_POI_CONFIG_KEY, pushPoiConfig(poiModuleConfig))
            activity.startActivityForResult(intent, reqCode)
        }
        @JvmStatic
        fun startForResultCarpool(fragment: Fragment, reqCode: Int, poiModuleConfig: PoiModuleConfig) {
            val intent = Intent(fragment.context, SearchAddrActivity::class.java)
            poiModuleConfig.apply {
                poiInitConfig.isCarPool = 1
            }
            intent.putExtra(EXTRA_POI_CONFIG_KEY, pushPoiConfig(poiModuleConfig))
            fragment.startActivityForResult(intent, reqCode)
        }

    }

    /**
     * Created on first access, normally the startWithConfig call in onCreate. When onCreate
     * finishes early, the onDestroy call is the first access.
     */
    val searchAddrPresenter by lazy {
        PoiResultPresenterImpl(this, this)
    }

    override fun finish() {
        // The transition is set before super.finish so that closing plays these animations instead
        // of the default ones.
        overridePendingTransition(R.anim.alpha_in, R.anim.translate_bottom)
        super.finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results from screens opened during the search go to the presenter after the base class
        // has handled them.
        searchAddrPresenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityHelper.setup(this)
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.translate_top, R.anim.alpha_out)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // Alpha 0x00 makes the window background fully transparent. Together with the translucent
        // status flag, the layout can draw under the status bar.
        window.setBackgroundDrawable(ColorDrawable(0x00ffffff))
        setContentView(R.layout.activity_search_addr)
        // The map lives only in process memory, so after the process is recreated, or when the
        // extra is missing, this returns null and the screen closes at once.
        val searchPoiConfig = pullPoiConfig(intent.getStringExtra(EXTRA_POI_CONFIG_KEY))
        if (null == searchPoiConfig) {
            finish()
            return
        }
        searchAddrPresenter.startWithConfig(searchPoiConfig)
    }

    override fun onDestroy() {
        super.onDestroy()
        searchAddrPresenter.onDestroy()
    }

    override fun setResult(searchResult: SearchResultItem, choseAreaInfo: AreaInfo, isFromMap: Boolean) {
        // The extras are added to the activity's own launch Intent, which still carries the config
        // key. The caller reads the result under these string keys.
        setResult(Activity.RESULT_OK, intent.putExtra("key.search.result", searchResult)
                .putExtra("key.choose.area", choseAreaInfo)
                .putExtra("key.search.is.from.map", isFromMap)
        )
    }

    /**
     * This is the same as the overload above but without an area. A "key.choose.area" extra put
     * there earlier stays on the Intent.
     */
    override fun setResult(searchResult: SearchResultItem, isFromMap: Boolean) {
        setResult(Activity.RESULT_OK, intent.putExtra("key.search.result", searchResult)
                .putExtra("key.search.is.from.map", isFromMap))
    }

    override fun showError(error: String?) {

    }
}
