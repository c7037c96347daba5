/*
 * Receives showDialog's outcome: a failure code and message, or the ready AdvertInfo.
 */
package com.cytavel.advertbundle.interact.page

import com.cytavel.advertbundle.interact.advert.AdvertInfo

interface AdvertCallback {

    fun onFailure(code: Int, msg: String)

    fun onAdapterReady(adapter: AdvertInfo)

}
