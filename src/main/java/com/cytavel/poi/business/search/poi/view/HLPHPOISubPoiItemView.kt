/*
 * Inflates one sub-place tile on a rounded background with horizontal padding, and fills its name
 * and choice-percentage text views.
 */
package com.cytavel.poi.business.search.poi.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.vehicle.ui.utils.dp

class HLPHPOISubPoiItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(
    context,
    attrs,
    defStyleAttr
) {

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.poi_view_sub_poi_item, this)
        setBackgroundResource(R.drawable.poi_shape_radius_8_f8f9fa)
        // Padding is 5.5 dp on the left and right only; the vertical padding is zero.
        setPadding(5.5.dp, 0, 5.5.dp, 0)
    }

    /**
     * Null values clear the text views.
     */
    fun bindData(name: String?, choosePercent: String?) {
        findViewById<TextView>(R.id.tvName).text = name
        findViewById<TextView>(R.id.tvChoosePercent).text = choosePercent
    }
}
