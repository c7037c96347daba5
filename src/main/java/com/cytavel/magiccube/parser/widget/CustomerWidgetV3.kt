/*
 * Wraps a CustomComponent's view in a CustomerViewContainerV3 and drives it from a template. On
 * each render, the component first receives a TemplateDataBridge if it accepts one, then gets the
 * data source, the field data and its index through component.render. JS calls are forwarded only
 * to components implementing JsCallComponent, and detaching releases the container.
 */
package com.cytavel.magiccube.parser.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.utils.runSafely
import com.cytavel.magiccube.v2.bridge.CustomComponent
import com.cytavel.magiccube.v2.bridge.CustomHandlerInjector
import com.cytavel.magiccube.v2.bridge.JsCallComponent
import com.cytavel.magiccube.v2.bridge.TemplateDataBridge
import com.cytavel.magiccube.v2.js.bridges.webkit.NodeProto
import com.cytavel.magiccube.v2.js.bridges.webkit.WKProto
import com.cytavel.magiccube.v2.log.Logger2
import com.cytavel.magiccube.v2.template.ViewTemplate
import com.cytavel.magiccube.widget.CustomerViewContainerV3

internal class CustomerWidgetV3(
    context: Context,
    component: CustomComponent<out View>,
) : BaseWidget<CustomerViewContainerV3>(context) {
    private var hasRender = false

    /**
     * Created from the first rendered template and reused afterwards; each render only retargets
     * it with setTemplate.
     */
    private var wkWKCustomComponentHandler: TemplateDataBridge? = null

    /**
     * The unchecked cast lets View-typed calls compile, because the generic type is erased and
     * nothing is checked at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    private val component = component as CustomComponent<View>

    override fun detachFromParent() {
        super.detachFromParent()
        view.release()
    }

    override fun doRender(baseViewModel: BaseViewModel, template: ViewTemplate) {
        // The flag is reset so that render still runs if the base class's doRender never calls it.
        hasRender = false
        super.doRender(baseViewModel, template)
        if (!hasRender) {
            render(baseViewModel, template)
        }
    }

    override fun initView(): CustomerViewContainerV3 {
        val view = component.createView(context)
        return CustomerViewContainerV3(context).apply {
            setComponent(this@CustomerWidgetV3.component)
            addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onJSCallComponent(proto: NodeProto) {
        super.onJSCallComponent(proto)

        (component as? JsCallComponent)?.let { jsCallComponent ->
            runSafely {
                // The cast to WKProto and the component call both run inside runSafely.
                jsCallComponent.onJSCallComponent(proto as WKProto)
            }
        }
    }

    override fun render(baseViewModel: BaseViewModel, template: ViewTemplate) {
        super.render(baseViewModel, template)

        try {
            val handler = (wkWKCustomComponentHandler ?: TemplateDataBridge(template))
                .apply {
                    setTemplate(template)
                }
            wkWKCustomComponentHandler = handler

            (component as? CustomHandlerInjector)?.injectCustomComponentHandler(handler)
        } catch (e: Throwable) {
            // handler injection failures are ignored
        }
        try {
            val cardData = template.getDataSource()
            val elementValue = template.dataField
            // A missing data field gives the component index -1 and null element data.
            val index = elementValue?.index ?: -1
            component.render(
                cardData?.data,
                elementValue?.data,
                index,
            )
        } catch (e: Throwable) {
            // Render errors are logged instead of thrown, and hasRender is still set below.
            Logger2.logException(e)
        }
        hasRender = true
    }
}
