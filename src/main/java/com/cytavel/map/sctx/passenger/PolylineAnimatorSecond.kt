/*
 * Same shrinking-line animation as PolylineAnimator, but its start, end and processor are public
 * properties, and start can be reassigned.
 */
package com.cytavel.map.sctx.passenger

import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Polyline
import com.cytavel.map.sctx.animation.AnimationCallback
import com.cytavel.map.sctx.map.GeoPoint

class PolylineAnimatorSecond(
    var start: GeoPoint,
    val end: GeoPoint,
    val processor: HLSCTXPaxMapNewProcessor
) : AnimationCallback {
    override fun onAnimationProgress(fraction: Float) {
        val latitude =start.latitude + fraction * (end.latitude - start.latitude)
        val lng = start.longitude + fraction * (end.longitude - start.longitude)
        //绘制
        val animRoadClone: Polyline?=processor.getAnimOverlay()?.polyline
        // Nothing is drawn when the processor has no animation overlay or polyline.
        animRoadClone?.points =listOf(LatLng(latitude, lng), LatLng(end.latitude,end.longitude))
    }
}
