/*
 * Runs turn-by-turn walking or riding navigation between the start and end points passed in the
 * intent, shown in an AMap navigation view. onCreate reads the points and mode and styles the
 * view; when navigation init succeeds and location permission is granted, a walk or ride route is
 * requested. On success, guidance starts (GPS or emulator) and the route's coordinates are cached
 * in routePoints. On arrival or when emulation ends, showEndNaviView switches to a summary
 * overview that draws those cached points with start and end markers. Navigation events go to
 * NaviSessionHolder.currentCallback(), which is attached in onCreate and detached in onDestroy.
 */
package com.cytavel.map.navigator.ride

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.navi.AMapNaviView
import com.amap.api.navi.AMapNaviViewOptions
import com.amap.api.navi.enums.NaviType
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.NaviInfo
import com.amap.api.navi.model.NaviLatLng
import com.amap.api.navi.model.RouteOverlayOptions
import com.efs.sdk.launch.LaunchManager
import com.cytavel.map.navigator.config.NaviSettings
import com.cytavel.map.navigator.model.HelloNaviPoi
import com.cytavel.map.navigator.model.RoadAction
import com.cytavel.map.navigator.core.TrackerHolder
import com.cytavel.map.navigator.utils.DensityUtils
import com.cytavel.map.navigator.utils.NaviTextFormatter
import com.cytavel.extension.ui.view.gone
import com.cytavel.extension.ui.view.hide
import com.cytavel.extension.ui.view.setVisible
import com.cytavel.extension.ui.view.show
import com.cytavel.rentcar.R
import com.umeng.pagesdk.PageManger
import com.yanzhenjie.permission.AndPermission
import kotlinx.android.synthetic.main.activity_basic_navi.*

class RideRouteCalculateActivity : BaseActivity() {

    // Filled from the "start" extra only when it is a HelloNaviPoi; otherwise it stays null, no
    // route is requested and showEndNaviView returns early.
    private var startPoi: HelloNaviPoi? = null

    // Filled from the "end" extra under the same rule as startPoi; a null here also blocks route
    // calculation and the arrival summary.
    private var endPoi: HelloNaviPoi? = null

    // Becomes true only after showEndNaviView passes its null checks; onRestart reads it to
    // re-show the full route overview.
    private var arrived = false

    //导航类型
    private var walkMode = false

    private var routePolyline: Polyline? = null

    private var autoFinish: Boolean = false

    // Shown in tvEndNotice only when non-empty; an empty value keeps the layout's own text.
    private var endNotice: String = ""

    // Mirrors the lock state reported by onLockMap; it starts true, so the menu first offers the
    // full-route view, and it decides what a tap on tvMapOptionMenu does.
    private var lockMap = true

    // Page name and source are passed with every tracker event sent from this screen.
    private val pageName = "navigation.page"

    private val pageSource = "platform"

    // Route coordinates copied from the navi path after a successful calculation; they are cleared
    // before each refill so a new route replaces the old one. drawRoutePolyline reads them.
    private val routePoints = ArrayList<NaviLatLng>()

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_basic_navi)
        arrived = false
        // Registers this screen with the session holder; onDestroy undoes it with detach.
        NaviSessionHolder.attach(this)

        setImmersiveStatusBar()

        val startPoi = intent.getSerializableExtra("start")
        if (startPoi is HelloNaviPoi) {
            this.startPoi = startPoi
        }
        val endPoi = intent.getSerializableExtra("end")
        if (endPoi is HelloNaviPoi) {
            this.endPoi = endPoi
        }

        // The mode and notice extras use keys supplied by NaviSessionHolder, while the point
        // extras use the literal keys "start" and "end".
        walkMode = intent.getBooleanExtra(NaviSessionHolder.walkModeKey(), false)
        endNotice = intent.getStringExtra(NaviSessionHolder.endNoticeKey()) ?: ""
        autoFinish = intent.getBooleanExtra("auto_finish", false)

        if (endNotice.isNotEmpty()) {
            tvEndNotice.text = endNotice
        }
        if (walkMode) {
            ivMode.setImageResource(R.drawable.navi_walk_mode)
            brandIv.setImageResource(R.drawable.navi_walk_brand_bg)
        } else {
            ivMode.setImageResource(R.drawable.navi_ride_mode)
            brandIv.setImageResource(R.drawable.navi_ride_brand_bg)
        }


        // Opens a timed tracker event whose mode label must match the onEventEnd call in
        // onDestroy.
        TrackerHolder.getInstance().getEventTracker()?.onEventStart(
            pageName, pageSource,
            "navigation_type", if (walkMode) "步行导航" else "骑行导航"
        )
        naviView = findViewById(R.id.navi_view) as AMapNaviView
        // The map view needs the saved state and its own onCreate before any options are applied
        // to it.
        naviView.onCreate(savedInstanceState)
        naviView.setAMapNaviViewListener(this)
        checkMediaVolume()
        // AMap gives no options where its map core could not start: the screen's own then
        val viewOptions = naviView.viewOptions ?: AMapNaviViewOptions()
        val options = RouteOverlayOptions()
        val naviNormalRouteBitmap =
            BitmapFactory.decodeResource(resources, R.drawable.navi_icon_normal_route)
        options.normalRoute = naviNormalRouteBitmap

        // 24 dp matches the polyline width in drawRoutePolyline, so the summary line looks like
        // the navigation line.
        options.lineWidth = DensityUtils.dpToPx(this, 24f).toFloat()


        // These 20/228/20/130 dp insets are used while navigating; showEndNaviView replaces them
        // with 20/80/20/160 for the summary layout.
        options.setRect(
            Rect(
                DensityUtils.dpToPx(this, 20f),
                DensityUtils.dpToPx(this, 228f),
                DensityUtils.dpToPx(this, 20f),
                DensityUtils.dpToPx(this, 130f)
            )
        )
        viewOptions.routeOverlayOptions = options
        viewOptions.tilt = 30
        // A 1x1 ARGB_8888 bitmap starts fully transparent, so the start point draws as nothing
        // during guidance.
        viewOptions.setStartPointBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        viewOptions.setEndPointBitmap(
            BitmapFactory.decodeResource(resources, R.drawable.navi_icon_end))
        viewOptions.carBitmap = BitmapFactory.decodeResource(resources, R.drawable.navi_icon_arrow)
        // Places the car icon at half the view's width and 70% of its height.
        viewOptions.setPointToCenter(0.5, 0.7)
        viewOptions.fourCornersBitmap = BitmapFactory.decodeResource(
            resources, R.drawable
                .icon_navi_four_corners
        )


        // Hides the SDK's own layout so the activity's panels are the only guidance UI.
        viewOptions.isLayoutVisible = false
        viewOptions.isAutoLockCar = true
        // With auto lock on, the map snaps back to the car 10 * 1000 = 10000 ms after the user
        // moves it.
        viewOptions.setLockMapDelayed(10 * 1000L)
        naviView.viewOptions = viewOptions
        naviView.setLazyNextTurnTipView(this.nextTurnTipView)
        naviView.setLazyZoomButtonView(this.myZoomButtonView)

        // Syncs the brand image and menu text with the initial lockMap value before any onLockMap
        // callback arrives.
        updateLockModeViews(lockMap)


        tvMapOptionMenu.setOnClickListener { onMapOptionMenuClick(it) }
        tvExit.setOnClickListener { onExitClick(it) }
        tvConfirmExit.setOnClickListener { onConfirmExitClick(it) }
        tvExitNotNow.setOnClickListener { onExitNotNowClick(it) }


        findViewById<ImageView>(R.id.ivNaviModeSwitch).setOnClickListener {
            onNaviModeSwitchClick(it)
        }

        ivLeftBack.setOnClickListener { onBackClick(it) }

        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun initView() {
    }

    private fun onNaviModeSwitchClick(view: View) {
        toggleNaviMode()
    }

    // Each tap flips naviMode between 1 and 0 and sets the icon paired with the new mode.
    private fun toggleNaviMode() {
        if (naviView.naviMode == 1) {
            naviView.naviMode = 0
            findViewById<ImageView>(R.id.ivNaviModeSwitch)
                .setImageResource(R.drawable.navi_icon_change_to_card_up_mode)
        } else {
            naviView.naviMode = 1
            findViewById<ImageView>(R.id.ivNaviModeSwitch)
                .setImageResource(R.drawable.navi_icon_change_to_north_mode)
        }
    }

    // Locked shows the whole route; unlocked returns to the car. onLockMap then updates lockMap
    // and the menu text.
    private fun onMapOptionMenuClick(view: View) {
        if (lockMap) {
            TrackerHolder.getInstance().getEventTracker()?.onEvent("view.full.route", pageSource, pageName)
            showFullRouteOverview()
        } else {
            TrackerHolder.getInstance().getEventTracker()?.onEvent("return.to.current.position", pageSource, pageName)
            naviView.recoverLockMode()
        }
    }


    private fun onExitClick(view: View) {
        TrackerHolder.getInstance().getEventTracker()?.onEvent("exit.navigation", pageSource, pageName)
        showConfirmExitLayout()
    }

    private fun showFullRouteOverview() {
        naviView.displayOverview()
    }

    // Navigation is stopped before finish; the finish override then sends onFinish to the
    // callback.
    private fun onConfirmExitClick(view: View) {
        TrackerHolder.getInstance().getEventTracker()?.onEvent("confirm.exit.navigation", pageSource, pageName)
        aMapNavi.stopNavi()
        finish()
    }

    // Hides the confirm panel and restores the map options panel.
    private fun onExitNotNowClick(view: View) {
        TrackerHolder.getInstance().getEventTracker()?.onEvent("APP_导航页面_暂不退出按钮", pageSource, pageName)
        showMapOptionContainer()
    }

    // Closes at once with no confirm step, unlike the system back key while navigating.
    private fun onBackClick(view: View) {
        finish()
    }

    // On M and later the light status bar flag gives dark icons over the transparent bar; before
    // Lollipop only the translucent status flag is set.
    private fun setImmersiveStatusBar() {
        //设置沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val systemUiVisibility = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
            } else {
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            }

            window.decorView.systemUiVisibility = systemUiVisibility

            window.statusBarColor = 0
        } else {
            val attributes = window.attributes
            attributes.flags = attributes.flags or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        }
    }

    // Switches from guidance to the arrival summary: the guidance panels are hidden, the end name
    // is shown and the map fits the whole route.
    private fun showEndNaviView() {
        if (startPoi == null || endPoi == null) {
            return
        }
        arrived = true
        flEndNaviContainer.show()
        brandIv.hide()
        rlNavingContainer.gone()
        tvEndName.text = endPoi!!.poiName

        // Turning off auto lock and swapping the car and corner bitmaps for transparent 1x1
        // bitmaps keeps the overview from snapping back to the car.
        val viewOptions = naviView.viewOptions
        viewOptions.isAutoLockCar = false
        val temp = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        viewOptions.carBitmap = temp
        viewOptions.fourCornersBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        viewOptions.isNaviArrowVisible = false
        val routeOverlayOptions = viewOptions.routeOverlayOptions
        // Summary insets of 20/80/20/160 dp fit the route between the summary panels.
        routeOverlayOptions.setRect(
            Rect(
                DensityUtils.dpToPx(this, 20f),
                DensityUtils.dpToPx(this, 80f),
                DensityUtils.dpToPx(this, 20f),
                DensityUtils.dpToPx(this, 160f)
            )
        )
        viewOptions.routeOverlayOptions = routeOverlayOptions
        // The options are assigned back so the changed values reach the view.
        naviView.viewOptions = viewOptions
        naviView.displayOverview()

        //绘制路线
        drawRoutePolyline()

        //绘制起始点
        val startOption = MarkerOptions()
        // Anchor (0.5, 1.0) puts the icon's bottom centre on the coordinate.
        startOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.navi_icon_start))
        startOption.anchor(0.5f, 1.0f)
        startOption.position(LatLng(startPoi!!.lat, startPoi!!.lon))
        startOption.isFlat = false
        val endOption = MarkerOptions()
        endOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.navi_icon_end))
        endOption.anchor(0.5f, 1.0f)
        endOption.position(LatLng(endPoi!!.lat, endPoi!!.lon))
        endOption.isFlat = false
        naviView.map.addMarker(startOption)
        naviView.map.addMarker(endOption)
        TrackerHolder.getInstance().getEventTracker()
            ?.onEvent("platform.navigation.finish", pageSource, pageName)
    }

    // Same stop-then-finish order as the confirm-exit button, without its tracker event.
    fun stopNaviAndFinish() {
        aMapNavi.stopNavi()
        finish()
    }

    // This overload is left empty; the IntArray overload below starts navigation.
    override fun onCalculateRouteSuccess(aMapCalcRouteResult: AMapCalcRouteResult) {
    }

    /**
     * 路线规划成功
     * @Param ids 路线id数组
     */
    override fun onCalculateRouteSuccess(ids: IntArray?) {
        super.onCalculateRouteSuccess(ids)
        // Uses emulated guidance when NaviSettings.isEmulator() is true, real GPS otherwise.
        aMapNavi.startNavi(if (NaviSettings.isEmulator()) NaviType.EMULATOR else NaviType.GPS)
        aMapNavi.startSpeak()
        findViewById<LinearLayout>(R.id.llRouteInfoContainer).visibility = View.VISIBLE
        routePoints.clear()
        // The path's coordinates are cached now so the arrival summary can redraw the route after
        // guidance ends.
        val path = aMapNavi.naviPath.coordList
        routePoints.addAll(path)
    }

    // Returns without drawing when no route has been cached, for example if arrival fires before
    // any successful calculation.
    fun drawRoutePolyline() {
        if (routePoints.isNullOrEmpty()) {
            return
        }
        val aMap: AMap = naviView.map

        val polylineOptions = PolylineOptions()
        val map = routePoints.map {
            LatLng(it.latitude, it.longitude)
        }
        // Uses the same 24 dp width and route texture as the navigation overlay.
        routePolyline = aMap.addPolyline(
            polylineOptions.addAll(map)
                .width(DensityUtils.dpToPx(this, 24f).toFloat())
                .setCustomTexture(BitmapDescriptorFactory.fromResource(R.drawable.navi_icon_normal_route))
        )
    }

    // A missing callback is skipped silently, here and in every other forward to
    // currentCallback().
    override fun onStartNavi(type: Int) {
        NaviSessionHolder.currentCallback()?.onStartNavi()
    }

    override fun onInitNaviFailure() {
        NaviSessionHolder.currentCallback()?.onFailure()
    }


    // Detaches the session first, then closes the timed event opened in onCreate with the same
    // mode label.
    override fun onDestroy() {
        NaviSessionHolder.detach()
        TrackerHolder.getInstance().getEventTracker()?.onEventEnd(
            pageName,
            pageSource,
            "navigation_type",
            if (walkMode) "步行导航" else "骑行导航"
        )
        super.onDestroy()
    }

    // Real arrival and the end of emulation take the same path: the summary view, then onArrive.
    override fun onArriveDestination() {
        Log.e("fwc", "onArriveDestination")
        showEndNaviView()
        NaviSessionHolder.currentCallback()?.onArrive()
    }

    override fun onEndEmulatorNavi() {
        Log.e("fwc", "onEndEmulatorNavi")
        showEndNaviView()
        NaviSessionHolder.currentCallback()?.onArrive()
    }

    // The callback gets onFailure, then onFinish through the finish override.
    override fun onCalculateRouteFailure(errorInfo: Int) {
        super.onCalculateRouteFailure(errorInfo)
        NaviSessionHolder.currentCallback()?.onFailure()
        Toast.makeText(this, "算路失败，请检查起终点经纬度", Toast.LENGTH_LONG).show()
        finish()
    }

    // A route is requested only when both points exist; otherwise the screen stays open with no
    // route. Exceptions from the permission request are printed and swallowed.
    override fun onInitNaviSuccess() {
        super.onInitNaviSuccess()
        try {
            if (startPoi != null && endPoi != null) {
                AndPermission.with(this).runtime().permission(Manifest.permission.ACCESS_FINE_LOCATION)
                        .onGranted { onPermissionGrantedCalculateRoute(it) }
                        .onDenied { finishOnPermissionDenied(it) }
                        .start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // The non-null assertions rely on the check in onInitNaviSuccess; walkMode chooses a walk or
    // ride calculation.
    private fun onPermissionGrantedCalculateRoute(it: List<String?>?) {
        if (walkMode) {
            aMapNavi.calculateWalkRoute(
                NaviLatLng(startPoi!!.lat, startPoi!!.lon),
                NaviLatLng(endPoi!!.lat, endPoi!!.lon)
            )
        } else {
            aMapNavi.calculateRideRoute(
                NaviLatLng(startPoi!!.lat, startPoi!!.lon),
                NaviLatLng(endPoi!!.lat, endPoi!!.lon)
            )
        }
    }

    // Without location permission the screen closes, which sends onFinish through the finish
    // override.
    private fun finishOnPermissionDenied(it: List<String?>?) {
        finish()
    }

    // On the summary screen back closes at once; super.finish skips this class's finish override,
    // so no onFinish is sent. While navigating, back moves from the options panel to the confirm
    // panel, and from the confirm panel back to the options panel.
    override fun onBackPressed() {
        if (flEndNaviContainer.visibility == View.VISIBLE) {
            super.finish()
        } else {
            if (rlMapOptContainer.visibility == View.VISIBLE) {
                showConfirmExitLayout()
            } else {
                showMapOptionContainer()
            }
        }
    }

    // These two methods are a pair: exactly one of the options and confirm panels is visible after
    // either call.
    private fun showConfirmExitLayout() {
        rlMapOptContainer.visibility = View.GONE
        rlConfirmExit.visibility = View.VISIBLE
    }

    private fun showMapOptionContainer() {
        rlMapOptContainer.visibility = View.VISIBLE
        rlConfirmExit.visibility = View.GONE
    }

    // Called by the view when the map locks or unlocks; the stored value steers the next menu tap.
    override fun onLockMap(isLock: Boolean) {
        lockMap = isLock
        updateLockModeViews(isLock)
    }

    // The brand image shows only while locked, and the menu text names the action a tap will take.
    private fun updateLockModeViews(isLock: Boolean) {
        if (isLock) {
            brandIv.show()
        } else {
            brandIv.hide()
        }

        tvMapOptionMenu.text = getString(if (isLock) R.string.navi_str_show_full_route else R.string.navi_str_back_to_current)
    }

    // The top notice shows the remaining distance and time. The two road lines depend on the turn
    // type; for example, going straight with 30 m left (below 50) shows the formatted 30 m plus "后
    // 直行", then "进入" and the next road, unless that road has no name.
    override fun onNaviInfoUpdate(naviinfo: NaviInfo?) {
        if (naviinfo != null) {
            tvNoticeLeft.setTextColor(resources.getColor(R.color.navi_color_w))
            tvNoticeLeft.text = getString(R.string.navi_str_distance_surplus) +
                    NaviTextFormatter.formatDistance(naviinfo.pathRetainDistance) +
                    "    " + NaviTextFormatter.formatTime(naviinfo.pathRetainTime)
            // RoadAction is built from the SDK's icon type and decides which branch formats the
            // text.
            val roadAction = RoadAction(naviinfo.iconType)
            textRoadTop.show()
            textRoadBelow.show()
            // Both lines are shown first so that each branch only has to hide the one it does not
            // need.
            if (roadAction.isStraight()) {
                //如果直行的
                if (naviinfo.curStepRetainDistance < 50) {
                    //如果距离小于50,展示剩余距离和进入的道路名
                    textRoadTop.text = NaviTextFormatter.formatDistance(naviinfo.curStepRetainDistance) + "后 直行"
                    if (getString(R.string.navi_str_no_name_road) == naviinfo.nextRoadName) {
                        textRoadBelow.gone()
                    } else {
                        textRoadBelow.text = "进入" + naviinfo.nextRoadName
                    }
                } else {
                    //如果距离不小于50,展示当前道路和行动名称
                    if (getString(R.string.navi_str_no_name_road) == naviinfo.currentRoadName) {
                        textRoadTop.gone()
                    } else {
                        textRoadTop.text = "沿" + naviinfo.currentRoadName
                    }
                    textRoadBelow.text = roadAction.actionText + NaviTextFormatter.formatDistance(naviinfo.curStepRetainDistance)
                }
            } else {
                //如果不直行
                if (roadAction.isRing()) {
                    //如果是绕环岛
                    textRoadBelow.gone()
                    // For a roundabout only the top line is used, holding the action and the
                    // remaining distance.
                    textRoadTop.text = "绕环岛直行" + NaviTextFormatter.formatDistance(naviinfo.curStepRetainDistance)
                } else if (roadAction.isLeftOrRight()) {
                    //如果是左转或者右转，展示转之后道路信息
                    textRoadTop.show()
                    textRoadTop.text = NaviTextFormatter.formatDistance(naviinfo.curStepRetainDistance) + "后" + roadAction.actionText
                    if (getString(R.string.navi_str_no_name_road) == naviinfo.nextRoadName) {
                        textRoadBelow.gone()
                        // The text is also cleared so that no old road name remains when the line
                        // is shown again.
                        textRoadBelow.text = ""
                    } else {
                        textRoadBelow.show()
                        textRoadBelow.text = "进入" + naviinfo.nextRoadName
                    }
                } else {
                    //其他动作，展示沿当前道路及继续前行的距离
                    if (getString(R.string.navi_str_no_name_road) == naviinfo.currentRoadName) {
                        textRoadTop.gone()
                    } else {
                        textRoadTop.text = "沿" + naviinfo.currentRoadName
                    }
                    textRoadBelow.text = "继续前行" + NaviTextFormatter.formatDistance(naviinfo.curStepRetainDistance)
                }
            }
        }
    }


    // The right-hand notice is visible only while the SDK reports a weak GPS signal.
    override fun onGpsSignalWeak(isGpsWeak: Boolean) {
        llNoticeRight.setVisible(isGpsWeak)
    }


    override fun onNaviViewShowMode(showmode: Int) {
    }

    override fun onUpdateGpsSignalStrength(strength: Int) {
    }

    // The red off-route message lasts until the next onNaviInfoUpdate, which rewrites the text and
    // turns it white again.
    override fun onReCalculateRouteForYaw() {
        tvNoticeLeft.setText("你已偏离路线")
        tvNoticeLeft.setTextColor(resources.getColor(R.color.navi_text_color_red))
    }

    // Warns when the media volume is below 30% of its maximum; for example, 4 of 15 gives 0.267
    // and shows the toast. A maximum of 0 gives NaN or infinity, which never passes the check.
    private fun checkMediaVolume() {
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        val volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        val current = volume.toFloat() / max.toFloat()
        if (current < 0.3f) {
            val toast = Toast.makeText(this, "", Toast.LENGTH_LONG)
            toast.setText(getString(R.string.navi_str_sound_tiny))
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
        }
    }

    // After returning to a finished session, the overview is posted to the view's queue so it runs
    // after the view is ready.
    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
        if (arrived) {
            val rideRouteCalculateActivity = this@RideRouteCalculateActivity
            naviView.post(Runnable { rideRouteCalculateActivity.showFullRouteOverview() })
        }
    }

    // Tracing calls surround the superclass calls in each lifecycle method below.
    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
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

    // Every finish through this override sends onFinish to the current callback before the
    // activity closes.
    override fun finish() {
        NaviSessionHolder.currentCallback()?.onFinish()
        super.finish()
    }
}
