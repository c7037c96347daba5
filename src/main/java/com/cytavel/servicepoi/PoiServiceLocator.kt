/*
 * Each poiService read asks Router for the implementation named HLPHPOIBusinessServiceImpl,
 * casting without null check.
 */
package com.cytavel.servicepoi

import com.sankuai.waimai.router.Router

object PoiServiceLocator {
    val poiService: PoiService
        get() = Router.getService(
            PoiService::class.java, "HLPHPOIBusinessServiceImpl"
        ) as PoiService
}
