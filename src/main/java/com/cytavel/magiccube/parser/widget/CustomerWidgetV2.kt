/*
 * Hosts a customer-supplied view inside a CustomerViewContainer built from the factory and feeds
 * it the template's field data and data source as hash maps. doRender clears hasRender and lets
 * the base class run. It then calls render itself only if the base path did not already do so, so
 * each doRender ends with one container update.
 */
package com.cytavel.magiccube.parser.widget

import android.content.Context
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.v2.template.ViewTemplate
import com.cytavel.magiccube.widget.CustomerViewContainer
import com.cytavel.magiccube.widget.MagicCubeCustomerFactoryTemplate
import java.util.HashMap

internal class CustomerWidgetV2(
    context: Context,
    private val type: String,
    private val templateFactory: MagicCubeCustomerFactoryTemplate
) : BaseWidget<CustomerViewContainer>(context) {
    private var hasRender = false

    override fun doRender(baseViewModel: BaseViewModel, template: ViewTemplate) {
        hasRender = false
        super.doRender(baseViewModel, template)
        if (!hasRender) {
            render(baseViewModel, template)
        }
    }

    override fun initView(): CustomerViewContainer {
        return CustomerViewContainer(context, templateFactory)
    }

    @Suppress("UNCHECKED_CAST")
    override fun render(baseViewModel: BaseViewModel, template: ViewTemplate) {
        super.render(baseViewModel, template)

        // An existing child is detached and passed to updateViewV2 to be reused. With no child
        // yet, createViewV2 builds one for the given type.
        if (view.childCount > 0) {
            val childView = view.getChildAt(0)
            view.removeView(childView)
            // A missing or non-HashMap data value becomes an empty map, so the container is never
            // handed null for either argument.
            view.updateViewV2(
                childView,
                (template.dataField?.data as? HashMap<String, Any>) ?: hashMapOf(),
                (template.getDataSource()?.data as? HashMap<String, Any>) ?: hashMapOf(),
            )
        } else {
            view.createViewV2(
                type,
                (template.dataField?.data as? HashMap<String, Any>) ?: hashMapOf(),
                (template.getDataSource()?.data as? HashMap<String, Any>) ?: hashMapOf(),
            )
        }
        // This flag tells doRender that the base class already triggered a render, which prevents
        // a second update.
        hasRender = true
    }
}
