/*
 * Wraps the list of advert groups, and the list itself may be null.
 */
package com.cytavel.advertbundle.business.bikebottombanner.model.entity

import java.io.Serializable

data class BottomAdvertData (
    var indexOperationPos: MutableList<AdvertGroup>? = null
) : Serializable
