package com.cytavel.mapservice.services

import androidx.fragment.app.Fragment
import com.cytavel.mapservice.model.POIEntity

/**
 * A POI map that a page shows in its own layout (getFragment): the page moves it to a POI, sets
 * the text of the bubble over its centre, and hears its status through a POIMapListener.
 */
interface IMapPOIService {

    fun getFragment(): Fragment

    /** Shows the recommended pick-up spots around the map's centre. */
    fun startRecommendSpot()

    /** Hides them again (the older map search page, for any search but a start point). */
    fun stopRecommendSpot()

    fun moveTo(poi: POIEntity)

    /** Moves the map's centre to a point (the older map search page). */
    fun moveTo(lat: Double, lng: Double)

    fun setBubbleText(text: String, subText: String?)

    fun setMapStatusListener(listener: POIMapListener)
}
