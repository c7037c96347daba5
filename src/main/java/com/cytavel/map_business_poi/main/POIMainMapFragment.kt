/*
 * Hosts a child map fragment and a centre anchor view, and turns the geocoder's recommend-spot
 * status and recommended-POI LiveData into anchor bubble text and PoiListener calls.
 * onActivityCreated takes the map and polygon components from the child and attaches the anchor.
 * Once the fragment is resumed, it moves the map to the current location, waits 50 ms and binds
 * the recommend spot. The selection methods write into the same LiveData pair that the observers
 * read, and pendingAddressUpdate with pendingPoi carries a chosen POI's addresses into a later
 * emission.
 */
package com.cytavel.map_business_poi.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.cytavel.mapcommon.base.VehicleMapFragment
import com.cytavel.mapservice.listener.PoiListener
import com.cytavel.rentcar.R
import com.cytavel.recommend.model.IRecommendLatLng
import com.cytavel.recommend.model.IRecommendPoi
import com.cytavel.recommend.recommend.HLIVehicleGeocode
import com.cytavel.recommend.recommend.HLIVehicleGeocode.RecommendSpotStatus
import com.cytavel.vehiclemap.component.anchor.AnchorView
import com.cytavel.vehiclemap.component.anchor.VehicleAnchor
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.VehicleMapController
import com.cytavel.vehiclemap.component.poi.RecommendPoiConverter
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.vehiclemap.component.polygon.PolygonComponent
import com.cytavel.vehiclemap.util.RouteRepository
import kotlinx.coroutines.delay

class POIMainMapFragment : Fragment(), PoiMainContract {

    /**
     * Invoked with the current selectedPoi, which may be null, when the anchor's bubble container
     * is tapped.
     */
    private var poiClickCallback: ((VehiclePoi?) -> Unit)?=null

    private var mapComponent: VehicleMapController? = null

    private var polygonComponent: PolygonComponent? = null

    private lateinit var vAnchor: AnchorView

    private val bizName = "biz_hitch"

    /**
     * Invoked once, at the end of onActivityCreated, so it must be set before then to receive the
     * components.
     */
    private var mapReadyCallback: ((VehicleMapController?, PolygonComponent?) -> Unit)?=null

    /**
     * Pair returned by bindRecommendSpot: first is the spot status, second is the recommended POI;
     * both are observed in initRecommendSpot.
     */
    private var recommendSpotLiveData: Pair<MutableLiveData<RecommendSpotStatus>, MutableLiveData<IRecommendPoi>>? =
        null

    private var selectedPoi: VehiclePoi? = null
    /**
     * Last status handled by the status observer, so a repeated value is ignored.
     */
    private var spotStatus: RecommendSpotStatus? = null
    /**
     * While true, the next recommended-POI emission has its short and long address replaced by
     * pendingPoi's, and then the flag is cleared; pendingPoi itself is not cleared.
     */
    private var pendingAddressUpdate = false
    private var pendingPoi: VehiclePoi? = null
    /**
     *  是否仍在等待首个推荐点 标识
     */
    private var onCarMode = false

    private val onCarAddressText
        get()=getString(R.string.map_load_oncar_addr)

    private val nicePointText
        get()=getString(R.string.map_nice_oncar_point)

    /**
     * Shown while the map moves: the on-car address text until the first recommended POI arrives,
     * the move-near-road text after that.
     */
    private val currentHintText
        get() = if (onCarMode) onCarAddressText else  getString(R.string.map_move_near_road)

    private var mapFragment: VehicleMapFragment? = null
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        onCarMode = true
        // The cast throws if the fragment at fragMap is missing or is not a VehicleMapFragment.
        this.mapFragment = childFragmentManager.findFragmentById(R.id.fragMap) as VehicleMapFragment
        this.mapFragment?.apply {
            val bundle = Bundle().apply {
                putInt("vehicle_map_type", 1)
                putInt("key_map_business", 1)
            }
            arguments=bundle
            // Components are read once here, and the getters and other methods use these copies
            // from then on.
            this@POIMainMapFragment.mapComponent = mapComponent
            this@POIMainMapFragment.polygonComponent = polygonComponent
        }
        this.vAnchor = com.cytavel.vehiclemap.component.anchor.VehicleAnchor(requireContext())
        // Throws if the view is not yet created or has no flAnchor.
        view?.findViewById<FrameLayout>(R.id.flAnchor)!!
            .addView(vAnchor as View)
        vAnchor.setArrowVisible(false)
        vAnchor.showBubble(onCarAddressText)
        vAnchor.getBubbleContainer()?.setOnClickListener {
            poiClickCallback?.invoke(selectedPoi)
        }
        // Suspends until RESUMED; if the location read after the move is null, initRecommendSpot
        // tries getLocation again itself.
        this.lifecycleScope.launchWhenResumed {
            mapComponent?.apply {
                updateLocation(false)
            }
            val lnglat=mapComponent?.getLocation()?.let { lnglat ->
                VehicleLatLng(
                    lnglat.latitude,
                    lnglat.longitude
                )
            }
            // 延时 50ms 后再初始化推荐点
            delay(50)
            initRecommendSpot(lnglat)
        }
        // Runs right away, before the coroutine above has bound the recommend spot.
        mapReadyCallback?.invoke(mapComponent, polygonComponent)
    }

    fun setPoiListener(listener: PoiListener) {
        this.poiListener = listener
    }

    override suspend fun updateLocation(reqOnlyForeground: Boolean) {
        mapComponent?.moveToHere(reqOnlyForeground)
    }


    override fun clearRecommend() {
        mapFragment?.hlGeocode?.clearRecommend()
    }

    /**
     * Returns null, doing nothing, when the child fragment or its geocoder is absent;
     * stopRecommend behaves the same.
     */
    fun startRecommend(): Unit? = mapFragment?.hlGeocode?.startRecommend()

    override fun moveMapTo(latlng: VehicleLatLng) {
        mapComponent?.apply {
            moveTo(latlng)
        }
    }

    fun stopRecommend(): Unit? = mapFragment?.hlGeocode?.stopRecommend()

    fun setBubbleText(title: String = "", status: String?) {
        vAnchor.showBubble(title, status)
    }

    fun setArrowVisible(show: Boolean) {
        vAnchor.setArrowVisible(show)
    }

    private var poiListener: PoiListener? = null
    override fun getRecommendGeocode(): HLIVehicleGeocode? {
        return mapFragment?.hlGeocode
    }
    /**
     * Only launches the move, so the call returns before the map has moved.
     */
    override fun moveToHere() {
        lifecycleScope.launchWhenResumed {
            mapComponent?.moveToHere()
        }
    }

    override fun refreshMap() {
        mapFragment?.startStationSpot()
    }

    /**
     * setValue notifies active observers synchronously, so the emission at the setValue call below
     * runs while pendingAddressUpdate still holds its old value. The flag set at the end therefore
     * only affects the following emission. The status is set to load-success first so the anchor
     * stops loading.
     */
    override fun selectPoi(poi: VehiclePoi) {
        val newPoi = RecommendPoiConverter.fromVehiclePoi(poi)
        mapFragment?.hlGeocode?.getSpotStatusLiveData()?.value=RecommendSpotStatus.STATUS_RECOMMEND_LOAD_SUCCESS
        clearRecommend()
        pendingPoi = poi
        mapFragment?.hlGeocode?.setRecommendPoi(newPoi)
        getRecommendPoiLiveData()?.value = newPoi
        mapComponent?.moveTo(VehicleLatLng(poi.lat, poi.lon), false)
        pendingAddressUpdate = true
    }

    /**
     * With poltAddress, the distance from the map centre decides the path; a null centre gives
     * Float.MAX_VALUE and takes the move branch. Example: a centre equal to the POI gives 0, which
     * is at most 1. In that case the flag is set before emitting, so this same emission gets
     * pendingPoi's addresses and the map does not move.
     */
    override fun selectPoiAnimated(poi: VehiclePoi, poltAddress: Boolean) {
        val newPoi = RecommendPoiConverter.fromVehiclePoi(poi)
        mapFragment?.stopStationSpot()
        if (poltAddress) {
            mapFragment?.hlGeocode?.getSpotStatusLiveData()?.value=RecommendSpotStatus.STATUS_RECOMMEND_LOAD_SUCCESS
            val distance = mapComponent?.getCenter()?.let {
                RouteRepository.calculateDistance(it,
                    VehicleLatLng(poi.lat, poi.lon)
                )
            } ?: Float.MAX_VALUE
            //如果移动距离太短，直接通知一遍
            if (distance <= 1) {
                pendingAddressUpdate = true
                pendingPoi = poi
                getRecommendPoiLiveData()?.value = newPoi
            } else {
                // Here the geocoder is given the POI, the flag is cleared, and the map is moved to
                // the POI.
                mapFragment?.hlGeocode?.setRecommendPoi(newPoi)
                getRecommendPoiLiveData()?.value = newPoi
                pendingAddressUpdate = false
                mapComponent?.moveTo(VehicleLatLng(poi.lat, poi.lon), false)
            }
        } else {
            // Without poltAddress the non-animated selectPoi path is used.
            selectPoi(poi)
        }
    }

    override fun getSpotStatusLiveData(): MutableLiveData<RecommendSpotStatus>? {
        return mapFragment?.hlGeocode?.getSpotStatusLiveData()
    }

    override fun getRecommendPoiLiveData(): MutableLiveData<IRecommendPoi>? {
        return mapFragment?.hlGeocode?.getRecommendPoiLiveData()
    }

    override fun getPolygonComponent(): PolygonComponent? {
        return polygonComponent
    }

    override fun getMapComponent(): VehicleMapController? {
        return mapComponent
    }

    override fun setPoiClickCallback(callback: (VehiclePoi?) -> Unit) {
        this.poiClickCallback = callback
    }

    override fun setMapReadyCallback(callback: (VehicleMapController?,PolygonComponent?) -> Unit){
        this.mapReadyCallback = callback
    }


    /**
     * Binds with the given position or, failing that, the current location. Both observers are
     * tied to viewLifecycleOwner, so they stop with the view.
     */
    private suspend fun initRecommendSpot(lnglat: IRecommendLatLng? = null) {
        val geocode = mapFragment?.hlGeocode
        recommendSpotLiveData = geocode?.bindRecommendSpot(
            lnglat ?: mapComponent?.getLocation()?.let { VehicleLatLng(it.latitude, it.longitude) }
        )
        recommendSpotLiveData?.run {
            first.observe(viewLifecycleOwner, Observer {
                if (spotStatus == it) return@Observer
                spotStatus = it
                when (it) {
                    // Moving shows the hint bubble and tells the listener.
                    RecommendSpotStatus.STATUS_MAP_MOVING -> {
                        vAnchor.showBubble(currentHintText)
                        poiListener?.onMapMoving()
                    }
                    RecommendSpotStatus.STATUS_RECOMMEND_LOADING -> vAnchor.startLoading()
                    // Success, failure, idle and null end the loading state; any other status is
                    // ignored.
                    RecommendSpotStatus.STATUS_RECOMMEND_LOAD_SUCCESS,
                    RecommendSpotStatus.STATUS_RECOMMEND_LOAD_FAIL,
                    RecommendSpotStatus.STATUS_IDLE,
                    null -> vAnchor.stopLoading()
                    else -> {}
                }
            })
            second.observe(viewLifecycleOwner, Observer {
                // Any emission, even null, ends on-car mode for currentHintText.
                onCarMode = false
                if (pendingAddressUpdate) {
                    it?.apply {
                        shortAddr = pendingPoi?.shortAddr ?: ""
                        longAddr = pendingPoi?.longAddr ?: ""
                    }
                    pendingAddressUpdate = false
                }
                // Null when the emission is null; this is the POI that bubble taps pass to
                // poiClickCallback.
                selectedPoi = it?.let { poi -> PoiConverter.converter(poi) }
                // The UI update waits until resumed. A null emission or a null shortAddr shows the
                // failure bubble and calls onPoiLoadFailed. Otherwise the address is shown, with
                // the nice-point status when recommend is set, and the converted POI is reported.
                this@POIMainMapFragment.lifecycleScope.launchWhenResumed {
                    vAnchor.setVehiclePoi(selectedPoi)
                    if(it?.shortAddr == null){
                        vAnchor.showBubble(getString(R.string.map_load_poi_failed), null)
                        poiListener?.onPoiLoadFailed()
                    }else{
                        vAnchor.showBubble(it.shortAddr,if (it.recommend) nicePointText else null)
                        poiListener?.onPoiSelected(if (selectedPoi==null) null else PoiConverter.converterHL(selectedPoi!!))
                    }
                }
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the child's geocoder together with this fragment.
        mapFragment?.hlGeocode?.destroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_poi_map, container, false)
    }

    fun onFragmentReady() {

    }

}
