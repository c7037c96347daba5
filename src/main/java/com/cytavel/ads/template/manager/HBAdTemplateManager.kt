/*
 * Keeps a registry of ad template classes keyed by template id and builds template instances from
 * it by reflection. Each registration stores the class under its id and also stores the id under
 * an int view type derived from that id, so a template can be looked up by id string or by that
 * int. The init block registers the image, gif and lottie templates, and a later registration with
 * an id already present is logged and ignored. Every registered class needs a public constructor
 * that takes a single Context.
 */
package com.cytavel.ads.template.manager

import android.content.Context
import android.util.SparseArray
import com.cytavel.ads.ext.logd
import com.cytavel.ads.template.HBAdGifTemplate
import com.cytavel.ads.template.HBAdImageTemplate
import com.cytavel.ads.template.HBAdLottieAnimationTemplate
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.template.type.TemplateType

class HBAdTemplateManager {

    /**
     * 注册模板
     */
    val templateMap = HashMap<String, Class<ITemplate>>()

    /**
     * typeId<->templateId
     */
    private val templateTypeMap: SparseArray<String> = SparseArray()

    init {
        registerTemplate(TemplateType.TEMP_IMAGE, HBAdImageTemplate::class.java)
        registerTemplate(TemplateType.TEMP_GIF, HBAdGifTemplate::class.java)
        registerTemplate(TemplateType.TEMP_LOTTIE, HBAdLottieAnimationTemplate::class.java)
    }

    /**
     * 根据模板id构造模板
     */
    fun getTemplate(context: Context, templateId: String): ITemplate? {
        val templateClass = templateMap[templateId] ?: return null
        // Nothing is caught here, so a class without a (Context) constructor makes getConstructor
        // throw, and any exception from the constructor also reaches the caller.
        return templateClass.getConstructor(Context::class.java).newInstance(context)
    }

    /**
     * 根据模板类型构造模板
     */
    fun getTemplateByItemType(context: Context, templateType: Int): ITemplate? {
        // The int key is the id's hashCode, so ids whose hashes are equal share one slot, and the
        // later put replaces the earlier id.
        val templateId = templateTypeMap[templateType] ?: return null
        return getTemplate(context, templateId)
    }

    /**
     * 注册模板
     *
     * @param templateId  模板id
     * @param [template]  继承ITemplate的模板创建
     */
    fun registerTemplate(templateId: String, template: Class<*>) {
        //判定是否实现了ITemplate接口
        if (!ITemplate::class.java.isAssignableFrom(template)) return
        // The first registration for an id wins, and both maps are left unchanged.
        if (templateMap.containsKey(templateId)) {
            logd("$templateId 模版已经被注册！")
            return
        }
        // This unchecked cast only runs after the isAssignableFrom check above has passed.
        templateMap[templateId] = template as Class<ITemplate>
        templateTypeMap.put(TemplateType.parseItemViewType(templateId), templateId)
    }

    /**
     * 卸载模板
     */
    fun unregisterTemplate(templateId: String) {
        if (templateMap.containsKey(templateId)) {
            templateMap.remove(templateId)
            // Recomputes the same hash key so that the reverse entry is removed along with the
            // class.
            templateTypeMap.remove(TemplateType.parseItemViewType(templateId))
        }
    }
}
