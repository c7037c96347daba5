package com.cytavel.userbundle.business.login.view

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import com.cytavel.user.service.services.captcha.listener.CaptchaInput

/**
 * The code input of the voice-code screen: digits are typed into one field, and once all
 * [CODE_LENGTH] are in, the listener gets the code.
 */
class InputEditTextGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val input = EditText(context).apply {
        inputType = InputType.TYPE_CLASS_NUMBER
        filters = arrayOf(InputFilter.LengthFilter(CODE_LENGTH))
        letterSpacing = 0.5f
    }
    private var listener: CaptchaInput.InputFinishedListener? = null

    init {
        addView(input, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.length == CODE_LENGTH) listener?.onInputFinished(s.toString())
            }
        })
    }

    fun setOnInputFinishedListener(listener: CaptchaInput.InputFinishedListener?) {
        this.listener = listener
    }

    fun clearInputString() {
        input.setText("")
    }

    /** Focuses the input and brings up the keyboard. */
    fun active() {
        input.requestFocus()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT)
    }

    companion object {
        const val CODE_LENGTH = 4
    }
}
