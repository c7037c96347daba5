/*
 * Fills the banner indicator's colors and widths for the selected and normal states, plus its
 * spacing and radius, as templates after the base view bindings.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.BannerIndicatorModel

class BannerIndicatorTemplate(private val bannerModel: BannerIndicatorModel) :
    ViewTemplate(bannerModel) {

    override fun bind() {
        super.bind()
        fillTemplate(bannerModel.selectedColor)
        fillTemplate(bannerModel.normalColor)
        fillTemplate(bannerModel.selectedWidth)
        fillTemplate(bannerModel.normalWidth)
        fillTemplate(bannerModel.indicatorSpace)
        fillTemplate(bannerModel.indicatorRadius)
    }
}
