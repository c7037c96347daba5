/*
 * Hosts a station-area wheel panel inside a fragment and forwards each call to it. The panel
 * reference is only set once onCreateView has inflated the layout. Until then, every forwarding
 * method does nothing through its safe call, and getSelectedArea returns null.
 */
package com.cytavel.mapcommon.ui.widget.chooseStationSpot

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.amap.pickupspot.AreaInfo
import com.cytavel.ads.ext.gone
import com.cytavel.common.view.ext.visible
import com.cytavel.mapcommon.ui.widget.wheelview.listener.OnItemSelectedListener
import com.cytavel.rentcar.R
import kotlinx.android.synthetic.main.fragment_vehicle_choose_station.view.*

class VehicleChooseStationFragment : Fragment() {

    private var selectedArea: AreaInfo? = null
    private var stationSpotView: VehicleChooseStationSpotView? = null

    // Reads the selection fresh from the panel on each call and keeps a copy in selectedArea.
    fun getSelectedArea(): AreaInfo? {
        selectedArea = stationSpotView?.selectedArea
        return selectedArea
    }

    fun hideStationAreaView() {
        stationSpotView?.gone()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The root and the panel are made transparent so the content behind the fragment shows
        // through.
        return inflater.inflate(R.layout.fragment_vehicle_choose_station, container, false).apply {
            setBackgroundColor(Color.TRANSPARENT)
            svChooseStationArea.setBackgroundColor(Color.TRANSPARENT)
            // Returning true marks touches that reach this listener as handled, so they are not
            // passed on to views behind the panel.
            svChooseStationArea.setOnTouchListener { _, _ -> true }
            stationSpotView = svChooseStationArea
        }
    }

    fun setCancelTextClick(clickListener: View.OnClickListener) {
        stationSpotView?.setCancelTextClick(clickListener)
    }

    fun setConfirmBackground(style: Int) {
        stationSpotView?.setConfirmBackground(style)
    }

    fun setConfirmTextClick(clickListener: View.OnClickListener) {
        stationSpotView?.setConfirmTextClick(clickListener)
    }

    fun setData(areaList: List<AreaInfo>) {
        stationSpotView?.setData(areaList)
    }

    fun setSelectArea(index: Int) {
        stationSpotView?.setSelectedArea(index)
    }

    fun setStationName(stationName: String) {
        stationSpotView?.setStationName(stationName)
    }

    fun setWheelViewItemSelectedListener(listener: OnItemSelectedListener) {
        stationSpotView?.setWheelViewItemSelectedListener(listener)
    }

    fun showStationAreaView() {
        stationSpotView?.visible()
    }
}
