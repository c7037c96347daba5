package com.cytavel.advertbundle.interact.advert

/**
 * 广告标记
 *
 */
internal interface AdvertMarker
