package com.cytavel.ads.widget

import com.cytavel.ads.dataservice.model.HBAdCreativeBean

/** The container of ad items, asked by a template to take out its card. */
interface IOnAdContainerHandler {
    fun removeAdCardItem(creativeBean: HBAdCreativeBean?)
}
