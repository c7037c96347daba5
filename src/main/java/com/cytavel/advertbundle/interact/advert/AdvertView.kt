/*
 * Display surface for an advert: shown with an AdvertInfo, later hidden.
 */
package com.cytavel.advertbundle.interact.advert

interface AdvertView {

    fun show(info: AdvertInfo)

    fun hide()
}
