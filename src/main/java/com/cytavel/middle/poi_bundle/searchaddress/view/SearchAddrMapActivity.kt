/*
 * Shows a map-based address picker and passes the user's actions on to a map presenter.
 * startForResult packs the options into extras. onCreate reads them into fields, then sets up the
 * status bar, map, centre marker view and click listeners, and finally hands the parsed values to
 * the presenter. The presenter is created lazily over the map, so it must not be touched before
 * mapView.onCreate. The map's lifecycle methods are forwarded, page in/out tracking uses the
 * presenter's parameters, and the view callbacks update the city text, hint, bottom button, top
 * bubble and centre animation.
 */
package com.cytavel.middle.poi_bundle.searchaddress.view

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.extension.view.util.ViewUtils
import com.cytavel.middle.poi_bundle.searchaddress.model.CityInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.middle.poi_bundle.searchaddress.presenter.SearchAddressMapPresenter
import com.cytavel.middle.poi_bundle.searchaddress.presenter.SearchAddressPresenter
import com.cytavel.middle.poi_bundle.ubt.PoiMiddleUbt
import com.cytavel.middle.poi_bundle.ubt.PoiPageOutUbtLogValues
import com.cytavel.middle.poi_bundle.ubt.PoiPageUbtLogValues
import com.cytavel.rentcar.R
import kotlinx.android.synthetic.main.poi_activity_flutter_search_addr_map.*
import java.io.Serializable

/**
 * 地址搜索界面
 */
class SearchAddrMapActivity : BaseActivity(), SearchAddressPresenter.SearchAddressView {

    /**
     * Stays null when status bar setup throws, so init and destroy are then skipped.
     */
    private var immersionBar: ImmersionBar? = null
    /**
     * String-only copy of the tracking map passed in the launch extras; null when none was sent.
     */
    private var baseUbtParams: Map<String, String>? = null
    private var startAddr: SearchHisInfo? = null
    private var curCity: CityInfo? = null
    private var searchType: Int = 0
    /**
     * Returned to the presenter through getBusinessType.
     */
    private var businessType: Int = -1
    private var ubtSituation: Int = -1

    /**
     * The first access reads mapView.map, so it has to come after mapView.onCreate. In initView
     * the only direct use, cancelSearch in the empty-city branch, runs after that call.
     */
    private val presenter : SearchAddressPresenter by lazy {
        SearchAddressMapPresenter(this@SearchAddrMapActivity, this@SearchAddrMapActivity, mapView.map)
    }
    /**
     * Inflated once and handed to targetCenterView as its top info view. onTopBobbleShow and
     * showTopMsg then toggle it and change its text.
     */
    private val mapCenterInfoView by lazy { View.inflate(this, com.cytavel.hellobikeatlas.R.layout.poi_car_top_window, null) as LinearLayout }

    companion object {
        fun startForResult(activity: Activity,
                           type: Int,
                           businessType: Int = -1,
                           startAddr: SearchHisInfo? = null,
                           curCity: CityInfo? = null,
                           ubtSituation: Int = -1,
                           baseUbtParams: Map<String, String>? = null,
                           requestCode: Int){
            val intent = Intent(activity, SearchAddrMapActivity::class.java)
            intent.putExtra("searchType", type)
            intent.putExtra("key.business.type", businessType)
            intent.putExtra("key.start.addr.route", startAddr)
            intent.putExtra("key.city.data", curCity)
            intent.putExtra("key.ubt.situation", ubtSituation)
            intent.putExtra("key.ubt.params", baseUbtParams as Serializable?)
            activity.startActivityForResult(intent,requestCode)
        }
    }

    override fun getContentView() = com.cytavel.hellobikeatlas.R.layout.poi_activity_flutter_search_addr_map

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fields are filled before initView so the city text and the empty-city check see the
        // launch values.
        intent?.let {
            searchType = it.getIntExtra("searchType",0)
            businessType = it.getIntExtra("key.business.type",0)
            startAddr = it.getSerializableExtra("key.start.addr.route") as SearchHisInfo?
            curCity = it.getSerializableExtra("key.city.data") as CityInfo?
            ubtSituation = it.getIntExtra("key.ubt.situation", 0)
            val ubtParams = it.getSerializableExtra("key.ubt.params")
            // Anything other than a Map leaves baseUbtParams null. Keys and values are turned into
            // strings through templates, so {id=3} becomes ("id","3") and a null value becomes the
            // text "null".
            if(ubtParams is Map<*, *>) {
                baseUbtParams = ubtParams.map { item -> Pair("${item.key}", "${item.value}")
                }.toMap()
            }
        }
        initView(savedInstanceState)
        initPresenter()
    }

    private fun initPresenter() {
        // Receives the parsed launch values, including a null city or null tracking map when those
        // extras were missing.
        presenter.search(searchType, startAddr, curCity, baseUbtParams)
        presenter.destroy()
        setPresenter(presenter)
    }

    private fun initView(savedInstanceState: Bundle?) {
        //初始化沉浸式
        initNavigation(R.color.color_W)
        //初始化地图
        mapView.onCreate(savedInstanceState)
        //初始化定位View
        targetCenterView.initTopInfoView(mapCenterInfoView)
        //设置城市名和点击监听
        mCityTv.text = curCity?.cityName ?: ""
        // Each click calls one presenter method directly; the activity keeps no search state of
        // its own.
        confirmTv.setOnClickListener{
            presenter.loadHistory()
        }

        mHintTv.setOnClickListener {
            presenter.clearHistory()
        }

        mCityTv.setOnClickListener {
            presenter.locate()
        }

        searchCancelTv.setOnClickListener {
            presenter.startSearch()
        }

        curPosIv.setOnClickListener {
            presenter.cancelSearch()
        }
        val name = curCity?.cityName ?: ""
        val code = curCity?.cityCode ?: ""
        // Example: curCity null gives name "" and code "", so the loading text replaces the empty
        // city label. A city with only a code keeps the empty label set above.
        if (code.isEmpty() && name.isEmpty()) {
            mCityTv.text = getString(R.string.poi_map_location_loading)
            presenter.cancelSearch()
        }
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
        // Page-in event; onPause sends the matching page-out event with the same two presenter
        // parameter sets.
        PoiMiddleUbt.trackPageHash(PoiPageUbtLogValues.PAGE_HITCH_ADDRESS_MAP_SEARCH, presenter.getExposeParams(), presenter.getUbtParams())
    }

    override fun onPause() {
        super.onPause()
        mapView?.onPause()
        PoiMiddleUbt.trackPageOutHash(PoiPageOutUbtLogValues.PAGE_OUT_HITCH_ADDRESS_MAP_SEARCH, presenter.getExposeParams(), presenter.getUbtParams())
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView?.onLowMemory()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView?.onDestroy()
        immersionBar?.destroy()
    }

    private fun initNavigation(resId: Int) {
        try {
            immersionBar = when {
                // From Android M the status bar also gets dark icons; older versions only get the
                // colour. Both branches apply fitsSystemWindows(true).
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
                    ImmersionBar.with(this).statusBarColor(resId).statusBarDarkFont(true)
                }
                else -> ImmersionBar.with(this).statusBarColor(resId)
            }.fitsSystemWindows(true)
        } catch (e: Exception) {
            // Any failure is logged and the field reset, so the screen still opens without the
            // styled status bar.
            e.printStackTrace()
            immersionBar = null
        }
        immersionBar?.init()
    }

    private fun initStatueBar() {
        val result: Int
        // A missing status_bar_height resource yields 0, which leaves the search bar's top padding
        // unchanged; otherwise the bar height is added to the existing padding.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId)
        } else {
            result = 0
        }
        search_bar.setPadding(search_bar.paddingLeft, search_bar.paddingTop + result, search_bar.paddingRight, search_bar.paddingBottom)
    }

    override fun startRefreshAnim() {
        targetCenterView.startAnim()
    }

    fun startRefreshAnimFormTime(time : Long) {
        targetCenterView.startAnimForTime(time)
    }

    override fun stopRefreshAnim() {
        targetCenterView.closeAnim()
    }

    override fun onInitText(hint: String, bottomText: String) {
        mHintTv.hint = hint
        confirmTv.text = bottomText
    }

    override fun onLocationFail() {
        mCityTv.text = getString(R.string.poi_map_location_fail)
    }

    override fun onTopBobbleShow(show: Boolean) {
        ViewUtils.setVisible(mapCenterInfoView, show)
    }

    override fun getBusinessType(): Int {
        return businessType
    }

    override fun showTopMsg(topMsg: String) {
        // requestLayout makes the bubble resize to fit the new text.
        mapCenterInfoView.findViewById<TextView>(R.id.top_tips_content).text = topMsg
        mapCenterInfoView.requestLayout()
    }

    override fun showAddrMsg(cityName: String, shortAddr: String, longAddr: String) {
        // The short address is set as text, so it replaces the hint that onInitText put on the
        // same view.
        mHintTv.text = shortAddr
        mCityTv.text = cityName
    }

    override fun onBackPressed() {
        presenter.startSearch()
    }
}
