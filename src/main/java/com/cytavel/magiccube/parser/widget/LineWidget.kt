/*
 * Applies a LineViewModel to a LineView. The line type, line color and dash intervals are
 * evaluated from the template, and each blank value leaves the view's current setting unchanged.
 * The view is invalidated once, and only if at least one setting changed.
 */
package com.cytavel.magiccube.parser.widget

import android.content.Context
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.LineViewModel
import com.cytavel.magiccube.parser.ParserErrors
import com.cytavel.magiccube.parser.engine.ColorParser
import com.cytavel.magiccube.v2.template.ViewTemplate
import com.cytavel.magiccube.widget.LineView

internal class LineWidget(context: Context) : BaseWidget<LineView>(context) {

    override fun initView() = LineView(context)

    override fun render(baseViewModel: BaseViewModel, template: ViewTemplate) {
        super.render(baseViewModel, template)
        val lineViewModel = baseViewModel as? LineViewModel ?: return

        var shouldInvalidate = false

        val lineType = template.evaluate(lineViewModel.lineType).asString()
        if (!lineType.isNullOrBlank()) {
            view.setLineType(lineType)
            shouldInvalidate = true
        }

        val lineColor = template.evaluate(lineViewModel.lineColor).asString()
        if (!lineColor.isNullOrBlank()) {
            // The color string is converted by ColorParser before it reaches the view.
            view.setLineColor(ColorParser.instance.parse(lineColor))
            shouldInvalidate = true
        }

        val lineLength = template.evaluate(lineViewModel.lineLength).asString()
        val spaceLength = template.evaluate(lineViewModel.spaceLength).asString()
        // Both lengths are required: lineLength "4" with a blank spaceLength leaves the intervals
        // as they were. Each length is converted to pixels through ParserErrors.displayScale.toPx.
        if (!lineLength.isNullOrBlank() && !spaceLength.isNullOrBlank()) {
            view.setIntervals(
                    ParserErrors.displayScale.toPx(lineLength).toFloat(),
                    ParserErrors.displayScale.toPx(spaceLength).toFloat()
            )
            shouldInvalidate = true
        }

        // A single invalidate covers all of the changes above, rather than one per setter.
        if (shouldInvalidate) {
            view.invalidate()
        }
    }
}
