/*
 * Supplies a map info window made from one layout inflated once, so the same view serves every
 * marker and updateEta changes it in place. Returning that view from getInfoWindow and null from
 * getInfoContents makes it the whole window.
 */
package com.cytavel.map.sctx.marker

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.amap.api.maps.AMap
import com.amap.api.maps.model.Marker
import com.cytavel.rentcar.R

class HLCarInfoWindow(context: Context) : AMap.InfoWindowAdapter {

    private val contentView =
        LayoutInflater.from(context).inflate(R.layout.hl_sctx_car_info_marker, null)

    protected val etaView = contentView.findViewById<TextView>(R.id.tvEta)

    override fun getInfoWindow(marker: Marker?): View {
        return contentView
    }

    override fun getInfoContents(marker: Marker?): View? {
        return null
    }

    /**
     * The text is distance then duration, so 1.5f and 300L show as "1.5 - 300".
     */
    fun updateEta(preDistance: Float, preDuration: Long) {
        etaView.text = "$preDistance - $preDuration"
    }
}
