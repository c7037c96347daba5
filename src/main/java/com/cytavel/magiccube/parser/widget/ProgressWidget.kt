/*
 * Renders a ProgressViewModel onto a BorderProgressView. Evaluated max and progress are applied
 * when they resolve to integers, and the background and progress colors are applied from evaluated
 * expression strings.
 */
package com.cytavel.magiccube.parser.widget

import android.content.Context
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.ProgressViewModel
import com.cytavel.magiccube.parser.engine.ColorParser
import com.cytavel.magiccube.parser.engine.GradientParserHolder
import com.cytavel.magiccube.v2.template.ViewTemplate
import com.cytavel.magiccube.widget.BorderProgressView

internal class ProgressWidget(context: Context) : BaseWidget<BorderProgressView>(context) {

    override fun initView(): BorderProgressView {
        return BorderProgressView(context)
    }
    
    override fun render(baseViewModel: BaseViewModel, template: ViewTemplate) {
        super.render(baseViewModel, template)
        val           model    = baseViewModel as? ProgressViewModel ?: return
        // A value that does not evaluate to an Int leaves the view's previous max or progress in
        // place.
        template.evaluate(model.maxProgress).asInt()?.let { view.max = it }
        template.evaluate(model.progress).asInt()?.let { view.progress = it }

        // The background is set only when the style string and its evaluated value are non-blank
        // and the value parses as a gradient; otherwise nothing is set.
        baseViewModel.style?.background?.takeIf { it.isNotBlank() }?.let { bgStr ->
            template.evaluate(bgStr).asString()?.takeIf { it.isNotBlank() }?.let { value ->
                GradientParserHolder.parse(value)?.let { gradient ->
                    view.setBackgroundGradient(gradient)
                }
            }
        }

        // The progress color is tried as a gradient first and falls back to a solid color from
        // ColorParser when no gradient parses.
        template.evaluate(model.progressColor).asString()?.takeIf { it.isNotBlank() }?.let { value ->
            GradientParserHolder.parse(value)?.let { gradient ->
                view.setProgressGradient(gradient)
            } ?: run {
                view.setProgressColor(ColorParser.parse(value))
            }
        }
    }
}
