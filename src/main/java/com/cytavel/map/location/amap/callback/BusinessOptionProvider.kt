/*
 * Extends LocationCallback with a source of background options, possibly null.
 */
package com.cytavel.map.location.amap.callback

import com.cytavel.map.location.amap.model.BusinessOption

interface BusinessOptionProvider : LocationCallback {
    fun getBusinessOption(): BusinessOption?
}
