/*
 * Applies one bottom margin to the overview button, the parallel view and the car image. The car
 * image gets 55 dp more.
 */
package com.cytavel.mapcommon.ui.sctx

import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.amap.api.navi.view.OverviewButtonView
import com.cytavel.rentcar.R
import com.cytavel.vehiclemap.util.DensityUtils

/**
 * description: 更新布局
 */
internal fun HLVehicleDriverSCTXMapFragmentGD.updateBottomMargin(margin: Int?) {
    // A null or zero margin leaves every view unchanged.
    margin?.takeIf { it != 0 }?.let { bottomMargin ->
        this.view?.findViewById<OverviewButtonView>(R.id.overviewButton)?.layoutParams?.let {
            // Only ConstraintLayout params are edited. Other param types are skipped. Assigning
            // the params back makes the view re-layout.
            if (it is ConstraintLayout.LayoutParams) {
                it.bottomMargin = bottomMargin
                this.view?.findViewById<OverviewButtonView>(R.id.overviewButton)?.layoutParams = it
            }
        }
        this.view?.findViewById<ImageView>(R.id.parallelView)?.layoutParams?.let {
            if (it is ConstraintLayout.LayoutParams) {
                it.bottomMargin = bottomMargin
                this.view?.findViewById<ImageView>(R.id.parallelView)?.layoutParams = it
            }
        }
        carImageView?.layoutParams?.let {
            if (it is FrameLayout.LayoutParams) {
                // For example, a margin of 100 px gives the car 100 plus dpToPx(55).
                it.bottomMargin = bottomMargin + DensityUtils.dpToPx(55)
                carImageView?.layoutParams = it
            }
        }
    }
}
