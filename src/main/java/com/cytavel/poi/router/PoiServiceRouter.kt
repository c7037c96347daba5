/*
 * Every read of poiMethodService creates a new CommonAddressServiceImpl, so repository caching
 * never carries across reads.
 */
package com.cytavel.poi.router

import com.cytavel.servicepoi.PoiService
import com.cytavel.servicepoi.method.PoiMethodService

class PoiServiceRouter : PoiService {

    override val poiMethodService: PoiMethodService? get() = CommonAddressServiceImpl()
}
