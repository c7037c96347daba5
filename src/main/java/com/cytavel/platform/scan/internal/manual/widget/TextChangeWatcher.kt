package com.cytavel.platform.scan.internal.manual.widget

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher

/**
 * @param maxLength 最大字符长度
 */
internal open class TextChangeWatcher(private val maxLength: Int) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Empty text returns before anything else, so it fires neither callback.
     */
    override fun afterTextChanged(s: Editable?) {
        if (TextUtils.isEmpty(s)) {
            return
        }
        // Only an exact length match counts as finished; longer text falls through to
        // onTextChange.
        if (s != null && s.length == maxLength) {
            // onTextFinish also fires when text reaches maxLength on the first callback (e.g. a
            // paste).
            onTextFinish(s)
        } else {
            onTextChange()
        }
    }

    /**
     * 监听到用户输入全部完成
     */
    open fun onTextFinish(s: Editable) {
    }

    /**
     * 输入过程中
     */
    open fun onTextChange() {
    }

}
