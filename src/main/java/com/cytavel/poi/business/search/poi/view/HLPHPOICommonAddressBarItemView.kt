/*
 * Binds a common-address model into an inflated row with an icon, a bold title and a hint line.
 * Without a saved address, the title shows the type text and the hint is hidden; otherwise the
 * title shows the short address and the hint is visible.
 */
package com.cytavel.poi.business.search.poi.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.extension.view.util.hide
import com.cytavel.extension.view.util.visible
import com.cytavel.hellobikeatlas.R
import com.cytavel.poi.business.search.poi.model.HLPHPOICommonAddressDisplayItemModel

class HLPHPOICommonAddressBarItemView @JvmOverloads constructor(context: Context,
                                                                attrs: AttributeSet? = null,
                                                                defStyleAttr: Int = 0) : FrameLayout(
    context, attrs, defStyleAttr
) {

    init {
        LayoutInflater.from(context).inflate(R.layout.poi_view_common_address_bar_item, this)
        // The title uses synthetic bold on its paint, set once at inflation.
        findViewById<TextView>(R.id.tvAddress).paint.isFakeBoldText = true
    }

    fun bindData(data: HLPHPOICommonAddressDisplayItemModel?) {
        // A null model leaves all views unchanged.
        data?.run {

            // With no logo the earlier image stays, because the icon is only ever replaced.
            logo?.let {
                findViewById<ImageView>(R.id.ivIcon).setImageResource(it)
            }

            if (commonAddress == null) {
                findViewById<TextView>(R.id.tvAddress).text = typeText
                // The hint text is still set while hidden, so it is ready for a later bind.
                findViewById<TextView>(R.id.tvAddressHint).hide()
                findViewById<TextView>(R.id.tvAddressHint).text = hint
            } else {
                findViewById<TextView>(R.id.tvAddress).text = commonAddress?.shortAddr ?: ""
                findViewById<TextView>(R.id.tvAddressHint).text = hint
                findViewById<TextView>(R.id.tvAddressHint).visible()
            }
        }
    }
}
