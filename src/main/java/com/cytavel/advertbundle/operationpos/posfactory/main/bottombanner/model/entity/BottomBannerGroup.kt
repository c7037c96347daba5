/*
 * One group of banner items with its position type; the companion holds the posType values 4 for
 * main and 5 for sub, and unknown JSON fields are skipped.
 */
package com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class BottomBannerGroup(
        var advertItems : ArrayList<BottomBannerItems> ?= null,
        var posType : Int = 0 ,
        var forntTitle : String ? = null
) {
    companion object {
        // 主banner
        const val TYPE_BOTTOM_MAIN_ADVERT = 4

        // 副banner
        const val TYPE_BOTTOM_SUB_ADVERT = 5
    }
}
