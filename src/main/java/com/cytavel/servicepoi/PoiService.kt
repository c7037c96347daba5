/*
 * Contract exposing the POI method service, which may be null.
 */
package com.cytavel.servicepoi

import com.cytavel.servicepoi.method.PoiMethodService

interface PoiService {
    val poiMethodService: PoiMethodService?
}
