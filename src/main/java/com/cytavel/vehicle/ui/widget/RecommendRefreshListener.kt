package com.cytavel.vehicle.ui.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.ViewGroup
import android.view.View

/**
 * Drives the appearance of a recommended card under an HMUIItineraryCardView: the card is put into
 * the card view's child container as the container starts to grow, and the container's height goes
 * back to WRAP_CONTENT when the growth ends or is cancelled.
 */
class RecommendRefreshListener(private val cardView: HMUIItineraryCardView, private val view: View) : AnimatorListenerAdapter() {

    override fun onAnimationStart(animation: Animator) {
        if (view.parent == null) {
            cardView.mChildLayout?.addView(view)
        }
    }

    override fun onAnimationEnd(animation: Animator) {
        cardView.mChildLayout?.let {
            it.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.layoutParams = it.layoutParams
        }
    }
}
