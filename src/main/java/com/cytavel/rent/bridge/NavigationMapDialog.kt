/*
 * Bottom-sheet dialog that lets the user pick an installed map app to navigate to either the start
 * or the end point of a MapNavigationEntity. newInstance packs the entity, the start-or-end choice
 * and a navigation type into the arguments, and onCreate unpacks them. onViewCreated shows either
 * the installed map apps or, when none is installed, a single button that opens a web map. A click
 * chooses the coordinates and address, dismisses the dialog, which also clears
 * MapNavigatorBridge's cache, and hands off to the chosen target.
 */
package com.cytavel.rent.bridge

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.atlas.utils.ClickThrottle
import com.cytavel.ext.ui.view.hide
import com.cytavel.ext.ui.view.setVisible
import com.cytavel.ext.ui.view.show
import com.cytavel.rentcar.R

/**
 * Serves as the OnClickListener for all five clickable views, so onClick dispatches on view id.
 */
class NavigationMapDialog : RentBaseDialog(), View.OnClickListener {

    companion object {
        private const val KEY_MAP_NAVIGATION_DATA = "key_map_navigation_data"
        private const val KEY_IS_START_ADDRESS = "key_is_start_address"
        private const val KEY_NAV_TYPE = "key_nav_type"

        /**
         * isReal becomes isStartAddress and selects the start fields instead of the end fields.
         * navType defaults to 1 and is passed unchanged to every MapNavigatorBridge open call.
         */
        fun newInstance(entity: MapNavigationEntity?, isReal: Boolean, navType: Int = 1): NavigationMapDialog {
            val dialog = NavigationMapDialog()
            val bundle = Bundle()
            bundle.putSerializable(KEY_MAP_NAVIGATION_DATA, entity)
            bundle.putBoolean(KEY_IS_START_ADDRESS, isReal)
            bundle.putInt(KEY_NAV_TYPE, navType)
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * Null when no entity was passed; onClick then uses empty strings for the coordinates and the
     * address.
     */
    private var navigationEntity: MapNavigationEntity? = null

    private var isStartAddress: Boolean = false

    private var navigationType: Int = 1

    /**
     * A single throttle is shared by every clickable view in the dialog.
     */
    private val clickThrottle = ClickThrottle()

    override fun getLayoutId(): Int {
        return com.cytavel.hellobikeatlas.R.layout.rent_dialog_navigation_map
    }

    override fun isBottomSheet(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        navigationEntity = arguments?.getSerializable(KEY_MAP_NAVIGATION_DATA) as? MapNavigationEntity
        isStartAddress = arguments?.getBoolean(KEY_IS_START_ADDRESS) ?: false
        // getBoolean and getInt return false and 0 for missing keys, so these fallbacks apply only
        // when arguments is null. A bundle lacking the type key yields 0, not 1.
        navigationType = arguments?.getInt(KEY_NAV_TYPE) ?: 1
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindMapAppViews()
        requireView().findViewById<TextView>(R.id.tvMapGaode).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvMapBaidu).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvMapTencent).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvKnown).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener(this)
    }

    private fun bindMapAppViews() {
        // The three install checks decide which of the two layout variants below is shown.
        val isAmapInstalled = MapNavigatorBridge.isAmapInstalled(requireHostActivity())
        val isBaiduInstalled = MapNavigatorBridge.isBaiduInstalled(requireHostActivity())
        val isTencentInstalled = MapNavigatorBridge.isTencentInstalled(requireHostActivity())
        // With no map app installed, the app list is hidden and tvKnown is relabelled and shown as
        // the web-map button.
        if (!isAmapInstalled && !isBaiduInstalled && !isTencentInstalled) {
            requireView().findViewById<TextView>(R.id.tvTitle).setText(R.string.choose_navigation_not_map_app_title)
            requireView().findViewById<TextView>(R.id.tvContent).setText(R.string.choose_navigation_not_map_app_content)
            hide(requireView().findViewById(R.id.hslMap))
            requireView().findViewById<TextView>(R.id.tvKnown).setText(R.string.rent_map_web)
            show(requireView().findViewById(R.id.tvKnown))
        } else {
            requireView().findViewById<TextView>(R.id.tvTitle).setText(R.string.choose_navigation_app_map_title)
            requireView().findViewById<TextView>(R.id.tvContent).setText(R.string.choose_navigation_app_map_content)
            show(requireView().findViewById(R.id.hslMap))
            hide(requireView().findViewById(R.id.tvKnown))
            setVisible(requireView().findViewById(R.id.tvMapGaode), isAmapInstalled)
            setVisible(requireView().findViewById(R.id.tvMapBaidu), isBaiduInstalled)
            setVisible(requireView().findViewById(R.id.tvMapTencent), isTencentInstalled)
        }
    }

    /**
     * Every click branch calls this, so the bridge cache is cleared before any map app or the web
     * map is opened.
     */
    override fun dismiss() {
        super.dismiss()
        MapNavigatorBridge.clearCache()
    }

    override fun onClick(v: View?) {
        // Taps that the throttle rejects return here, before any fields are read.
        if (!clickThrottle.isNotDoubleTap()) return
        // With isStartAddress false and an entity whose endAddress is empty, address is empty;
        // with a null entity all three values are empty.
        val address = if (isStartAddress) navigationEntity?.startAddress ?: "" else navigationEntity?.endAddress ?: ""
        val lat = if (isStartAddress) navigationEntity?.startLat ?: "" else navigationEntity?.endLat ?: ""
        val lon = if (isStartAddress) navigationEntity?.startLon ?: "" else navigationEntity?.endLon ?: ""
        when (v?.id) {
            R.id.tvMapGaode -> {
                // The dialog closes first, then the Amap route is opened with the chosen point and
                // navigationType.
                dismiss()
                MapNavigatorBridge.openAmapRoute(
                    requireHostActivity(),
                    MapNavigatorBridge.buildAmapParams("", "", lat, lon, address), navigationType
                )
            }
            R.id.tvMapBaidu -> {
                dismiss()
                // Same order as the Amap branch: close, then open the Baidu route with
                // navigationType.
                MapNavigatorBridge.openBaiduRoute(
                    requireHostActivity(), MapNavigatorBridge.buildBaiduParams("", "", lat, lon, address),
                    navigationType
                )
            }
            R.id.tvMapTencent -> {
                dismiss()
                // Same order again for the Tencent route.
                MapNavigatorBridge.openTencentRoute(
                    requireHostActivity(),
                    MapNavigatorBridge.buildTencentParams("", "", lat, lon, address), navigationType
                )
            }
            R.id.tvKnown -> {
                dismiss()
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                // The web fallback puts lon before lat, so lat 31.2 and lon 121.4 give
                // to=121.4,31.2. The address is not sent.
                intent.data =
                    Uri.parse("http://uri.amap.com/navigation?to=$lon,$lat&" + "mode=car&src=SampleClient")
                startActivity(intent)
            }
            R.id.ivClose -> {
                // Only closes the dialog, which still clears the bridge cache through dismiss.
                dismiss()
            }
        }
    }
}
