/*
 * Waits briefly and then, only when asked, fades out and hides the map cover image over the
 * fragment's view.
 */
package com.cytavel.mapcommon.map

import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import com.cytavel.rentcar.R
import kotlinx.coroutines.delay

internal suspend fun PlatformMapFragment.fadeMapCover(showAnim: Boolean) {
    // The 200 ms wait runs even when showAnim is false.
    delay(200L)
    if (!showAnim) return
    (view?.findViewById<ImageView>(R.id.mapCover) as ImageView).animation =
        AnimationUtils.loadAnimation(context, android.R.anim.fade_out)
    (view?.findViewById<ImageView>(R.id.mapCover) as ImageView).visibility = View.GONE
}
