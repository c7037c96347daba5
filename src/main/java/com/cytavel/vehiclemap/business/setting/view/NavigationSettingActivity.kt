/*
 * Shows and edits navigation preferences for a business line chosen by the caller. The launch
 * helpers put the extras into an Intent, and init reads them back with defaults. It then loads the
 * stored setting JSON, or defaults if there is none, fills the switch and multi-select views, and
 * wires listeners. Each change rewrites the whole setting object to the store and reports it.
 * Editing is enabled only while naviType is 1, and the selection dialog can change naviType while
 * the screen is open.
 */
package com.cytavel.vehiclemap.business.setting.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.GsonUtils
import com.efs.sdk.launch.LaunchManager
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.recommend.ext.setViewVisibleState
import com.cytavel.rentcar.R
import com.cytavel.vehiclemap.business.setting.helper.NaviTypeMapper
import com.cytavel.vehiclemap.business.setting.model.NaviSetting
import com.cytavel.vehiclemap.component.navi.NaviCategory
import com.cytavel.vehiclemap.component.navi.NaviManager
import com.cytavel.vehiclemap.component.navi.mode.NaviRequest
import com.cytavel.vehiclemap.util.NaviSettingReporter
import com.cytavel.vehiclemap.util.NaviSettingStore
import com.umeng.pagesdk.PageManger
import kotlinx.android.synthetic.main.map_navi_activity_navigation_setting.*

class NavigationSettingActivity : BaseBackActivity() {


    // Starts at 24, which is also the default that init passes to getIntExtra, so a missing extra
    // and an unset field give the same value.
    private var businessType: Int = 24
    // These keys must match the literal strings that the companion launch methods write, because
    // those methods do not use these constants.
    private val BUSINESS_TYPE = "businessType"
    private val FROM_TYPE = "fromType"
    private val BUSINESS_SCE = "businessSce"
    private val DRIVER_ORDER_ID = "driverOrderId"
    private val ORDER_ID = "orderId"
    // After init, fromType and businessSce are 0 rather than null when their extras are missing,
    // since getIntExtra returns the default. The two ids stay null when absent.
    private var fromType: Int? = null
    private var businessSce: Int? = null
    private var driverOrderId: String? = null
    private var orderId: String? = null

    // Assigned in init before initListener runs, so the listeners and initSelectData can read it
    // without hitting an uninitialized lateinit.
    private lateinit var settings: NaviSetting

    // Null when the mapper gives no type. Null compares as not equal to 1, so the settings stay
    // disabled.
    private var naviType: Int? = null

    companion object {
        /**
         * With this overload no scene or order ids are sent, so init reads businessSce as 0 and
         * both ids as null, and reports carry those values.
         */
        fun launch(
            context: Context,
            fromType: Int,
            businessType: Int
        ) {
            val intent = Intent(context, NavigationSettingActivity::class.java)
            intent.putExtra("businessType", businessType)
            intent.putExtra("fromType", fromType)
            context.startActivity(intent)
        }

        fun launch(
            context: Context,
            fromType: Int,
            businessSce: Int,
            driverOrderId: String,
            orderId: String,
            businessType: Int
        ) {
            val intent = Intent(context, NavigationSettingActivity::class.java)
            intent.putExtra("businessType", businessType)
            intent.putExtra("fromType", fromType)
            intent.putExtra("businessSce", businessSce)
            intent.putExtra("driverOrderId", driverOrderId)
            intent.putExtra("orderId", orderId)
            context.startActivity(intent)
        }

        /**
         * The caller's onActivityResult gets RESULT_OK with an empty Intent, as set in
         * onBackPressed, so the result carries no data.
         */
        fun launchForResult(
            context: Activity,
            fromType: Int,
            requestCode: Int,
            businessType: Int
        ) {
            val intent = Intent(context, NavigationSettingActivity::class.java)
            intent.putExtra("businessType", businessType)
            intent.putExtra("fromType", fromType)
            context.startActivityForResult(intent, requestCode)
        }

        fun launchForResult(
            context: Activity,
            fromType: Int,
            businessSce: Int,
            driverOrderId: String,
            orderId: String,
            businessType: Int,
            requestCode: Int
        ) {
            val intent = Intent(context, NavigationSettingActivity::class.java)
            intent.putExtra("businessType", businessType)
            intent.putExtra("fromType", fromType)
            intent.putExtra("businessSce", businessSce)
            intent.putExtra("driverOrderId", driverOrderId)
            intent.putExtra("orderId", orderId)
            context.startActivityForResult(intent, requestCode)
        }
    }

    override fun getContentView(): Int {
        return R.layout.map_navi_activity_navigation_setting
    }

    // The order matters: extras first, because businessType feeds getNaviCategory; then settings;
    // then listeners and initial values, which both read settings.
    override fun init() {
        super.init()
        intent?.let {
            businessType = it.getIntExtra(BUSINESS_TYPE, 24)
            fromType = it.getIntExtra(FROM_TYPE, 0)
            businessSce = it.getIntExtra(BUSINESS_SCE, 0)
            driverOrderId = it.getStringExtra(DRIVER_ORDER_ID)
            orderId = it.getStringExtra(ORDER_ID)
        }
        // fromType 为 1 时隐藏导航选择入口
        navigationSelectView.setViewVisibleState(fromType == null || (fromType != 1))
        val navigationSettingStr = NaviSettingStore.getSetting(this)
        // An empty stored string means nothing was saved yet, so a default NaviSetting is used.
        settings = if (navigationSettingStr.isEmpty()) {
            NaviSetting()
        } else {
            GsonUtils.fromJson(navigationSettingStr, NaviSetting::class.java)
        }
        naviType = NaviTypeMapper.toNaviType(NaviManager.getNaviCategory(this, businessType))
        // The fallback title is shown when no category is returned for this business type.
        tvNavigationTitle.text = NaviManager.getNaviCategory(this, businessType)?.title ?: "示例内置"
        initListener()
        initSelectData()
    }

    private fun initListener() {
        navigationSelectView.setOnClickListener {
            showNavigationDialog()
        }
        // Each toggle copies all four switch values into the shared settings object and saves the
        // whole object. It is written with fastjson and read back with Gson in init, so its field
        // names must serialize the same way in both.
        navigationSettingSwitchLayout.setOnNavigationSettingListener { showTraffic, autoZoomMap, turnOnNavi, showVectorline ->
            settings.apply {
                this.showTraffic = showTraffic
                this.autoZoomMap = autoZoomMap
                this.turnOnNavi = turnOnNavi
                this.showVectorline  = showVectorline
            }
            NaviSettingStore.saveSetting(this, JSONObject.toJSONString(settings))
            // Reports use the current naviType, which may differ from the start value if the
            // dialog was used.
            NaviSettingReporter.report(naviType, settings, businessType, businessSce, driverOrderId, orderId)
        }
        // The third value is stored as mapViewModeType and shown by setDayNightMode in
        // initSelectData.
        navigationMultipleSelectView.setOnNavigationMultipleChangeListener { broadMode, trackingMode, nighType ->
            settings.apply {
                this.broadcastMode = broadMode
                this.trackingMode  = trackingMode
                this.mapViewModeType  = nighType
            }
            NaviSettingStore.saveSetting(this, JSONObject.toJSONString(settings))
            NaviSettingReporter.report(naviType, settings, businessType, businessSce, driverOrderId, orderId)
        }
    }


    // Pushes the stored values into the views, then applies the same enable and tip rule that the
    // dialog callback repeats. Keep both places in step.
    private fun initSelectData() {
        navigationSettingSwitchLayout.setRoadCondition(settings.showTraffic)
        navigationSettingSwitchLayout.setScaleSmartScaling(settings.autoZoomMap)
        navigationSettingSwitchLayout.setDefaultOpenNavi(settings.turnOnNavi)
        navigationSettingSwitchLayout.setShowFinishLine(settings.showVectorline)
        navigationMultipleSelectView.setBroadCaseMode(settings.broadcastMode)
        navigationMultipleSelectView.setDayNightMode(settings.mapViewModeType)
        navigationMultipleSelectView.setTrackingMode(settings.trackingMode)
        // 只有 naviType 为 1 时设置项可编辑并显示提示
        navigationSettingSwitchLayout.setDisable(naviType != 1)
        navigationMultipleSelectView.setDisable(naviType != 1)
        tvNaviTips.setViewVisibleState(naviType == 1)
    }

    // The chosen category only updates naviType and the views here. Nothing in this class stores
    // the choice.
    private fun showNavigationDialog() {
        NaviManager.showNaviSelectDialog(
            this as FragmentActivity,
            NaviRequest(businessLine = businessType),
            object : NaviManager.NaviSelectCallback {
                override fun onSelectNaviCallback(naviInfo: NaviCategory, naviRequest: NaviRequest?): Boolean {
                    // Example: choosing a category that maps to 1 enables both setting views and
                    // shows the tip. Any other value disables them and hides the tip.
                    naviType = NaviTypeMapper.toNaviType(naviInfo)
                    tvNavigationTitle.text = naviInfo.title
                    navigationSettingSwitchLayout.setDisable(naviType != 1)
                    navigationMultipleSelectView.setDisable(naviType != 1)
                    tvNaviTips.setViewVisibleState(naviType == 1)
                    return true
                }
            }
            ,
            null
        )


    }

    // Does not call super. It always sets RESULT_OK with an empty Intent, then finishes.
    override fun onBackPressed() {
        setResult( RESULT_OK,Intent())
        NavigationSettingActivity@this.finish()
    }

    // The page traces bracket super.onCreate, so the time spent in the base class falls between
    // begin and end.
    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    // The toolbar back action goes through the same path as the system back key, so both return
    // the same result.
    override fun onLeftActionClick() {
        onBackPressed()
    }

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
        // Unlike the other LaunchManager calls in this class, this one passes false and runs after
        // super.onResume.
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
