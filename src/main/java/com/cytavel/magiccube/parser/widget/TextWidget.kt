package com.cytavel.magiccube.parser.widget

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.TextViewModel
import com.cytavel.magiccube.parser.DisplayScale
import com.cytavel.magiccube.parser.engine.ColorParser
import com.cytavel.magiccube.v2.template.ViewTemplate
import com.cytavel.magiccube.widget.BorderTextView

/** A text node: its segments joined, each in its own colour, size and weight; at most maxRows rows, ellipsized. */
class TextWidget(context: Context) : BaseWidget<BorderTextView>(context) {

    override fun initView(): BorderTextView = viewEngine.createTextView(context) as BorderTextView

    override fun render(baseViewModel: BaseViewModel, template: ViewTemplate) {
        super.render(baseViewModel, template)
        val model = baseViewModel as? TextViewModel ?: return
        val text = SpannableStringBuilder()
        for (segment in model.text) {
            val content = template.evaluate(segment.content).asString() ?: continue
            val start = text.length
            text.append(content)
            val end = text.length
            if (start == end) continue
            template.evaluate(segment.color).asString()?.takeIf { it.isNotBlank() }?.let { color ->
                runCatching { ColorParser.parse(color) }.getOrNull()?.let {
                    text.setSpan(ForegroundColorSpan(it), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            template.evaluate(segment.fontSize).asString()?.takeIf { it.isNotBlank() }?.let { size ->
                text.setSpan(AbsoluteSizeSpan(DisplayScale.toPx(size)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            val weight = template.evaluate(segment.fontWeight).asString()
            if (weight == "bold" || weight == "semibold" || (weight?.toIntOrNull() ?: 0) >= 600) {
                text.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        view.text = text
        template.evaluate(model.maxRows).asInt()?.takeIf { it > 0 }?.let {
            view.maxLines = it
            view.ellipsize = TextUtils.TruncateAt.END
        }
        template.evaluate(model.lineSpacing).asString()?.takeIf { it.isNotBlank() }?.let {
            view.setLineSpacing(DisplayScale.toPxFloat(it), 1f)
        }
        markDirty()
    }

    /** Whether the shown text is cut short (its last row ellipsized). */
    fun getEllipsis(): Boolean {
        val layout = view.layout ?: return false
        return layout.lineCount > 0 && layout.getEllipsisCount(layout.lineCount - 1) > 0
    }
}
