/*
 * Renders a template whose segment lists text and image elements laid out on a 750-unit-wide
 * design canvas. bindingData converts the segment into an AIBean by a JSON round trip, builds one
 * child view per element and adds it to the inflated frameLayout. Each child's size and margins
 * are scaled by coefficient. Earlier children are cleared on each bind, and load success is
 * reported even when parsing or building fails.
 */
package com.cytavel.ads.template

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.TextAppearanceSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.cytavel.ads.dataservice.model.AIBean
import com.cytavel.ads.dataservice.model.Position
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.dataservice.model.Text
import com.cytavel.ads.dataservice.model.ViewSize
import com.cytavel.ads.ext.loge
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.type.TemplateType
import com.cytavel.ads.utils.DeviceUtils
import com.cytavel.ads.utils.JsonUtils
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageRequest
import com.cytavel.imageloader.ImageStrategy
import com.cytavel.imageloader.constant.Config
import com.cytavel.rentcar.R

/**
 * 智能模板
 */
class HBAdAITemplate @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseTemplate(context, attrs, defStyleAttr) {

    override var templateType: TemplateType

    override fun getView(): View = this

    /**
     * Converts design units to screen units: on a 1080-wide screen it is 1.44, so a 100-unit
     * element becomes 144.
     */
    val coefficient = DeviceUtils.getScreen(context).width.toDouble() / 750.0

    init {
        // Inflated with no parent, so the full-size centered layout params are set by hand before
        // adding; templateType has no initializer and must be assigned here.
        val view = LayoutInflater.from(context).inflate(com.cytavel.hellobikeatlas.R.layout.hb_ad_temp_temp_ai, null);
        view.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER)
        addView(view)
        templateType = TemplateType("temp_ai")
    }

    override fun bindingData(templateBean: TemplateBean?) {
        try {
            // Clears children from any earlier bind so repeated calls do not stack elements.
            findViewById<FrameLayout>(R.id.frameLayout).removeAllViews()
            val sources = templateBean?.segment
            // The untyped segment is serialized and parsed again as AIBean; a null parse returns
            // early, but the finally block still reports success.
            val json = JsonUtils.toJson(sources)
            val aiBean = JsonUtils.fromJson(json, AIBean::class.java) ?: return
            aiBean.aiBody?.let {
                for (viewBean in it) {
                    val childView: View? = when (viewBean.type) {
                        "text" -> {
                            createTextView(viewBean.text)
                        }
                        "image" -> {
                            createIamgeView(viewBean.url)
                        }
                        else -> {
                            null
                        }
                    }
                    // Elements of unknown type, images without a URL, and text that is empty or
                    // failed to build are skipped without affecting the others.
                    childView ?: continue
                    val layoutParams = createLayoutParams(viewBean.viewSize, viewBean.position)
                    findViewById<FrameLayout>(R.id.frameLayout).addView(childView, layoutParams)
                }
            }
        } catch (e: Exception) {
            e.message.toString().loge()
        } finally {
            // Runs on every path, including exceptions and the early return, so callers always get
            // a success signal from this template.
            onTemplateLoadSuccess()
        }
    }

    private fun createIamgeView(url: String?): AppCompatImageView? {
        url ?: return null
        val imageView = AppCompatImageView(context)
        ImageLoader.load(
            ImageRequest.Builder2(
                url, imageStrategy =
                ImageStrategy.Builder().setScale(Config.SCALE.FIT_CENTER).build()
            ).build(), imageView
        )
        return imageView
    }

    /**
     * Joins every Text with content into one single-line, end-ellipsized view, each piece styled
     * by its own span. Color defaults to #879099 and gets a leading # if missing; weight above
     * zero selects style 1, which is bold; size is scaled by coefficient. A color that
     * Color.parseColor rejects throws, is logged, and drops the whole text element by returning
     * null.
     */
    private fun createTextView(textList: List<Text>?): AppCompatTextView? {
        textList ?: return null
        if (textList.isEmpty()) {
            return null
        }
        try {
            val spannableStringBuilder = SpannableStringBuilder()
            for (text in textList) {
                val content = text.content ?: continue
                val spannableString = SpannableString(content)
                var color = text.color ?: "#879099"
                if (!color.startsWith("#")) {
                    color = "#$color";
                }
                val textAppearanceSpan = TextAppearanceSpan(
                    null,
                    if (text.weight > 0) 1 else 0, (text.size * coefficient).toInt(),
                    ColorStateList.valueOf(Color.parseColor(color)), null
                )
                spannableString.setSpan(
                    textAppearanceSpan,
                    spannableString.length - content.length,
                    spannableString.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableStringBuilder.append(spannableString)
            }
            val textView = AppCompatTextView(context)
            textView.text = spannableStringBuilder
            textView.maxLines = 1
            textView.ellipsize = TextUtils.TruncateAt.END
            return textView
        } catch (e: Exception) {
            e.message.toString().loge()
        }
        return null
    }

    /**
     * A missing size or a zero width or height gives 0×0 params, which keeps the element from
     * taking space. Otherwise size and margins are scaled and truncated: x = 30 at coefficient
     * 1.44 gives a start margin of 43. The position is ignored when the size is invalid.
     */
    private fun createLayoutParams(viewSize: ViewSize?, position: Position?): LayoutParams {
        val params: LayoutParams
        if (viewSize == null || viewSize.width == 0f || viewSize.height == 0f) {
            params = LayoutParams(0, 0)
        } else {
            val width = (coefficient * viewSize.width).toInt()
            val height = (coefficient * viewSize.height).toInt()
            params = LayoutParams(width, height)
            position?.let {
                params.marginStart = (coefficient * it.x).toInt()
                params.topMargin = (coefficient * it.y).toInt()
            }
        }
        return params
    }

    private var listener: ITemplate.InsertClickListener? = null

    override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {
        listener = insertClickListener
    }

}
