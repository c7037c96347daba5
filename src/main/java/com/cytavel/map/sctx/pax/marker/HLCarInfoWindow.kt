/*
 * Gives one inflated layout as the whole custom info window for every marker, and lets callers
 * overwrite its ETA text.
 */
package com.cytavel.map.sctx.pax.marker

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.amap.api.maps.AMap
import com.amap.api.maps.model.Marker
import com.cytavel.rentcar.R

class HLCarInfoWindow(context: Context) : AMap.InfoWindowAdapter {
    /**
     * The layout is inflated once per adapter, so every marker shows this same view instance.
     */
    private val infoView: View = LayoutInflater.from(context).inflate(R.layout.hl_sctx_car_info_marker, null)
    protected val etaView: TextView = infoView.findViewById(R.id.tvEta)

    override fun getInfoContents(marker: Marker?): View? {
        return null;
    }

    override fun getInfoWindow(marker: Marker?): View? {
        return infoView
    }

    fun updateEta(distance: Float, eta: Long) {
        // Both values are shown raw; for example, distance 1.5 and eta 120 give "1.5 - 120".
        etaView.text = "$distance - $eta"
    }
}
