package com.cytavel.ads.imodeladapter

import com.cytavel.ads.dataservice.model.Model
import com.cytavel.ads.dataservice.model.TemplateBean

/** Turns one advertiser's creative data (its segment) into the template bean the templates read. */
interface IModelAdapter {
    fun getModelBean(templateId: String?, segment: Model?): TemplateBean?
}
