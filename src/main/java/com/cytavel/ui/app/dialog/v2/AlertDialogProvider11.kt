/*
 * Builds a V2 dialog whose content is a centered message above a single input field. Settings come
 * from InputConfig, which the Builder creates through createParams. Text changes go to the
 * optional textChangedListener first and then to any extra watchers. The caller's input filters
 * run after a length limit taken from maxLength.
 */
package com.cytavel.ui.app.dialog.v2

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytavel.hellobikeatlas.R
import com.cytavel.ui.util.setTextLineSpacing

open class AlertDialogProvider11 : BaseTopicAndButtonAlertDialogProviderV2() {

    /**
     * Throws ClassCastException unless alertParams is an InputConfig.
     */
    private val config: InputConfig
        get() = alertParams as InputConfig

    override fun createContentView(context: Context): View {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        // 15dp padding on all sides surrounds both the message and the field.
        layout.setPadding(
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp))
        val textView = TextView(context).apply {
            setViewTag("tag_content_text_view")
            text = config.text
            setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(R.dimen.hmui_size_14sp).toFloat())
            setTextColor(ContextCompat.getColor(context, com.cytavel.rentcar.R.color.hmui_config_color_666666))
            typeface = Typeface.DEFAULT
            setTextLineSpacing()
            setPadding(context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp),
                    0,
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp))
            setGravity(Gravity.CENTER)
        }
        layout.addView(textView, MATCH_PARENT, WRAP_CONTENT)

        val editText = EditText(context).apply {
            setViewTag("tag_content_edit_text_view")
            setText(config.initialText)
            hint = config.hint
            // The input type changes only when one is given; otherwise EditText keeps its default.
            config.inputType?.apply { setInputType(this) }
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // Called on every change with the full current text, not only the changed
                    // part.
                    config.textChangedListener?.invoke(s)
                }
            })
            // These watchers are registered after the internal one, so they see each change after
            // textChangedListener does.
            config.watchers?.apply {
                forEach {
                    addTextChangedListener(it)
                }
            }
            // Prepend a length limit to any filters supplied by the caller
            if (config.filters == null) {
                config.filters = arrayOf(InputFilter.LengthFilter(config.maxLength))
                setFilters(config.filters)
            } else {
                // With two caller filters the array has three entries: the LengthFilter at index 0
                // and the caller's filters at 1 and 2, so length is limited first.
                val combinedFilters = arrayOfNulls<InputFilter>(config.filters!!.size + 1)
                combinedFilters[0] = InputFilter.LengthFilter(config.maxLength)
                config.filters!!.copyInto(combinedFilters, 1)
                setFilters(combinedFilters)
            }
            // The default of 1 makes the field single-line; any other value leaves it multi-line.
            if (config.singleLine == 1) {
                setSingleLine(true)
            }
            if (lineCount > 0) setLines(lineCount)
            setBackgroundResource(com.cytavel.rentcar.R.drawable.hmui_dialog_editext_bg)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(R.dimen.hmui_size_14sp).toFloat())
            gravity = Gravity.CENTER_VERTICAL
            setPadding(context.resources.getDimensionPixelSize(R.dimen.hmui_size_14dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_11dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_14dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_10dp))
            // This cap matches the 41dp row height passed to addView, so the field cannot grow
            // taller than its row.
            maxHeight = context.resources.getDimensionPixelSize(R.dimen.hmui_size_41dp)
        }
        layout.addView(editText, MATCH_PARENT, context.resources.getDimensionPixelSize(R.dimen.hmui_size_41dp))
        return layout
    }

    class InputConfig : AlertParams() {
        var text: CharSequence? = null
        var initialText: Editable? = null
        var hint: CharSequence? = null
        var inputType: Int? = null
        var filters: Array<InputFilter>? = null
        /**
         * The listener receives the text from onTextChanged; its return value is ignored.
         */
        var textChangedListener: ((CharSequence) -> Unit?)? = null
        var singleLine = 1
        /**
         * The default allows 10 characters through the LengthFilter.
         */
        var maxLength = 10
        var watchers = arrayListOf<TextWatcher>()
    }

    open class Builder(context: Context) : BaseTopicAndButtonAlertDialogProviderV2.Builder(context) {

        init {
            setOrientation(LinearLayout.HORIZONTAL)
        }

        override fun createParams(): AlertParams {
            // Supplies the InputConfig that the config getter casts to.
            return InputConfig()
        }
    }
}
