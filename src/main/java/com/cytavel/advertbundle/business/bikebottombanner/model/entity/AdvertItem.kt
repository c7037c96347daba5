/*
 * Serializable advert entry whose fields all default to null.
 */
package com.cytavel.advertbundle.business.bikebottombanner.model.entity

import java.io.Serializable

data class AdvertItem(
    var posPicUrl: String? = null,
    var url: String? = null,
    var guid: String? = null,
    var title: String? = null,
    var ubtPageId: String? = null,
    var ubtResourceId: String? = null
): Serializable{

    companion object{
        /**
         * A shared all-null instance; data-class equality makes any all-null item equal to it.
         */
        val EMPTY = AdvertItem()
    }

}
