/*
 * Builds a dialog body with a centred message above a single input field. EditConfig holds the
 * message, initial contents, hint, input type, filters, watchers, line and length limits, and a
 * change callback. The Builder creates it, and build() passes it to a new provider, which reads it
 * in createContentView. Callers learn of edits through textChangedListener and any TextWatchers
 * they added.
 */
package com.cytavel.ui.app.dialog

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytavel.hellobikeatlas.R
import com.cytavel.ui.util.setTextLineSpacing

/**
 * 有输入框
 */
open class AlertDialogProvider11 : BaseTopicAndButtonAlertDialogProvider() {
    private val config: EditConfig
        get() = alertParams as EditConfig

    override fun createContentView(context: Context): View {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.setPadding(
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp),
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp),
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp),
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp)
        )
        val textView = TextView(context)
        setViewTag(textView, "tag_content_text_view")
        textView.text = config.text
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.resources.getDimensionPixelSize(R.dimen.hmui_size_14sp).toFloat())
        textView.setTextColor(ContextCompat.getColor(context, com.cytavel.rentcar.R.color.hmui_config_color_666666))
        textView.typeface = Typeface.DEFAULT
        textView.setTextLineSpacing()
        textView.setPadding(context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp), 0,
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp),context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp))
        textView.gravity = Gravity.CENTER
        layout.addView(textView, LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        val editText = EditText(context)
        setViewTag(editText, "tag_content_edit_text_view")
        // A null editable leaves the field empty.
        editText.setText(config.editable)
        editText.hint = config.hint
        // inputType is applied only when set; otherwise the EditText keeps its default.
        config.inputType?.let {
            editText.inputType = it
        }
        // Forwards every change, with the full current text, to textChangedListener. The before
        // and after callbacks are left empty.
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                config.textChangedListener?.invoke(text)
            }

        })
        // Caller watchers are added after the internal one, so they are notified after the
        // callback, in the order they were added.
        for (watcher in config.textWatchers) {
            editText.addTextChangedListener(watcher)
        }
        // With no custom filters, only a maxLength LengthFilter is set and also stored back into
        // config. With custom filters, the length filter goes first, followed by the custom ones,
        // and config.filters is left as is. For example, maxLength 10 plus one filter gives two
        // filters.
        if (config.filters == null) {
            config.filters = arrayOf(InputFilter.LengthFilter(config.maxLength))
            editText.filters = config.filters
        } else {
            editText.filters = arrayOf(InputFilter.LengthFilter(config.maxLength), *config.filters!!)
        }
        // Only maxLines of 1 switches to single-line mode; any other value keeps the field
        // multi-line.
        if (config.maxLines == 1) {
            editText.setSingleLine()
        }
        // lineCount is 0 until a text layout exists, in which case the line count is left alone.
        if (editText.lineCount > 0) editText.setLines(editText.lineCount)
        editText.setBackgroundResource(com.cytavel.rentcar.R.drawable.hmui_dialog_editext_bg)
        editText.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_14sp).toFloat()
        )
        editText.gravity = Gravity.CENTER_VERTICAL
        editText.setPadding(
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_14dp),
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_11dp),
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_14dp),
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_10dp)
        )
        // The max height and the row height both use hmui_size_41dp, so the field stays a
        // fixed-height box.
        editText.maxHeight = context.resources.getDimensionPixelSize(R.dimen.hmui_size_41dp)
        layout.addView(
            editText, LinearLayout.LayoutParams.MATCH_PARENT,
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_41dp))
        return layout
    }

    class EditConfig : AlertParams(){
        var text: CharSequence? = null
        var editable: Editable? = null
        var hint: CharSequence? = null
        var inputType: Int? = null
        var filters: Array<InputFilter>? = null
        var textWatchers: ArrayList<TextWatcher> = arrayListOf()

        /**
         * 1 means single line; createContentView checks for exactly this value.
         */
        var maxLines: Int = 1

        /**
         * Cap on characters typed, applied through a LengthFilter; the default is 10.
         */
        var maxLength: Int = 10

        /**
         * 输入文本后回调
         */
        var textChangedListener: ((text: CharSequence?) -> Unit)? = null

    }

    open class Builder(context: Context) :
        BaseTopicAndButtonAlertDialogProvider.Builder(context) {
        init {
            setOrientation(LinearLayout.HORIZONTAL)
        }

        override fun createParams(): AlertParams {
            return EditConfig()
        }

        override fun build(): ContentDialog {
            return ContentDialog(context, AlertDialogProvider11().apply { alertParams = params })
        }
    }

}
