package com.cytavel.ads.template

import com.cytavel.ads.dataservice.model.HBAdCreativeBean

/** Told when a template changes its creative's data, so the owner can replace it. */
interface IOnTemplateDataChangedListener {
    fun onTemplateDataChanged(creativeBean: HBAdCreativeBean)
}
