/*
 * Holds mutable indicator settings, each starting at a default; only the unselected color needs
 * the Context.
 */
package com.cytavel.ads.widget

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.ads.widget.container.HBContainerAdView.IndicatorType
import com.cytavel.ads.widget.container.HBContainerAdView.IndicatorType.TYPE_BAR
import com.cytavel.rentcar.R

class CustomIndicatorConfig(context: Context){
    /**
     * Read from the Context's color resource once, at construction; later configuration changes
     * don't update it.
     */
    var unSelectedIndicatorColor: Int= ContextCompat.getColor(context, R.color.hb_ad_color_10a_12161a)
    var selectedIndicatorColor: Int = Color.WHITE
    /**
     * Defaults to the bar style.
     */
    var type: IndicatorType = TYPE_BAR
    var bottomMargin: Float = 8f
    var horizontalSpace = 10f
    var indicatorVisible: Boolean=true
}
