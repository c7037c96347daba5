/*
 * Renders a RingProgressViewModel onto a RingProgressView. After the base render, each property is
 * resolved through the template and injected into propertiesObserver under its own key. A view
 * setter runs only when the value differs from the one stored on the previous render. Each Result
 * is read inside its apply block before the next inject, because the observer reuses one Result
 * object.
 */
package com.cytavel.magiccube.parser.widget

import android.content.Context
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.RingProgressViewModel
import com.cytavel.magiccube.parser.engine.ColorParser
import com.cytavel.magiccube.parser.engine.GradientParserHolder
import com.cytavel.magiccube.parser.DisplayScale
import com.cytavel.magiccube.v2.template.ViewTemplate
import com.cytavel.magiccube.widget.RingProgressView

class RingProgressWidget constructor(context: Context) : BaseWidget<RingProgressView>(context) {

    override fun initView(): RingProgressView {
        return RingProgressView(context)
    }

    override fun render(baseViewModel: BaseViewModel, template: ViewTemplate) {
        super.render(baseViewModel, template)

        // The base render still runs for other model types, and only the ring properties are
        // skipped.
        val ringProgressViewModel = baseViewModel as? RingProgressViewModel ?: return

        // Example: maxProgress resolving to "100" parses to 100 and is set. The same "100" on the
        // next render is unchanged and skipped. A value that fails to convert is still stored, so
        // repeating it is skipped too.
        propertiesObserver.inject("circleProgress_maxProgress", template.resolve(ringProgressViewModel.maxProgress)).apply {
            if (changed) {
                newIntValue()?.let {
                    view.maxProgress = it
                }
            }
        }

        propertiesObserver.inject("circleProgress_progress", template.resolve(ringProgressViewModel.progress)).apply {
            if (changed) {
                newIntValue()?.let {
                    view.setProgress(it)
                }
            }
        }

        propertiesObserver.inject("circleProgress_progressAnim", template.resolve(ringProgressViewModel.progressAnim)).apply {
            if (changed) {
                newBoolValue()?.let {
                    view.isAnimationEnabled = it
                }
            }
        }

        // A gradient is tried first, and only when GradientParserHolder returns null is the string
        // treated as a plain color.
        propertiesObserver.inject("circleProgress_progressColor", template.resolve(ringProgressViewModel.progressColor)).apply {
            if (changed) {
                newStringValue()?.let {
                    val drawable = GradientParserHolder.parse(it)
                    if (drawable != null) {
                        view.setProgressGradient(drawable)
                    } else {
                        view.setProgressColor(ColorParser.parse(it))
                    }
                }
            }
        }

        // The background follows the same gradient-then-color rule but reads from the model's
        // style and goes to the view's background setters.
        propertiesObserver.inject("circleProgress_background", template.resolve(ringProgressViewModel.style?.background)).apply {
            if (changed) {
                newStringValue()?.let {
                    val drawable = GradientParserHolder.parse(it)
                    if (drawable != null) {
                        view.setBackgroundGradient(drawable)
                    } else {
                        view.setBackgroundColor(ColorParser.parse(it))
                    }
                }
            }
        }

        // The ring width is read as a string and converted by DisplayScale.parse, so a numeric
        // value goes through its string form first.
        propertiesObserver.inject("circleProgress_ringWidth", template.resolve(ringProgressViewModel.ringWidth)).apply {
            if (changed) {
                newStringValue()?.let {
                    view.ringWidth = DisplayScale.parse(it).toFloat()
                }
            }
        }

    }
}
