/*
 * Animates a two-point line on the processor's animation overlay: for each progress fraction the
 * first point moves linearly from start toward end while the second stays at end.
 */
package com.cytavel.map.sctx.passenger

import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Polyline
import com.cytavel.map.sctx.animation.AnimationCallback
import com.cytavel.map.sctx.map.GeoPoint

class PolylineAnimator(
    private var start: GeoPoint,
    private var end: GeoPoint,
    private val processor: HLSCTXPaxMapNewProcessor) : AnimationCallback {
    override fun onAnimationProgress(fraction: Float) {
        // Example: start latitude 30, end 31, fraction 0.5 gives 30.5.
        val latitude =start.latitude + fraction * (end.latitude - start.latitude)
        val lng = start.longitude + fraction * (end.longitude - start.longitude)
        //绘制
        val animRoadClone: Polyline?=processor.getAnimOverlay()?.polyline
        animRoadClone?.points =listOf(LatLng(latitude, lng), LatLng(end.latitude,end.longitude))
    }
}
