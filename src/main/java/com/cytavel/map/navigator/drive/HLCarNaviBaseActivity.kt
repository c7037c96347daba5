/*
 * Hosts a navigation fragment and forwards status, info, navigation start, map access and activity
 * results to it. In onCreate the layout is set first, then initFragment reads HLNaviParams from
 * the launching intent, places a fragment from NaviFragmentFactory in the container and passes the
 * parameters on. Lifecycle callbacks are wrapped in page trace calls around the superclass call.
 * Every forwarding method does nothing while naviFragment is null.
 */
package com.cytavel.map.navigator.drive

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.amap.api.maps.AMap
import com.efs.sdk.launch.LaunchManager
import com.cytavel.map.navigator.model.HLNaviParams
import com.cytavel.rentcar.R
import com.umeng.pagesdk.PageManger

open class HLCarNaviBaseActivity : AppCompatActivity() {

    /**
     * Assigned only in initFragment, so it is null until onCreate has run and forwarded calls are
     * dropped before then.
     */
    var naviFragment : HLCarNaviBaseFragment? = null
    /**
     * Holds the parameters last taken from the intent or from applyNaviParams; stays null if the
     * intent has no such extra.
     */
    var naviParams : HLNaviParams? = null


    /**
     * Must run after setContentView, because the replace targets a container view in that layout;
     * commitAllowingStateLoss avoids an exception if state was already saved.
     */
    private fun initFragment() {
        naviParams = intent.getParcelableExtra(HLCarNaviBaseFragment.EXTRA_NAVI_PARAMS)
        val fragment = NaviFragmentFactory.createFragment()
        supportFragmentManager.beginTransaction()
            .replace(R.id.hl_car_navi_fragment_container, fragment)
            .commitAllowingStateLoss()
        this.naviFragment = fragment
        // naviFragment is assigned just above, so applyNaviParams reaches the new fragment; with
        // no extra in the intent this step is skipped.
        naviParams?.let { applyNaviParams(it) }
    }

    open fun updateStatus(status: Int?) {
        naviFragment?.updateStatus(status)
    }

    open fun updateInfo(info: String) {
        naviFragment?.showInfo(info)
    }

    /**
     * Empty hook that subclasses may override.
     */
    open fun onInitComplete() {

    }

    open fun applyNaviParams(params : HLNaviParams) {
        // Stored before forwarding, so naviParams is updated even when no fragment exists yet.
        this.naviParams = params
        naviFragment?.setNaviParams(params)
    }

    open fun startNavi() {
        naviFragment?.startNavi()
    }

    open fun getMap(): AMap? = naviFragment?.getMap()


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The fragment receives the result only after the superclass has handled it.
        naviFragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The launch trace is recorded before super.onCreate, ahead of the page trace.
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate",true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_hl_car_navi_activity)
        initFragment()
        PageManger.onTracePageEnd(this, "onCreate",true)
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause",true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause",true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume",true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume",true)
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart",true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart",true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {
        return super.onCreateView(name, context, attrs)
    }
}
