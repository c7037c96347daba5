/*
 * Builds an alert dialog whose content is a single padded EditText, configured from an EditParams
 * instance that the nested Builder creates in place of the base AlertParams. The base class
 * supplies the title, buttons and layout. createContentView reads every edit option through
 * editParams(), so the text, hint, input type, watchers, filters and line count must be set on the
 * params before the content view is created. Text changes reach the caller both through the
 * textListener callback and through any TextWatchers added to watchers.
 */
package com.cytavel.ui.app.dialog.v2

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout

import com.cytavel.hellobikeatlas.R

open class AlertDialogProvider9 : BaseTopicAndButtonAlertDialogProviderV2() {

    /**
     * Casts the shared alertParams, which throws ClassCastException unless those params are an
     * EditParams, as produced by this file's Builder.
     */
    private fun editParams(): EditParams {
        return alertParams as EditParams
    }
    
    override fun createContentView(context: Context): View? {
        val row = LinearLayout(context)
        row.orientation = LinearLayout.VERTICAL

        val paddingLarge = context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp)
        row.setPadding(paddingLarge, paddingLarge, paddingLarge, paddingLarge)

        row.addView(EditText(context).apply {
            setViewTag("tag_content_edit_text_view")

            setText(editParams().text)
            hint = editParams().hint

            // 默认不设置，即使用EditText原生属性
            editParams().inputType?.let {
                inputType = it
            }

            // The watcher reads textListener on every change instead of capturing it once, so a
            // listener assigned after the view is built still receives each new text.
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {

                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    editParams().textListener?.invoke(s)
                }
            })
            editParams().watchers.forEach {
                addTextChangedListener(it)
            }

            // With no custom filters, a lone LengthFilter is built and also written back into the
            // params, so afterwards the params hold a non-null array.
            if (editParams().filters == null) {
                editParams().filters = arrayOf<InputFilter>(InputFilter.LengthFilter(editParams().maxLength))
                filters = editParams().filters
            } else {
                // 长度限制放在首位，其后为自定义的过滤器
                val allFilters = arrayOfNulls<InputFilter>(editParams().filters!!.size + 1)
                // Example: with maxLength 10 and custom filters [a, b], the view gets
                // [LengthFilter(10), a, b].
                allFilters[0] = InputFilter.LengthFilter(editParams().maxLength)
                editParams().filters!!.copyInto(allFilters, 1)
                filters = allFilters
            }

            // A count of 1 also calls setSingleLine; any other count only fixes the number of
            // lines through setLines.
            if (editParams().lines == 1) {
                setSingleLine(true)
            }
            setLines(editParams().lines)

            setBackgroundResource(com.cytavel.rentcar.R.drawable.hmui_dialog_editext_bg)

            setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(R.dimen.hmui_size_14sp).toFloat())
            gravity = Gravity.CENTER_VERTICAL
            val editTextPad = context.resources.getDimensionPixelSize(R.dimen.hmui_size_14dp)
            setPadding(editTextPad, context.resources.getDimensionPixelSize(R.dimen.hmui_size_11dp),
                    editTextPad, context.resources.getDimensionPixelSize(R.dimen.hmui_size_10dp))

            // The height is capped at the same 41dp dimension used for the row's layout height
            // below.
            maxHeight = context.resources.getDimensionPixelSize(R.dimen.hmui_size_41dp)

        }, LinearLayout.LayoutParams.MATCH_PARENT, context.resources.getDimensionPixelSize(R.dimen.hmui_size_41dp))

        return row
    }

    /**
     * Edit-specific options; by default there is no initial text or hint, one line and a
     * 10-character limit.
     */
    class EditParams : BaseTopicAndButtonAlertDialogProviderV2.AlertParams() {
        var text: Editable? = null
        var hint: CharSequence? = null
        /** 若不设置，则使用EditText原生属性 */
        var inputType: Int? = null
        var filters : Array<InputFilter>? = null
        var watchers = ArrayList<TextWatcher>()
        var lines = 1
        /** 最大文字长度 */
        var maxLength = 10

        /**
         * 实时回调
         */
        var textListener : ((text : CharSequence?)->Unit)? = null
    }
    
    /**
     * Supplies EditParams through createParams and lays buttons out side by side by default; the
     * base Builder's init reaches createParams through the params getter, so this override already
     * applies while that init runs.
     */
    open class Builder(context: Context) : BaseTopicAndButtonAlertDialogProviderV2.Builder(context) {

        init {
            setOrientation(LinearLayout.HORIZONTAL)
        }

        override fun createParams(): AlertParams {
            return EditParams()
        }
    }
}
