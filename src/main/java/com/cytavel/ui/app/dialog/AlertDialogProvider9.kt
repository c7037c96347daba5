/*
 * Builds a dialog body that is a single EditText on a background drawable, padded 15dp on every
 * side. EditTextParams carries the initial text, hint, input type, extra filters and watchers,
 * line count, maximum length and a change callback. createContentView copies them onto the
 * EditText and adds its own watcher that forwards each change to onTextChanged. It puts a length
 * filter ahead of any caller filters. Builder only supplies EditTextParams and assigns them to a
 * new provider in build.
 */
package com.cytavel.ui.app.dialog

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout

import com.cytavel.hellobikeatlas.R

import java.util.ArrayList

/**
 * 内容区域为输入框
 */
open class AlertDialogProvider9 : BaseTopicAndButtonAlertDialogProvider() {

    open class Builder(context: Context) : BaseTopicAndButtonAlertDialogProvider.Builder(context) {
        override fun createParams(): AlertParams {
            return EditTextParams()
        }

        override fun build(): ContentDialog {
            return ContentDialog(context, AlertDialogProvider9().apply { alertParams = params })
        }

        init {
            setOrientation(LinearLayout.HORIZONTAL)
        }
    }

    class EditTextParams : BaseTopicAndButtonAlertDialogProvider.AlertParams() {
        var text: Editable? = null

        var hint: CharSequence? = null
        /**
         * null keeps the EditText's default input type.
         */
        var inputType: Int? = null
        var filters: Array<InputFilter>? = null
        /**
         * The list is read once, when the view is built, so watchers must be added before then.
         * They are registered after the internal forwarding watcher.
         */
        val textWatchers: ArrayList<TextWatcher> = arrayListOf()
        var lines: Int = 1
        /**
         * Enforced through the LengthFilter that is put at the front of the filter chain; 10
         * characters unless changed.
         */
        var maxLength: Int = 10
        /**
         * Receives the current text on every change; null means nothing is notified.
         */
        var onTextChanged: ((CharSequence?)->Unit)? = null
    }

    private val params: EditTextParams
        get() = alertParams as EditTextParams

    override fun createContentView(context: Context): View? {
        val contentLayout = LinearLayout(context)
        contentLayout.orientation = LinearLayout.VERTICAL
        contentLayout.setPadding(
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp),
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp),
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp),
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp)
        )

        val editText = EditText(context).apply {
            setViewTag(this, "tag_content_edit_text_view")
            text = params.text
            this.hint = params.hint
            // Only a non-null inputType overrides the widget's own.
            params.inputType?.run{
                inputType = this
            }
            addTextChangedListener(object : TextWatcher{
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // This runs during onTextChanged, before afterTextChanged on any watcher.
                    params.onTextChanged?.invoke(s)
                }

                override fun afterTextChanged(s: Editable?) {

                }
            })

            params.textWatchers.forEach{
                addTextChangedListener(it)
            }

            // 处理传进来的filters，并在最前面加上最大长度限制
            val newFilters: Array<InputFilter?>
            // With no caller filters, only the length filter is used, and it is also stored back
            // into params.filters.
            if (params.filters == null) {
                params.filters = arrayOf(InputFilter.LengthFilter(params.maxLength))
                filters = params.filters
            } else {
                // For example, with two caller filters the new array has three slots: the
                // LengthFilter at index 0 and the caller's filters copied unchanged into indexes 1
                // and 2. The caller's array itself is not modified.
                newFilters = arrayOfNulls(params.filters!!.size + 1)
                newFilters[0] = InputFilter.LengthFilter(params.maxLength)
                params.filters!!.copyInto(newFilters, 1)
                filters = newFilters
            }

            // A single line also gets single-line mode; any other count only sets the number of
            // lines below.
            if(params.lines == 1){
                setSingleLine(true)
            }

            setLines(params.lines)
            setBackgroundResource(com.cytavel.rentcar.R.drawable.hmui_dialog_editext_bg)
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimensionPixelSize(R.dimen.hmui_size_14sp)
                    .toFloat()
            )
            gravity = Gravity.CENTER_VERTICAL
            setPadding(
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_14dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_11dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_14dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_10dp)
            )
            maxHeight = context.resources.getDimensionPixelSize(R.dimen.hmui_size_41dp)

        }
        // The field's height is fixed at 41dp, whatever params.lines says, matching the maxHeight
        // set above.
        contentLayout.addView(
            editText,
            ViewGroup.LayoutParams.MATCH_PARENT,
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_41dp)
        )

        return contentLayout
    }

}
