/*
 * Shows one of two child views for a MeMayiEnegyInfo, chosen by isActive(): the active view fills
 * the frame, and the not-open view fills it with a 4dp inset. Each child is created the first time
 * it is needed, added once, and after that switched between VISIBLE and GONE, so both instances
 * stay in place once created. A null info leaves the current display unchanged.
 */
package com.cytavel.userbundle.business.me.view.singlegridview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.cytavel.publicbundle.utils.DensityUtil
import com.cytavel.userbundle.business.me.model.entity.MeMayiEnegyInfo
import com.cytavel.userbundle.business.me.view.MeMayiEnergyActiveView
import com.cytavel.userbundle.business.me.view.MeMayiEnergyNotOpenView

class MeMayiEnergyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * 4dp converted to pixels on first use.
     */
    private val margin by lazy {
        DensityUtil.dp2px(context, 4f)
    }

    private var notOpenView: MeMayiEnergyNotOpenView? = null
    private var activeView: MeMayiEnergyActiveView? = null

    fun show(mayiEnergy: MeMayiEnegyInfo?) {
        if (mayiEnergy != null) {
            if (mayiEnergy.isActive()) {
                showActiveView(mayiEnergy)
            } else {
                showNotOpenView(mayiEnergy)
            }
        }
    }

    private fun showActiveView(mayiEnergy: MeMayiEnegyInfo) {
        // Hides the other child first, so only one child is visible at a time.
        notOpenView?.visibility = View.GONE
        if (activeView == null) {
            activeView = MeMayiEnergyActiveView(context)
            addView(activeView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            activeView?.displayActive(mayiEnergy)
        } else {
            activeView?.visibility = View.VISIBLE
            activeView?.displayActive(mayiEnergy)
        }
    }

    private fun showNotOpenView(mayiEnergy: MeMayiEnegyInfo) {
        activeView?.visibility = View.GONE
        if (notOpenView == null) {
            notOpenView = MeMayiEnergyNotOpenView(context)
            val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            // Only the not-open view gets the 4dp inset on all four sides.
            params.setMargins(margin, margin, margin, margin)
            addView(notOpenView, params)
            notOpenView?.displayNotOpen(mayiEnergy)
        } else {
            notOpenView?.visibility = View.VISIBLE
            notOpenView?.displayNotOpen(mayiEnergy)
        }
    }

}
