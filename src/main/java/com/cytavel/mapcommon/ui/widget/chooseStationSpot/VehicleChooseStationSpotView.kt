/*
 * Shows a panel where the user picks one area from a wheel of area names, with cancel and confirm
 * buttons whose clicks the caller supplies. setData fills the adapter with names and keeps the
 * AreaInfo list in parallel, so wheel position i maps to areaList[i]. The selection reaches
 * selectedArea either from the wheel's item listener or from setSelectedArea.
 */
package com.cytavel.mapcommon.ui.widget.chooseStationSpot

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.amap.pickupspot.AreaInfo
import com.cytavel.ads.ext.getDrawableRef
import com.cytavel.common.view.ext.getString
import com.cytavel.common.view.ext.hide
import com.cytavel.mapcommon.ui.widget.wheelview.listener.OnItemSelectedListener
import com.cytavel.mapcommon.ui.widget.wheelview.view.VehicleWheelView
import com.cytavel.rentcar.R
import kotlinx.android.synthetic.main.common_view_choose_station_spot.view.*

class VehicleChooseStationSpotView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    // Created on first access without synchronisation; setData swaps its items rather than
    // building a new adapter.
    private val areaAdapter: StationSpotAdapter<String> by lazy(LazyThreadSafetyMode.NONE) {
        StationSpotAdapter(ArrayList())
    }

    private var areaList: List<AreaInfo>? = ArrayList()
    private var itemsVisibleCount = 7
    // Stays null after setData until the wheel reports a selection or setSelectedArea is called,
    // even though the wheel starts at item 0.
    var selectedArea: AreaInfo? = null
        private set

    init {
        LayoutInflater.from(context).inflate(R.layout.common_view_choose_station_spot, this)
        setDefaultStyle(stationSpotWheelView)
        // The close button only hides this panel; no caller listener is notified.
        tvClose.setOnClickListener { this.hide() }
    }

    private fun setDefaultStyle(view: VehicleWheelView) {
        view.run {
            setCyclic(false)
            setLineSpacingMultiplier(2.2f)
            setTextSize(16f)
            setTextStyleCenter(Typeface.DEFAULT_BOLD)
            setDividerColor(Color.TRANSPARENT)
            setCenterTextSize(16f)
            setAlphaGradient(true)
            setDividerType(VehicleWheelView.DividerType.WRAP)
            setTextColorCenter(
                ContextCompat.getColor(
                    context,
                    R.color.map_color_333333
                )
            )
            setItemsVisibleCount(itemsVisibleCount)
        }
    }

    fun getCancelText(): TextView {
        return tvCancel
    }

    fun getConfirmText(): TextView {
        return tvConfirm
    }

    fun setCancelTextClick(clickListener: View.OnClickListener) {
        tvCancel.setOnClickListener(clickListener)
    }

    fun setConfirmBackground(style: Int) {
        // Any other style value leaves the current confirm background unchanged.
        when (style) {
            CONFIRM_BACKGROUND_STYLE_ECO -> {
                tvConfirm.background =
                    getDrawableRef(this, R.drawable.common_shape_radius_12_eco)
            }
            CONFIRM_BACKGROUND_STYLE_HITCH -> {
                tvConfirm.background =
                    getDrawableRef(this, R.drawable.common_shape_radius_12_hitch)
            }
            else -> {
            }
        }
    }

    fun setConfirmTextClick(clickListener: View.OnClickListener) {
        tvConfirm.setOnClickListener(clickListener)
    }

    fun setData(areaList: List<AreaInfo>) {
        this.areaList = areaList
        areaAdapter.items = areaList.map { it.name }

        // Resets the wheel to the first entry, then attaches the refreshed adapter.
        stationSpotWheelView.setCurrentItem(0)
        stationSpotWheelView.setAdapter(areaAdapter)
        // The listener reads the list passed to this call, so indexes map to that list; for
        // example, index 2 selects its third area.
        stationSpotWheelView.setOnItemSelectedListener { index -> selectedArea = areaList[index] }
    }

    // Ignored when no data is set; otherwise index must lie within the list, since
    // areaList!![index] is not bounds-checked.
    fun setSelectedArea(index: Int) {
        if (!areaList.isNullOrEmpty()) {
            selectedArea = areaList!![index]
            stationSpotWheelView.setCurrentItem(index)
        }
    }

    fun setStationName(stationName: String) {
        // Fills the title's format placeholder with the given station name.
        tvMainTitle.text =
            String.format(getString(R.string.map_choose_station_spot_main_title), stationName)
    }

    fun setWheelViewItemSelectedListener(listener: OnItemSelectedListener) {
        stationSpotWheelView.setOnItemSelectedListener { index ->
            selectedArea = areaList?.getOrNull(index)
            listener.onItemSelected(index)
        }
    }

    companion object {
        /**
         * Style values accepted by setConfirmBackground.
         */
        const val CONFIRM_BACKGROUND_STYLE_ECO = 0x01
        const val CONFIRM_BACKGROUND_STYLE_HITCH = 0x02
    }
}
