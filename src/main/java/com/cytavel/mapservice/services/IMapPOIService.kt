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

    fun moveTo(poi: POIEntity)

    fun setBubbleText(text: String, subText: String?)

    fun setMapStatusListener(listener: POIMapListener)
}
