/*
 * Shows a map for picking an address, with a PoiSearchPresenter driving the search bar, city
 * label, hint text and confirm button. A caller hands over a PoiModuleConfig through the
 * companion's static map: openMapActivity or startForResult stores it under a random UUID key
 * placed in the intent, and onCreate pulls that entry and removes it. onCreate must run initView
 * before initPresenter, because initView picks which map is shown and sets mapPoiService, which
 * the lazy presenter reads on first use. The presenter then calls back through the PoiSearchView
 * methods to update text, buttons, the top bubble and the center animation, while lifecycle calls
 * are passed on to mapView.
 */
package com.cytavel.middle.poi_bundle.search.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.ext.view.util.ViewUtils
import com.cytavel.mapservice.MapServiceManager
import com.cytavel.mapservice.services.IMapPOIService
import com.cytavel.middle.poi_bundle.search.model.PoiModuleConfig
import com.cytavel.middle.poi_bundle.search.presenter.PoiSearchPresenter
import com.cytavel.middle.poi_bundle.search.presenter.SearchAddressPresenter
import com.cytavel.middle.poi_bundle.ubt.PoiMiddleUbt
import com.cytavel.middle.poi_bundle.ubt.PoiPageOutUbtLogValues
import com.cytavel.middle.poi_bundle.ubt.PoiPageUbtLogValues
import com.cytavel.publicbundle.log.LogUtils
import com.cytavel.rentcar.R
import kotlinx.android.synthetic.main.poi_activity_flutter_search_addr_map.*
import java.util.HashMap
import java.util.UUID

/**
 * 搜索地址地图选点页面
 */
class SearchAddrMapActivity : BaseActivity(), PoiSearchPresenter.PoiSearchView {
    private var poiModuleConfig: PoiModuleConfig? = null
    private var isCarpool = false
    private var isFromCommonLike = false
    /**
     * Built on first access with the current mapView.map and mapPoiService. In the shown flow that
     * access comes after initView has set mapPoiService, so in carpool mode the presenter gets
     * null.
     */
    private val presenter: PoiSearchPresenter by lazy {
        SearchAddressPresenter(this, this, mapView.map, mapPoiService)
    }

    /**
     * Inflated once on first use and handed to targetCenterView as its top view; showTopMsg and
     * onTopBobbleShow edit and toggle this same instance.
     */
    private val mapCenterInfoView: LinearLayout
            by lazy { View.inflate(this, R.layout.poi_car_top_window, null) as LinearLayout }
    private var immersionBar: ImmersionBar? = null
    private var mapPoiService: IMapPOIService? = null

    // 埋点信息
    private var ubtSituation = -1

    /**
     * On API 23 and later, dark status bar icons are also requested. Any exception while building
     * leaves immersionBar null, so init and destroy are skipped.
     */
    private fun initNavigation(color: Int) {
        immersionBar = try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ImmersionBar
                        .with(this)
                        .statusBarColor(color)
                        .statusBarDarkFont(true)
            } else {
                ImmersionBar
                        .with(this)
                        .statusBarColor(color)
            }.fitsSystemWindows(true)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        immersionBar?.init()
    }

    /**
     * Hands the config to the presenter before asking it for a location, then registers the
     * presenter with the base activity.
     */
    private fun initPresenter() {
        presenter.bindConfig(poiModuleConfig)
        presenter.requestLocation()
        setPresenter(presenter)
    }

    private fun initStatueBar() {
        val resourceId = this.resources.getIdentifier("status_bar_height", "dimen", "android")
        var height = 0
        if (resourceId > 0) {
            height = this.resources.getDimensionPixelSize(resourceId)
        }
        //顶部栏的上内边距加上状态栏的高
        search_bar.setPadding(search_bar.paddingLeft, search_bar.paddingTop + height, search_bar.paddingRight, search_bar.paddingBottom)
    }

    private fun initView(savedInstanceState: Bundle?) {
        //为了状态栏显示处理
        initNavigation(R.color.color_W)
        // The map view must get onCreate with the saved state before it is used; the onResume,
        // onPause, onLowMemory and onDestroy overrides below pass on the rest of the lifecycle.
        mapView.onCreate(savedInstanceState)
        targetCenterView.initTopInfoView(mapCenterInfoView)

        // Carpool mode shows mapView with the center pin view. Otherwise hlMapView hosts the
        // service's map fragment and the pin view is hidden.
        if (isCarpool) {
            ViewUtils.hide(hlMapView)
            ViewUtils.show(mapView)
            ViewUtils.show(targetCenterView)
            mapPoiService = null
        } else {
            ViewUtils.hide(mapView)
            ViewUtils.show(hlMapView)
            ViewUtils.hide(targetCenterView)
            mapPoiService = MapServiceManager.getMapBusinessService()?.mapPoiService
            mapPoiService?.let {
                try {
                    // The fragment is attached at once, without throwing if state was already
                    // saved; other failures are only logged and leave hlMapView empty.
                    supportFragmentManager.beginTransaction().replace(R.id.hlMapView, it.getFragment()).commitNowAllowingStateLoss()
                } catch (e: Exception) {
                    LogUtils.logError("MapPoiServiceFragment------>${e.message}")
                }
            }
        }
        var cityName = poiModuleConfig?.poiInitConfig?.poiCityInfo?.cityName ?: ""
        // Names longer than five characters are cut, e.g. a 9 character name becomes its first 5
        // characters plus "...", 8 characters in all, while a 5 character name stays as is.
        // showAddrMsg applies the same rule.
        if (cityName.length > 5) {
            cityName = cityName.substring(0, 5) + "..."
        }
        mCityTv.text = cityName

        confirmTv.setOnClickListener { presenter.onCancelClick() }
        mHintTv.setOnClickListener { presenter.refreshAddress() }
        mCityTv.setOnClickListener { presenter.onCityClick() }
        this.searchCancelTv.setOnClickListener { presenter.onConfirmClick() }
        this.curPosIv.setOnClickListener {
            if (isCarpool) presenter.clearSearchInput() else presenter.onPageDestroy()
        }

        val cityName1: String = poiModuleConfig?.poiInitConfig?.poiCityInfo?.cityName ?: ""
        val cityCode: String = poiModuleConfig?.poiInitConfig?.poiCityInfo?.cityCode ?: ""


        // With neither a city code nor a city name in the config, the label shows the loading text
        // until the presenter reports a city through showAddrMsg or a failure through
        // onLocationFail.
        if (cityCode.isEmpty() && cityName1.isEmpty()) {
            mCityTv.text = getString(R.string.poi_map_location_loading)
            presenter.clearSearchInput()
        }

    }

    override fun getContentView(): Int {
        return R.layout.poi_activity_flutter_search_addr_map
    }

    override fun getBusinessType(): Int {
        return 0
    }

    override fun hideRestButton() {
        curPosIv?.visibility = View.GONE
    }

    override fun modifyButtonBackground(resId: Int) {
        confirmTv?.setBackgroundResource(resId)
    }

    override fun onBackPressed() {
        presenter.onConfirmClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key points into the companion's configMap, and pulling removes the entry, so if the
        // activity is created again from the same intent the config comes back null.
        val key = intent?.getStringExtra("searchConfigKey") ?: ""
        poiModuleConfig = pullPoiConfig(key)
        // Only an isCarPool value of 1 selects carpool mode; a missing config also means
        // non-carpool.
        isCarpool = poiModuleConfig?.poiInitConfig?.isCarPool == 1
        initView(savedInstanceState)
        initPresenter()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView?.onDestroy()
        immersionBar?.destroy()
    }

    override fun onHLInitText(hint: String) {
        mHintTv.hint = hint
        mHintTv.text = ""
    }

    fun onHLObtionLocation(state: String) {
        // State "0" makes the confirm button blue and clickable; any other string, including an
        // empty one, greys it out and blocks clicks.
        if ("0" == state) {
            confirmTv.setBackgroundColor(Color.parseColor("#0B82F1"))
            confirmTv.isClickable = true
        } else {
            confirmTv.setBackgroundColor(Color.parseColor("#bcc4cc"))
            confirmTv.isClickable = false
        }
    }

    override fun onInitText(hint: String, bottomText: String) {
        mHintTv.hint = hint
        confirmTv.text = bottomText
    }

    override fun onLocationFail() {
        // 定位失败
        mCityTv.text = getString(R.string.poi_map_location_fail)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView?.onLowMemory()
    }

    override fun onPause() {
        super.onPause()
        mapView?.onPause()
        // This page-out event pairs with the page-in event in onResume, and both carry the
        // presenter's map and search parameters.
        PoiMiddleUbt.trackPageOutHash(PoiPageOutUbtLogValues.PAGE_OUT_HITCH_ADDRESS_MAP_SEARCH, presenter.getMapUbtParams(), presenter.getSearchUbtParams())
    }

    override fun onPositionInPolygon(inRolygon: Boolean) {
        // Confirm stays enabled only while the presenter reports the position inside the polygon.
        confirmTv?.isEnabled = inRolygon
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
        PoiMiddleUbt.trackPageHash(PoiPageUbtLogValues.PAGE_HITCH_ADDRESS_MAP_SEARCH, presenter.getMapUbtParams(), presenter.getSearchUbtParams())
    }

    override fun onTopBobbleShow(show: Boolean) {
        ViewUtils.setVisible(mapCenterInfoView, show)
    }

    override fun showAddrMsg(cityName: String, shortAddr: String, longAddr: String) {
        mHintTv.text = shortAddr
        var cityName1: String = cityName
        if (cityName1.length > 5) {
            cityName1 = cityName1.substring(0, 5) + "..."
        }
        mCityTv.text = cityName1
    }

    override fun showAreaTips() {
        // getIdentifier returns 0 when the drawable is not in this package, and the image is then
        // left unchanged.
        val resId = resources.getIdentifier("carpool_ic_home_open_area_tag", "drawable", packageName)
        if (resId != 0) areaTipsImage?.setImageResource(resId)
    }

    override fun showTopMsg(topMsg: String) {
        mapCenterInfoView.findViewById<TextView>(R.id.top_tips_content).text = topMsg
        // Layout is requested because a new text length can change the bubble's size.
        mapCenterInfoView.requestLayout()
    }

    override fun startRefreshAnim() {
        targetCenterView.startAnim()
    }

    fun startRefreshAnimFormTime(time: Long) {
        targetCenterView.startAnimForTime(time)

    }

    override fun stopRefreshAnim() {
        targetCenterView.closeAnim()
    }

    companion object {
        /**
         * Shared by all instances for the life of the process; each entry lives from a start call
         * until onCreate pulls it.
         */
        private var configMap = HashMap<String, PoiModuleConfig>()
        private fun pushPoiConfig(poiModuleConfig: PoiModuleConfig): String {
            // A fresh random UUID on each call keeps two pending starts from overwriting each
            // other's config.
            val key = UUID.randomUUID().toString()
            configMap[key] = poiModuleConfig
            return key
        }

        /**
         * Returns and removes the entry, so each key yields its config once; an unknown or empty
         * key gives null.
         */
        fun pullPoiConfig(configKey: String): PoiModuleConfig? {
            return configMap.remove(configKey)
        }

        fun openMapActivity(context: Context, poiModuleConfig: PoiModuleConfig, requestCode: Int) {
            val intent = Intent(context, SearchAddrMapActivity::class.java)
            val key = pushPoiConfig(poiModuleConfig)
            intent.putExtra("searchConfigKey", key)
            // Only an Activity context can start for a result, so with any other context nothing
            // is started.
            if (context is Activity) {
                context.startActivityForResult(intent, requestCode)
            }
        }

        fun startForResult(activity: Activity, poiModuleConfig: PoiModuleConfig, requestCode: Int) {
            val intent = Intent(activity, SearchAddrMapActivity::class.java)
            intent.putExtra("searchConfigKey", pushPoiConfig(poiModuleConfig))
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
