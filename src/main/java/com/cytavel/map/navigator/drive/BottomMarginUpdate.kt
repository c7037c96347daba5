/*
 * Applies a bottom inset to the navigation screen. When the inset is non-zero, it shifts the
 * bottom margins of the custom-view container, the overview and setting buttons, the divider and
 * the two parallel-road images. For every non-null inset, it rebuilds the map padding with the
 * inset plus 100dp, refits the route if overview is showing, and pushes the options to the
 * navigation view. A null inset changes nothing.
 */
package com.cytavel.map.navigator.drive

import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.cytavel.map.navigator.model.Padding
import com.cytavel.rentcar.R
import com.cytavel.vehicle.ui.util.DimenUtils

internal fun HLCarNaviFragment.applyBottomMargin(bottomPadding: Int?) {
    if (bottomPadding != null) {
        // view margins are only touched for a non-zero margin
        if (bottomPadding != 0) {
            view?.findViewById<ConstraintLayout>(R.id.navi_custom_view_container)?.layoutParams?.let {
                (it as? ConstraintLayout.LayoutParams)?.apply {
                    // The container sits 100dp above the inset. For example, if dp2px(100) returns
                    // 300, an inset of 50 gives a margin of 350.
                    bottomMargin = DimenUtils.dp2px(100) + bottomPadding

                    // Assigning layoutParams back is what makes the view lay itself out again with
                    // the new margin.
                    view?.findViewById<ConstraintLayout>(R.id.navi_custom_view_container)?.layoutParams =
                        this
                }
            }
            view?.findViewById<LinearLayout>(R.id.hl_navi_overview)?.layoutParams?.let {
                (it as? ConstraintLayout.LayoutParams)?.apply {
                    bottomMargin = bottomPadding

                    view?.findViewById<LinearLayout>(R.id.hl_navi_overview)?.layoutParams =
                        this
                }
            }
            view?.findViewById<LinearLayout>(R.id.hl_navi_setting)?.layoutParams?.let {
                (it as? ConstraintLayout.LayoutParams)?.apply {
                    bottomMargin = bottomPadding

                    view?.findViewById<LinearLayout>(R.id.hl_navi_setting)?.layoutParams =
                        this
                }
            }
            view?.findViewById<LinearLayout>(R.id.hl_button_divider)?.layoutParams?.let {
                (it as? ConstraintLayout.LayoutParams)?.apply {
                    bottomMargin = bottomPadding

                    view?.findViewById<LinearLayout>(R.id.hl_button_divider)?.layoutParams =
                        this
                }
            }
            view?.findViewById<ImageView>(R.id.hl_parallelView)?.layoutParams?.let {
                (it as? ConstraintLayout.LayoutParams)?.apply {
                    // The parallel-road images sit 60dp above the buttons' margin.
                    bottomMargin = bottomPadding + DimenUtils.dp2px(60)

                    view?.findViewById<ImageView>(R.id.hl_parallelView)?.layoutParams = this
                }
            }
            view?.findViewById<ImageView>(R.id.hl_parallelViewAbove)?.layoutParams?.let {
                (it as? ConstraintLayout.LayoutParams)?.apply {
                    bottomMargin = bottomPadding + DimenUtils.dp2px(60)

                    view?.findViewById<ImageView>(R.id.hl_parallelViewAbove)?.layoutParams = this
                }
            }
        }
        naviViewOptions ?.setPointToCenter(0.5, 0.5)
        // Left, top and right are kept from the current padding and only the bottom changes, so a
        // zero inset still leaves 100dp.
        setPadding(
            Padding(
                padding.l,
                padding.t,
                padding.r,
                bottomPadding + DimenUtils.dp2px(100)
            ),
        )
        // The route is refit only while overview is active, so its bounds follow the new padding.
        if (vehicleNaviViewMode.overviewState().value == true) {
            fitRouteBoundsFor()
        }
        // The options are pushed after the center point and padding are set, so the navigation
        // view receives both changes.
        naviView ?.setNaviViewOptions(naviViewOptions)
        customView ?.requestLayout()
    }
}
