/*
 * Debug screen that exercises one map feature, chosen by the integer "type" extra read at
 * creation: navigation with typed coordinates, reverse geocoding, the regeo cache, single, cached
 * or continuous location, or a POI search. onCreate shapes the layout through updateViewsForMode
 * and wires okBtn to handleClick and delBtn to dispatchMode, both given that same type. The radio
 * group sets mode, which locateByMode reads when type is 4. Network lookups run as coroutines in
 * scope and post their formatted text back to tips. Continuous location registers this activity as
 * a LocationListener under the "HL_map_debug" key, and onDestroy removes the listener, stops that
 * key and destroys the scope.
 */
package com.cytavel.map.test

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.amap.api.location.AMapLocation
import com.efs.sdk.launch.LaunchManager
import com.cytavel.atlas.utils.ClickThrottle
import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder
import com.cytavel.map.cache.HLCacheManager
import com.cytavel.map.util.LocationFormatter
import com.cytavel.map.regeo.AbTestConfig
import com.cytavel.map.manager.HelloMapRouter
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.model.poi.HLPoiQueryParams
import com.cytavel.map.model.regeo.HLReGeoCodeQuery
import com.cytavel.mapbundle.BundleManager
import com.cytavel.mapbundle.LocationCallback
import com.cytavel.mapbundle.LocationListener
import com.cytavel.mapbundle.LocationOption
import com.cytavel.mapbundle.MapDebugLog
import com.cytavel.rentcar.R
import com.cytavel.router.RouterRequest
import com.cytavel.router.ServiceRouter as Router
import com.cytavel.router.callback.RequestListener
import com.umeng.pagesdk.PageManger

import kotlinx.android.synthetic.main.dk_activity_test_navi.*
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class HLNaviTestActivity : AppCompatActivity(), LocationListener {

    /**
     * Location strategy picked in the radio group, 0 until a button is checked; locateByMode
     * treats 1 as single, 2 as cached, and any other value, 0 included, as continuous.
     */
    private var mode = 0
    /**
     * Shown before it is incremented, so the first continuous success displays 0 and the third
     * displays 2.
     */
    private var successCount = 0

    @Suppress("LateinitUsage")
    lateinit var context: Context
    /**
     * Created lazily by whichever of clearCache or showRegeocodeCache runs first, then reused by
     * both.
     */
    private var prefs: SharedPreferences? = null

    /**
     * Owns the coroutines launched in handleClick and is destroyed in onDestroy.
     */
    private val scope = CoroutineScopeHolder()
    /**
     * Holds the most recently launched lookup; only the reverse-geocode branch cancels an active
     * previous job before replacing it.
     */
    private var job: Job? = null

    var type = 0

    /**
     * The key here matches the one passed to init in registerLocationListener and to stop in
     * onDestroy.
     */
    override fun getLocationConfig() = LocationOption("HL_map_debug", 10000L)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Trace hooks open before super.onCreate and close at the end of the method, so the span
        // covers inflation and listener wiring.
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)

        // Assigned before any click can fire, since the coroutines pass it to HelloMapRouter.
        context = baseContext

        // A missing extra defaults to 1, the reverse-geocode screen.
        type = this.intent.getIntExtra("type", 1)

        setContentView(R.layout.dk_activity_test_navi)

        // Must follow setContentView because the synthetic view accessors resolve against the
        // inflated layout.
        updateViewsForMode(type)



        // type is captured once, so both buttons keep the same behaviour for the activity's
        // lifetime.
        okBtn.setOnClickListener { handleClick(okBtn, type) }
        delBtn.setOnClickListener { dispatchMode(type) }

        navGroup
                .setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                    // Each listener owns its own throttle; a check change arriving too soon after
                    // the previous one is dropped and mode keeps its old value.
                    private val clickGuard = ClickThrottle()
                    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                        if (!clickGuard.isNotDoubleTap()) return
                        when (checkedId) {
                            R.id.frist_rb -> mode = 1
                            R.id.second_rb -> mode = 2
                            R.id.three_rb -> mode = 3
                        }
                    }
                })
        PageManger.onTracePageEnd(this, "onCreate", true)

    }

    /**
     * Hides panels the chosen mode does not use; mode 3 also wires the toast switch and fills
     * info, mode 4 relabels the three radio buttons, and unlisted values keep the layout defaults.
     */
    private fun updateViewsForMode(viewMode: Int) {
        when (viewMode) {
            0 -> { // 导航拼装
                navGroup.visibility = View.VISIBLE
            }
            1, 2, 5, 6 -> {
                // 显示输出信息
                navGroup.visibility = View.INVISIBLE
                lv_input.visibility = View.INVISIBLE
                lv_btn_panel.visibility = View.INVISIBLE
            }
            3 -> { // 缓存配置
                // 显示输出信息
                navGroup.visibility = View.INVISIBLE
                lv_input.visibility = View.INVISIBLE
                lv_btn_panel.visibility = View.INVISIBLE
                delBtn.visibility = View.VISIBLE
                info.visibility = View.VISIBLE
                okBtn.text = "查看缓存"
                switch_toast.visibility = View.VISIBLE
                // The switch is set before its listener is attached, so this initial state is not
                // written back to HLCacheManager.
                switch_toast.isChecked = HLCacheManager.isShowCacheToast()
                switch_toast.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                    private val clickGuard = ClickThrottle()
                    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                        if (!clickGuard.isNotDoubleTap()) return
                        // Both the field and HLCacheManager.showCacheToast take the new state, so
                        // later cache hits follow the switch.
                        toastEnabled = isChecked
                        HLCacheManager.showCacheToast = toastEnabled
                    }
                })
                // Fills info immediately so the cache state is visible on opening.
                showCacheInfo()
            }
            4 -> { // 定位
                navGroup.visibility = View.VISIBLE
                navGroup.findViewById<RadioButton>(R.id.second_rb).text = "缓存定位"
                navGroup.findViewById<RadioButton>(R.id.frist_rb).text = "单次定位"
                navGroup.findViewById<RadioButton>(R.id.three_rb).text = "持续定位"
                // 显示输出信息
                lv_input.visibility = View.INVISIBLE
                info.visibility = View.VISIBLE
                lv_btn_panel.visibility = View.INVISIBLE
            }
            7, 8 -> {
                navGroup.visibility = View.INVISIBLE
                lv_btn_panel.visibility = View.INVISIBLE
                tips.visibility = View.VISIBLE
            }
            else -> {
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        BundleManager.getInstance().removeListener(this)
        BundleManager.getInstance().stop("HL_map_debug")
        scope.destroy()
    }

    /**
     * Dispatches okBtn by screen type; types 2 and 7 have no branch, so the button does nothing
     * there.
     */
    private fun handleClick(view: View, type: Int) {
        when (type) {
            0 -> { // 导航
                startNavigation(navGroup.checkedRadioButtonId)
            }
            1 -> { // 逆地理
                // 取消上一次的协程任务
                job?.apply {
                    if (isActive) {
                        cancel()
                    }
                }
                job = scope.launch {
                    //get location
                    val lng = BundleManager.getInstance().lastLatLng()

                    //build query
                    val query = HLReGeoCodeQuery().apply {
                        appKey = "YOUR_APP_KEY"
                        secretKey = "YOUR_SECRET_KEY"
                        reGeoQueryType = "regeo_query_type_gd"
                        point = HLLatLonPoint(lng.latitude, lng.longitude)
                        radius = 10F
                        layLonType = "autonavi"
                    }

                    //do regeo
                    val result = HelloMapRouter.reGeoCode(context, query)

                    //display result
                    LocationFormatter.format(result).also {
                        // View.post puts the text update on the main thread's queue whatever
                        // dispatcher the coroutine runs on.
                        okBtn.post { tips.text = it }
                    }
                }
            }
            3 -> {
                showRegeocodeCache()
            }
            4 -> {
                locateByMode()
            }
            5 -> { // 缓存定位
                // Read synchronously on click, with no coroutine involved.
                val location = BundleManager.getInstance().lastLocation()
                tips.text = LocationFormatter.format(location)
            }
            6 -> { // POI
                // Each click stores a new coroutine in job without cancelling the previous one.
                job = scope.launch {
                    //get location
                    val location = BundleManager.getInstance().lastLatLng()

                    //build query
                    val query = HLPoiQueryParams().apply {
                        appKey = "YOUR_APP_KEY"
                        secretKey = "YOUR_SECRET_KEY"
                        longitude = location.longitude
                        latitude = location.latitude
                        distance = 100
                    }

                    //do poi search
                    val result = HelloMapRouter.searchPoi(context, query)

                    //display result
                    LocationFormatter.format(result!!).also {
                        okBtn.post { tips.text = it }
                    }
                }
            }
            8, 9 -> {
                showWorkInProgressToast()
            }
        }
    }

    /**
     * Only the cache screen reacts to delBtn; every other type ignores it.
     */
    private fun dispatchMode(type: Int) {
        when (type) {
            3 -> clearCache()
        }
    }

    private fun showWorkInProgressToast() {
        Toast.makeText(this, "拼命开发中... 马上就来", Toast.LENGTH_SHORT).show()
    }

    /**
     * Blank or non-numeric fields parse to null and are left out of the request; for example start
     * fields "31.2" and "" send only fromLat.
     */
    private fun startNavigation(type: Int) {
        val fromLat = etStartLat.text.toString().toDoubleOrNull()
        val fromLon = etStartLon.text.toString().toDoubleOrNull()
        val toLat = etEndLat.text.toString().toDoubleOrNull()
        val toLon = etEndLon.text.toString().toDoubleOrNull()

        Router.build(this, "/hlmap_driver_navigation").apply {
            fromLat?.apply { put("fromLat", this as Any) }
            fromLon?.apply { put("fromLon", this) }
            toLat?.apply { put("toLat", this) }
            toLon?.apply { put("toLon", this) }
        }.setCallback(RouteCallback()).navigate()
    }

    fun onDefault() {

    }

    /**
     * Called for every update while registered: tips shows the location, then a toast and info
     * show the count before it increments.
     */
    override fun onLocationSuccess(location: AMapLocation) {
        location.apply {
            tips.text = LocationFormatter.format(this)
        }
        Toast.makeText(this, "成功次数：$successCount", Toast.LENGTH_SHORT).show()
        info.text = "持续成功次数：$successCount"
        successCount++
    }

    /**
     * Failures only replace tips and leave successCount unchanged.
     */
    override fun onLocationFail(errorCode: Int, msg: String) {
        tips.text = msg
    }

    /**
     * Builds one line holding pool size, AB switch state, and the cache size and geohash from the
     * AB cache config.
     */
    private fun showCacheInfo() {
        val sb = StringBuilder()
        val cache = HLCacheManager.regeoCache().size()
        sb.append("当前缓存池大小：").append(cache).append("; ")
        val abSwitch = AbTestConfig.isFeatureOpen(this)
        sb.append("AB开关：").append(abSwitch).append("; ")
        val abSize = AbTestConfig.createCacheConfig(this).cacheSize
        sb.append("AB配置的size大小：").append(abSize).append("; ")
        val geohash = AbTestConfig.createCacheConfig(this).geoCode
        sb.append("GEOHASH:").append(geohash)
        info.text = sb.toString()
    }


    /**
     * Evicts the in-memory pool, wipes the preferences file that showRegeocodeCache reads, then
     * refreshes info so the size reflects the emptied pool.
     */
    private fun clearCache() {
        HLCacheManager.regeoCache().evictAll()
        if (prefs == null) {
            // Preferences are created lazily on first use and shared with showRegeocodeCache.
            prefs = application.getSharedPreferences("regeocode_sp_filename_new", Context.MODE_PRIVATE)
        }
        prefs?.apply {
            edit().clear().apply {
                commit()
                apply()
            }
        }
        tips.text = "清空成功"
        showCacheInfo()
    }

    /**
     * Shows the raw stored string, or an empty string when the key has never been written.
     */
    private fun showRegeocodeCache() {
        if (prefs == null) {
            prefs = application.getSharedPreferences("regeocode_sp_filename_new", Context.MODE_PRIVATE)
        }
        prefs?.apply {
            val s = getString("regeocode_sp_keyname_new", "")
            tips.text = s
        }
    }

    private fun locateByMode() {
        when (mode) {
            1 -> { // 单次定位
                // A one-shot request with its own callback, so its result bypasses
                // onLocationSuccess and leaves successCount alone; a null location leaves tips
                // unchanged.
                BundleManager.getInstance().requestLocation(this, object : LocationCallback {
                    override fun onLocationSuccess(location: AMapLocation?) {
                        location?.apply {
                            tips.text = LocationFormatter.format(this)
                        }
                    }

                    override fun onLocationFail(errorCode: Int, msg: String) {
                        tips.text = msg
                    }
                })
            }
            2 -> { // 缓存定位
                val mapLocation = BundleManager.getInstance().lastLocation()
                if (null != mapLocation) {
                    val format = LocationFormatter.format(mapLocation)
                    // Posted like the coroutine results, whereas the empty-cache message below is
                    // set directly.
                    okBtn.post {
                        tips.text = format
                    }
                } else { // 缓存没有数据
                    tips.text = "当前没有定位成功的缓存"
                }
            }
            else -> { // 持续定位
                registerLocationListener()
            }
        }
    }

    private fun registerLocationListener() {
        // Removing before adding means repeated taps re-register this activity instead of stacking
        // it; init then starts updates under the key onDestroy stops.
        BundleManager.getInstance().removeListener(this)
        BundleManager.getInstance().addListener(this)
        MapDebugLog.log("HL_map_debug")
        BundleManager.getInstance().init(this, "HL_map_debug")
        MapDebugLog.log("HL_map_debug")
    }

    /**
     * Each lifecycle hook opens its trace before the super call and closes it after, so the span
     * covers the framework's own work.
     */
    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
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

    /**
     * Written only by the cache-screen switch listener, which copies it into HLCacheManager.
     */
    private var toastEnabled = false

    /**
     * Router 跳转结果回调，仅打印日志
     */
    class RouteCallback : RequestListener {
        /**
         * Both outcomes only log under the activity's tag; resultCode is not logged, so an error
         * entry does not say why routing failed.
         */
        override fun onSuccess(routeRequest: RouterRequest) {
            Log.d("HLNaviTestActivity", "HLNaviTestActivity onSuccess")
        }

        override fun onError(routeRequest: RouterRequest, resultCode: Int) {
            Log.d("HLNaviTestActivity", "HLNaviTestActivity onError")
        }
    }

}
