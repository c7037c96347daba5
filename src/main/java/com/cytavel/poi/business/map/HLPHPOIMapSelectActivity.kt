/*
 * Lets the user pick an address on a map and hands it back to the caller. onCreate builds the
 * views, subscribes to the view model's state and events, wires the clicks, then submits
 * InitAction from the launch argument. State changes redraw the city bar and the bottom address
 * panel, while one-shot events move the map, update its bubble or open the search screen, whose
 * result (request 100) comes back as UpdateMapLocationAction. Confirming returns the address
 * through setResult and, when one is registered in HLPHPOIServiceSingleInstance.callbackMap,
 * through a callback that finish invokes before dropping the registry entries.
 */
package com.cytavel.poi.business.map

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.extension.ui.view.gone
import com.cytavel.extension.ui.view.visible
import com.cytavel.map_business_poi.main.IPOIMainMap
import com.cytavel.mapservice.MapServiceManager
import com.cytavel.mapservice.services.IMapPOIService
import com.cytavel.mapservice.services.POIMapListener
import com.cytavel.mvi.ktx.withUISingleEvent
import com.cytavel.mvi.ktx.withUIStateSingleProperty
import com.cytavel.poi.business.map.model.HLPHPOIMapSelectArg
import com.cytavel.poi.business.map.action.MapAction
import com.cytavel.poi.business.map.event.MapEvent
import com.cytavel.poi.business.map.state.BottomAddressInfoState
import com.cytavel.poi.business.map.state.MapSelectState
import com.cytavel.poi.business.map.state.NavigationState
import com.cytavel.poi.business.map.vm.MapSelectViewModel
import com.cytavel.poi.business.search.HLPHPOISearchMainActivity
import com.cytavel.poi.business.ubt.HLPHPOIMapSelectUbt
import com.cytavel.rentcar.R
import com.cytavel.servicepoi.model.HLPHPOIAddress
import com.cytavel.servicepoi.model.HLPHPOIServiceSingleInstance
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehiclemap.component.polygon.IPolygonFactory
import kotlinx.android.synthetic.main.poi_activity_map.*
import kotlin.LazyThreadSafetyMode

open class HLPHPOIMapSelectActivity : BaseActivity(), POIMapListener {

    override fun getContentView() = com.cytavel.hellobikeatlas.R.layout.poi_activity_map

    override fun hasTransition() = false

    companion object Launcher {
        /**
         * Launches arg.customMapSelectActivity when set, otherwise this class, so a subclass can
         * take over the screen; the argument travels under "arg", the key initArgs reads back.
         */
        fun start(activity: Activity, arg: HLPHPOIMapSelectArg, reqCode: Int) {
            val clz = arg.customMapSelectActivity
                ?: HLPHPOIMapSelectActivity::class.java
            val intent = Intent(activity, clz)
            intent.putExtra("arg", arg)
            activity.startActivityForResult(intent, reqCode)
        }
    }

    //view model
    private val viewModel: MapSelectViewModel by lazy(LazyThreadSafetyMode.NONE) {
        // Created once on first access: the view model is added as a lifecycle observer and its
        // loading LiveData drives the base activity's loading indicator. NONE skips
        // synchronization, so access must stay on one thread.
        ViewModelProviders.of(this).get(MapSelectViewModel::class.java).also {
            lifecycle.addObserver(it)
            it.loading.observe(this, Observer { loading ->
                (this@HLPHPOIMapSelectActivity as? BaseActivity)?.run {
                    if (loading == true) showLoading() else hideLoading()
                }
            })
        }
    }

    //map service
    private val mapPoiService: IMapPOIService? by lazy(LazyThreadSafetyMode.NONE) {
        // Can be null; every use goes through ?., so without the service the map area stays empty
        // and map events are dropped.
        MapServiceManager.getMapBusinessService()?.getMapPoiService()
    }

    // 外部注册的选择回调，finish 时回传所选地址
    private var resultCallback: ((HLPHPOIAddress?) -> Unit)? = null
    /**
     * Set only in returnResult and only when a callback exists, so a cancel hands the callback
     * null.
     */
    private var selectedAddress: HLPHPOIAddress? = null

    // 子类可覆盖，默认 false
    open fun shouldAutoLocate(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observers are registered before initArgs submits InitAction.
        initView()
        initObserver()
        initListeners()
        initArgs()
    }

    override fun onResume() {
        super.onResume()

        // Paired with trackPageViewOutEvent in onPause, so each time the page is visible it is
        // reported in and out.
        HLPHPOIMapSelectUbt.trackPageViewEvent(viewModel.arg.ubtParams)
    }

    override fun onPause() {
        super.onPause()
        HLPHPOIMapSelectUbt.trackPageViewOutEvent(viewModel.arg.ubtParams)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // 100 is the request code used when opening HLPHPOISearchMainActivity; a missing extra
            // or one that is not an HLPHPOIAddress is ignored.
            100 -> {
                val result =
                    data?.getSerializableExtra("HP_POI_RESULT") as? HLPHPOIAddress
                result?.let {
                    viewModel.submitAction(MapAction.UpdateMapLocationAction(it))
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ImmersionBar.with(this).destroy()
    }

    override fun finish() {
        // The callback gets the confirmed address or null, then its registry entries are removed.
        // Without a callback, this path removes nothing.
        resultCallback?.let {
            it.invoke(selectedAddress)
            removeCallbacks()
        }
        super.finish()
    }


    // 地图初始化完成后的回调，子类可覆盖
    open fun onMapReady(vehicleMap: IVehicleMap, polygonFactory: IPolygonFactory) {
    }

    private fun initView() {

        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .init()

        tvMapSelect.gone()
        etCurCity.paint.isFakeBoldText = true
        //防止键盘弹起
        etCurCity.isFocusable = false
        etCurCity.isFocusableInTouchMode = false
        // The search field is also non-focusable, so a tap goes to onAddressInputClick and opens
        // the search screen instead of editing in place.
        etPoiSearch.isFocusable = false
        etPoiSearch.isFocusableInTouchMode = false

        mapPoiService?.let { mapPoiService ->
            //初始化地图
            try {
                // commitNow runs the transaction synchronously, so the fragment is attached before
                // the calls below. Failures are only printed and setup continues.
                supportFragmentManager.beginTransaction()
                    .replace(R.id.mapView, mapPoiService.getFragment())
                    .commitNowAllowingStateLoss()
            } catch (e: Exception) {
                e.printStackTrace()
            }


            // onMapReady is reached only if the map fragment implements IPOIMainMap.
            mapPoiService.startRecommendSpot()

            (mapPoiService.getFragment() as? IPOIMainMap)?.initCallBack { vehicleMap, polygonFactory ->
                onMapReady(vehicleMap, polygonFactory)
            }
        }

        tvAddress.paint.isFakeBoldText = true
        tvConfirm.paint.isFakeBoldText = true
    }

    private fun initObserver() {
        //进行渲染位于地图界面的组件
        withUIStateSingleProperty(viewModel, MapSelectState::navigationState) { state ->
            renderCityInfo(state)
        }
        // Each subscription re-renders just its own slice of MapSelectState.
        withUIStateSingleProperty(viewModel, MapSelectState::bottomAddressInfoState) { state ->
            renderBottomAddressInfo(state)
        }
        // Events are handled once each; event types not listed fall into the empty else.
        withUISingleEvent(viewModel) { event ->
            when (event) {
                is MapEvent.MapMoveToLocationEvent -> {
                    mapPoiService?.moveTo(event.poiEntity)
                }
                is MapEvent.OpenPoiSearchEvent -> {
                    HLPHPOISearchMainActivity.startForResult(
                        this,
                        event.arg,
                        100
                    )
                }
                is MapEvent.UpdateMapBubbleTextEvent -> {
                    mapPoiService?.setBubbleText(
                        event.bubbleText,
                        event.bubbleSubtext
                    )
                }
                else -> {
                }
            }
        }
    }

    private fun initListeners() {
        // The activity registers itself for map status callbacks through the POIMapListener
        // interface.
        mapPoiService?.setMapStatusListener(this)
        ivBack.setOnClickListener {
            onCancelClick(it)
        }
        etCurCity.setOnClickListener {
            onCityInputClick(it)
        }
        etPoiSearch.setOnClickListener {
            onAddressInputClick(it)
        }
        tvConfirm.setOnClickListener {
            onConfirmClick(it)
        }
    }

    private fun initArgs() {
        // Set before InitAction so the view model already has the flag when it starts; it is false
        // unless a subclass overrides shouldAutoLocate.
        viewModel.modifyCommonAddress = shouldAutoLocate()
        // With a missing or wrongly typed argument, no InitAction is sent and no callback is
        // restored.
        val arg = intent.getSerializableExtra("arg") as? HLPHPOIMapSelectArg
        arg?.let {
            viewModel.submitAction(MapAction.InitAction(it))
            restoreCallback(arg.callbackKey)
        }
    }

    private fun removeCallbacks() {
        // Both keys come from the argument held by the view model, so they match what the caller
        // registered.
        HLPHPOIServiceSingleInstance.callbackMap.remove(viewModel.arg.callbackKey)
        HLPHPOIServiceSingleInstance.dataSourceMap.remove(viewModel.arg.dataSourceKey)
    }

    /**
     * Reports the cancel with the current city name (null when no address is known), then closes;
     * finish still invokes any callback.
     */
    private fun onCancelClick(view: View) {
        viewModel.arg.ubtParams.let { ubtParams ->
            viewModel.poiAddress.let { address ->
                HLPHPOIMapSelectUbt.trackCancelClickEvent(ubtParams, address?.cityName)
            }
        }
        finish()
    }

    private fun onCityInputClick(v: View) {
        // The flag tells the view model the city field was tapped (true) rather than the address
        // field (false).
        viewModel.submitAction(MapAction.OpenPoiSearchAction(true))
        HLPHPOIMapSelectUbt.trackCityInputClickEvent(viewModel.arg.ubtParams)
    }

    private fun onAddressInputClick(v: View) {
        viewModel.submitAction(MapAction.OpenPoiSearchAction(false))
        HLPHPOIMapSelectUbt.trackAddressInputClickEvent(viewModel.arg.ubtParams)
    }

    private fun onConfirmClick(v: View) {
        HLPHPOIMapSelectUbt.trackAddressConfirmClickEvent(
            viewModel.arg.ubtParams,
            viewModel.poiAddress
        )
        // With no address chosen yet, confirm only records the click.
        viewModel.poiAddress?.run { returnResult(this) }
    }

    /**
     * The result intent is always set. When a callback exists, the address is also marked as
     * coming from the map and kept for finish. CompleteSelectPoiAction is submitted before
     * closing.
     */
    private fun returnResult(poi: HLPHPOIAddress) {
        val intent = Intent()
        intent.putExtra("HP_POI_MAP_SELECT_RESULT", poi)
        setResult(Activity.RESULT_OK, intent)

        resultCallback?.let {
            poi.isFromMap = true
            selectedAddress = poi
        }
        viewModel.submitAction(MapAction.CompleteSelectPoiAction(poi))
        finish()
    }

    private fun restoreCallback(key: String?) {
        key?.let {
            // An unknown key leaves resultCallback null, so finish then skips the callback path.
            resultCallback = HLPHPOIServiceSingleInstance.callbackMap[it]
        }
    }

    private fun renderBottomAddressInfo(state: BottomAddressInfoState) {
        // The confirm button's enabled state, text and background all come from state, so the view
        // model decides when confirming is possible.
        if (state.visible) llBottomAddressInfo.visible() else llBottomAddressInfo.gone()
        tvPoiAddressTip.setCompoundDrawables(state.addressTipImage, null, null, null)
        tvPoiAddressTip.text = state.addressTip
        tvAddress.text = state.poiAddress
        tvDragMapTip.text = state.dragMapTip
        tvConfirm.isEnabled = state.confirmButtonEnable
        tvConfirm.text = state.confirmButtonText
        tvConfirm.background = state.confirmButtonBackground
    }

    private fun renderCityInfo(navigationState: NavigationState) {
        // The city name is set as text while both fields keep the hints from state.
        etCurCity.setText(navigationState.displayCityName)
        etCurCity.hint = navigationState.cityNameHint
        etPoiSearch.hint = navigationState.poiAddressHint
    }

}
