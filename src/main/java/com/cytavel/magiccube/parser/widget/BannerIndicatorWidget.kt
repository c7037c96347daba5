/*
 * Builds a rectangle-style banner indicator and configures it from a BannerIndicatorModel. render
 * resolves each colour and size through the template, falling back to fixed defaults. It finds the
 * banner widget by bannerNodeId, starting from the root node, and binds this indicator to it.
 * Finally it writes the parsed values into the indicator config.
 */
package com.cytavel.magiccube.parser.widget

import android.content.Context
import android.view.ViewGroup
import com.cytavel.magiccube.model.contractmodel.BannerIndicatorModel
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.parser.ParserErrors
import com.cytavel.magiccube.parser.engine.ColorParser
import com.cytavel.magiccube.v2.node.Node2
import com.cytavel.magiccube.v2.template.ViewTemplate
import com.cytavel.magiccube.widget.banner.indicator.BaseIndicator
import com.cytavel.magiccube.widget.banner.indicator.RectangleIndicator

class BannerIndicatorWidget(context: Context, private val vNode: Node2) : BaseWidget<BaseIndicator>(context) {
    override fun initView(): BaseIndicator {
        return RectangleIndicator(context)
                .also { it.indicatorConfig.height = ViewGroup.LayoutParams.MATCH_PARENT }
    }

    override fun render(baseViewModel: BaseViewModel, template: ViewTemplate) {
        super.render(baseViewModel, template)
        // vm is null for any other model type. Each setting below then falls back to its default
        // whenever the resolved value's asString() is null.
        val vm = baseViewModel as? BannerIndicatorModel
        val view = view
        val bannerNodeId = vm?.bannerNodeId

        val normalColor = template.resolve(vm?.normalColor).asString() ?: "#ffffff"
        val selectedColor = template.resolve(vm?.selectedColor).asString() ?: "#000000"
        val normalWidth = template.resolve(vm?.normalWidth).asString() ?: "26rpx"
        val selectedWidth = template.resolve(vm?.selectedWidth).asString() ?: "26rpx"
        val indicatorSpace = template.resolve(vm?.indicatorSpace).asString() ?: "10rpx"
        val indicatorRadius = template.resolve(vm?.indicatorRadius).asString() ?: "6rpx"

        // When no node has this id, or its widget is not a BannerViewWidget, nothing is bound, but
        // the indicator config is still filled in.
        val bannerViewWidget = vNode.rootNode?.findNodeById(bannerNodeId)?.widget as? BannerViewWidget

        bannerViewWidget?.bindIndicator(view)
        // Sets the height again on every render, the same value initView set.
        view.indicatorConfig.height = ViewGroup.LayoutParams.MATCH_PARENT
        view.indicatorConfig.normalColor = ColorParser.parseColor(normalColor)
        view.indicatorConfig.selectedColor = ColorParser.parseColor(selectedColor)
        // Size strings such as "26rpx" are converted by parseSize and truncated to whole pixels.
        view.indicatorConfig.normalWidth = ParserErrors.DisplayScale.parseSize(normalWidth).toInt()
        view.indicatorConfig.selectedWidth = ParserErrors.DisplayScale.parseSize(selectedWidth).toInt()
        view.indicatorConfig.indicatorSpace = ParserErrors.DisplayScale.parseSize(indicatorSpace).toInt()
        view.indicatorConfig.radius = ParserErrors.DisplayScale.parseSize(indicatorRadius).toInt()
    }
}
