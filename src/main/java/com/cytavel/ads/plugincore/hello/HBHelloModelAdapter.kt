package com.cytavel.ads.plugincore.hello

import com.cytavel.ads.dataservice.model.HBFestivalModel
import com.cytavel.ads.dataservice.model.Model
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.imodeladapter.IModelAdapter
import com.cytavel.ads.template.type.TemplateType
import com.cytavel.ads.utils.JsonUtils

/**
 * The app's own ad server's creatives: the segment names the title, the picture ("img", or
 * "img_file" for a Lottie template), the video and the festival data.
 */
object HBHelloModelAdapter : IModelAdapter {
    override fun getModelBean(templateId: String?, segment: Model?): TemplateBean? {
        segment ?: return null
        val picture = if (templateId == TemplateType.TEMP_LOTTIE) segment["img_file"] else segment["img"]
        return TemplateBean(
            title = segment["title"]?.toString(),
            image = picture?.let { TemplateBean.ImageBean(it.toString()) },
            video = segment["video"]?.let { TemplateBean.VideoBean(it.toString()) },
            festivalModel = segment["festivalModel"]?.let {
                JsonUtils.fromJson(JsonUtils.toJson(it), HBFestivalModel::class.java)
            },
            segment = segment
        )
    }
}
