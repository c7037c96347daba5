/*
 * Wraps an inflated text field capped at 50 characters, keeps a character-count label in step with
 * its text, and passes each text change to an optional listener. Tapping the surrounding wrapper
 * opens the soft keyboard on the field. Callers set a 14dp hint with setHintText and read the
 * current text with getInputText.
 */
package com.rentatix.sinan.view.common

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannedString
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText

import com.cytavel.rentcar.R
import com.rentatix.sinan.util.KeyboardHelper

class SNExtraInputView @JvmOverloads constructor (
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Called on every text change with the new text, which may be null; while it is unset, changes
     * only update the counter.
     */
    var snExtraInputListener: InputListener? = null

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(com.cytavel.hellobikeatlas.R.layout.sn_layout_extra_input, this, true)
        findViewById<RelativeLayout>(R.id.edit_wrapper).setOnClickListener(this::onWrapperClick)
        // The length filter truncates input past 50 characters, pasted text included, so the
        // counter tops out at 50.
        findViewById<AppCompatEditText>(R.id.edit_input).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(50))
        findViewById<AppCompatEditText>(R.id.edit_input).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {

            }

            override fun beforeTextChanged(charS: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charS: CharSequence?, start: Int, before: Int, count: Int) {
                // The counter label is formatted from the string resource with the new length; a
                // null charS passes a null argument.
                findViewById<TextView>(R.id.tv_editnums).text = context.getString(R.string.sn_question_input, charS?.length)
                snExtraInputListener?.onInputChanged(charS)
            }


        })
    }


    private fun setStyledHint(text: EditText, size: Int, sequence: CharSequence) {
        val string = SpannableString(sequence)
        // The span covers the whole hint, and the true flag reads size as dp, so 14 gives 14dp at
        // any screen density.
        string.setSpan(AbsoluteSizeSpan(size, true), 0, string.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        text.hint = SpannedString(string)
    }



    private fun onWrapperClick(v: View) {
        KeyboardHelper.showKeyboard(findViewById<AppCompatEditText>(R.id.edit_input), 0)
    }

    /**
     * 设置hint
     */
    fun setHintText(charSequence: CharSequence) {
        // The hint is drawn at 14dp whatever text size the field itself uses.
        setStyledHint(findViewById<AppCompatEditText>(R.id.edit_input), 14, charSequence)
    }

    /**
     * 获取输入框内容
     */
    fun getInputText(): String {
        // Reads the field's current text at call time, so it reflects whatever has been typed so
        // far.
        return findViewById<AppCompatEditText>(R.id.edit_input).text.toString()
    }

    /**
     * 通用能力下的输入框回调
     */
    interface InputListener {
        fun onInputChanged(text: CharSequence?)
    }
}
