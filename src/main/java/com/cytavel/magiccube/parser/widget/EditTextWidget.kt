/*
 * Configures a BorderEditText from an EditTextModel, resolving each attribute through the
 * template's fillObject and falling back to constants when a value is missing. render sets up, in
 * order: the return-key listener, cursor color, input filters, IME action, input type and line
 * count, gravity, text and hint styles, and finally the long-press selection menu. Pressing a GO,
 * SEARCH or DONE key runs the model's returnKeyClickEvent script through handleJSLogicScript, the
 * same path send2JSEvent uses. render can run again on the same view: listeners and filters are
 * replaced, and the text is rewritten only when it differs.
 */
package com.cytavel.magiccube.parser.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.EditTextModel
import com.cytavel.magiccube.model.contractmodel.EditTextTextStyle
import com.cytavel.magiccube.parser.ParserErrors
import com.cytavel.magiccube.parser.engine.ColorParser
import com.cytavel.magiccube.utils.TextViewHelper
import com.cytavel.magiccube.v2.JsEventSender
import com.cytavel.magiccube.v2.template.ViewTemplate
import com.cytavel.magiccube.widget.input.BorderEditText
import com.cytavel.magiccube.widget.input.RegexInputFilter

class EditTextWidget(context: Context) : BaseWidget<BorderEditText>(context), JsEventSender {

    override fun initView() =
        BorderEditText(context).apply {
            // setBackgroundColor replaces the default EditText background drawable with a
            // transparent color.
            this.setBackgroundColor(Color.TRANSPARENT)
        }

    private fun initListener(template: ViewTemplate, model: EditTextModel) {
        // Returning false leaves the event unconsumed, so the editor's default handling of the
        // action still runs after the script.
        view.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                handleJSLogicScript(model.action?.returnKeyClickEvent, template)
            }
            false
        }
    }

    /**
     * Hint size precedence is the hint's own fontSize, then the text fontSize, then 28rpx; a
     * non-empty hint fontSize that fills to null falls straight to 28rpx and skips the text size.
     */
    private fun setHintStyle(template: ViewTemplate, hintText: EditTextTextStyle, textFontSize: String?) {
        val hintContent = template.fillObject(hintText.content).asString() ?: ""
        val textDefaultSize = DEFAULT_TEXT_SIZE
        var hintSize: Int = template.fillObject(textFontSize).asString()?.let { ParserErrors.DisplayScale.parseSize(it) }?.toInt()
            ?: ParserErrors.DisplayScale.parseSize(textDefaultSize).toInt()
        if (!hintText.fontSize.isNullOrEmpty()) {
            hintSize = template.fillObject(hintText.fontSize).asString()?.let { ParserErrors.DisplayScale.parseSize(it) }?.toInt()
                ?: ParserErrors.DisplayScale.parseSize(textDefaultSize).toInt()
        }
        val hintSpannableString = SpannableString(hintContent).apply {
            // dip = false means hintSize is in pixels; the span gives the hint its own size
            // independent of the view's text size.
            setSpan(AbsoluteSizeSpan(hintSize, false), 0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        view.hint = hintSpannableString
        view.setHintTextColor(ColorParser.parseColor(template.fillObject(hintText.color).asString() ?: DEFAULT_HINT_COLOR))
    }

    /**
     * When hidden, long presses are consumed, and every ACTION_DOWN turns the selection menu off
     * again; the touch listener returns false, so touches still reach the view. When shown, the
     * menu is re-enabled once and the touch listener is removed.
     */
    private fun setMenuVisible(show: Boolean) {
        view.run {
            isLongClickable = show
            setOnLongClickListener { !show }
            val touchListener = if (show) {
                TextViewHelper.setSelectionMenuEnabled(this, true)
                null
            } else {
                View.OnTouchListener { _, event ->
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        TextViewHelper.setSelectionMenuEnabled(this, false)
                    }
                    false
                }
            }

            setOnTouchListener(touchListener)
        }
    }

    private fun setTextStyle(template: ViewTemplate, text: EditTextTextStyle) {
        val value = template.fillObject(text.content).asString() ?: ""
        // Replacing the text only when it changed keeps the cursor where it is on re-renders;
        // after a replacement, the cursor moves to the end.
        if ((view.text?.toString() ?: "") != value) {
            view.setText(value)
            view.setSelection(view.length())
        }
        (template.fillObject(text.color).asString() ?: DEFAULT_TEXT_COLOR).let {
            if (it.isNotEmpty()) {
                view.setTextColor(ColorParser.parseColor(it))
            }
        }
        val tf = text.findTypeface(context)
        val fontWeight = template.fillObject(text.fontWeight).asString() ?: ""
        // Only "bold" and "semibold" select bold; any other weight, including a missing one,
        // renders normal.
        view.setTypeface(tf, if (fontWeight == "bold" || fontWeight == "semibold") Typeface.BOLD else Typeface.NORMAL)
        val textSize: String? = template.fillObject(text.fontSize).asString()
        val headerTextSize = textSize?.let { ParserErrors.DisplayScale.parseSize(it) }?.toInt()
            ?: ParserErrors.DisplayScale.parseSize(DEFAULT_TEXT_SIZE).toInt()
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, headerTextSize * 1.0f)
    }


    override fun render(baseViewModel: BaseViewModel, template: ViewTemplate) {
        super.render(baseViewModel, template)
        val model = baseViewModel as? EditTextModel ?: return

        initListener(template, model)
        TextViewHelper.setCursorColor(view, ColorParser.parseColor(template.fillObject(model.cursorColor).asString() ?: DEFAULT_CURSOR_COLOR))
        val filterList = arrayListOf<InputFilter>()
        val input = template.fillObject(model.inputRegex).asString()
        // The regex filter is added ahead of the length filter, and filters apply in array order.
        if (!input.isNullOrEmpty()) {
            filterList.add(RegexInputFilter(input))
        }
        var maxLength = template.fillObject(model.maxLength).asInt()
        // A missing, zero or negative maxLength becomes Int.MAX_VALUE, which in effect removes the
        // cap.
        maxLength = if (maxLength != null && maxLength > 0) {
            maxLength
        } else {
            Int.MAX_VALUE
        }
        filterList.add(InputFilter.LengthFilter(maxLength))
        view.filters = filterList.toTypedArray()

        val returnKeyType = template.fillObject(model.returnKeyType).asString() ?: ""
        // The constant holds "go", so "go" maps to GO, "search" to SEARCH and anything else to
        // DONE; all three are actions initListener reacts to.
        val outImeOptions = returnKeyType == RETURN_KEY_TYPE_NUMBER
        val imeOptions = when {
            outImeOptions -> {
                EditorInfo.IME_ACTION_GO
            }
            returnKeyType == RETURN_KEY_TYPE_SEARCH -> {
                EditorInfo.IME_ACTION_SEARCH
            }
            else -> {
                EditorInfo.IME_ACTION_DONE
            }
        }
        view.imeOptions = imeOptions
        val maxLines = template.fillObject(model.maxLines).asInt() ?: 1
        // Values below 1, for example 0 or -3, are raised to 1.
        val finalMaxLines = if (maxLines < 1) 1 else maxLines

        val keyType = template.fillObject(model.keyType).asString() ?: ""
        // "number", "numberDecimal" and "password" map to their input classes; any other value,
        // including empty, gives plain text.
        val inputType: Int = when (keyType) {
            KEY_TYPE_NUMBER -> {
                InputType.TYPE_CLASS_NUMBER
            }
            KEY_TYPE_NUMBER_DECIMAL -> {
                InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_CLASS_NUMBER
            }
            KEY_TYPE_PWD -> {
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            }
            else -> {
                InputType.TYPE_CLASS_TEXT
            }
        }

        val outPwd = keyType == KEY_TYPE_PWD
        // setSingleLine(true) would install a single-line transformation method in place of the
        // password masking set through inputType. The password branch therefore caps lines with
        // maxLines only and assigns inputType after setSingleLine(false).
        if (outPwd) {
            view.isSingleLine = false
            view.maxLines = 1
            view.inputType = inputType
        } else {
            view.inputType = inputType
            view.isSingleLine = finalMaxLines == 1
            view.maxLines = finalMaxLines
        }

        var textAlign = Gravity.LEFT
        // textAlign is used directly as Gravity bits, with LEFT when the layout gives none.
        model.layout?.textAlign?.let {
            textAlign = it
        }
        // Multi-line, non-password fields keep only the configured alignment; single-line and
        // password fields also center vertically.
        if (finalMaxLines > 1 && !outPwd) {
            view.gravity = textAlign
        } else {
            view.gravity = textAlign or
                    Gravity.CENTER_VERTICAL
        }
        //设置文字样式
        model.text?.let {
            setTextStyle(template, it)
        }
        model.place?.let {
            // The text's fontSize is passed in so the hint can fall back to it.
            setHintStyle(template, it, model.text?.fontSize)
        }

        // The selection menu is shown unless showMenu resolves to false.
        val showMenu = template.fillObject(model.showMenu).asBoolean() ?: true
        setMenuVisible(showMenu)
    }

    /**
     * Lets callers outside this widget run a script through the same handler the return key uses.
     */
    override fun send2JSEvent(script: String?, template: ViewTemplate) {
        handleJSLogicScript(script, template)
    }

    companion object {
        private const val RETURN_KEY_TYPE_NUMBER = "go"

        private const val RETURN_KEY_TYPE_SEARCH = "search"

        private const val KEY_TYPE_NUMBER = "number"

        private const val KEY_TYPE_PWD = "password"

        private const val KEY_TYPE_NUMBER_DECIMAL = "numberDecimal"

        private const val DEFAULT_HINT_COLOR = "#bcc4cc"

        private const val DEFAULT_TEXT_SIZE = "28rpx"

        private const val DEFAULT_TEXT_COLOR = "#000000"

        private const val DEFAULT_CURSOR_COLOR = "#0088ff"
    }
}
