/*
 * An edit text that records whether its latest change came from the paste menu action or from
 * other input. Choosing paste from the menu raises a flag. The next text change turns that flag
 * into the paste source, and every other change reports keyboard input.
 */
package com.cytavel.poi.business.search.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.bun.miitmdid.R

class HLPHPOIEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
    defStyleAttr: Int = R.attr.editTextStyle) : AppCompatEditText(context, attrs, defStyleAttr) {

    companion object {
        const val TEXT_SOURCE_KEYBOARD_INPUT = 1
        const val TEXT_SOURCE_PASTE          = 2
    }

    private var isPaste = false

    var textSource = TEXT_SOURCE_KEYBOARD_INPUT
        private set

    override fun onTextContextMenuItem(id: Int): Boolean {
        if (id == android.R.id.paste) {
            // The flag is raised before the paste runs, so the change that the paste causes sees
            // it.
            isPaste = true
        }
        return super.onTextContextMenuItem(id)
    }

    init {
        addTextChangedListener(object : TextWatcher {
            // Reset on every change, so a paste source lasts only until the next edit.
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                textSource = TEXT_SOURCE_KEYBOARD_INPUT
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (isPaste) {
                    textSource = TEXT_SOURCE_PASTE
                    isPaste = false
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        textSource = TEXT_SOURCE_KEYBOARD_INPUT
    }


}
