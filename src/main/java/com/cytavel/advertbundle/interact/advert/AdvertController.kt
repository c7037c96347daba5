/*
 * An advert handle: an id, setup from a Context, and attachment to an AdvertView.
 */
package com.cytavel.advertbundle.interact.advert

import android.content.Context

interface AdvertController {

    /**
     *  广告id
     */
    val advertId: String

    fun init(context: Context)

    fun attach(view: AdvertView)
}
