package com.cytavel.userbundle.business.autonym.system.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The id number field of the real-name screen: 18 characters (17 digits and a digit or X) shown in
 * groups of 6-8-4 ("110101 19900101 123X"); {@link #getIDCardText()} gives them back without the
 * spaces.
 */
public class IdentificationCardEditText extends AppCompatEditText {

    private boolean formatting;

    public IdentificationCardEditText(Context context) {
        this(context, null);
    }

    public IdentificationCardEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public IdentificationCardEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    return;
                }
                String raw = s.toString().replace(" ", "").toUpperCase();
                StringBuilder grouped = new StringBuilder();
                int count = 0;
                for (int i = 0; i < raw.length() && count < 18; i++) {
                    char c = raw.charAt(i);
                    if (!(Character.isDigit(c) || (c == 'X' && count == 17))) {
                        continue;
                    }
                    if (count == 6 || count == 14) {
                        grouped.append(' ');
                    }
                    grouped.append(c);
                    count++;
                }
                if (!grouped.toString().equals(s.toString())) {
                    formatting = true;
                    s.replace(0, s.length(), grouped);
                    formatting = false;
                }
            }
        });
    }

    /** The id number without the group spaces. */
    public String getIDCardText() {
        Editable text = getText();
        return text == null ? "" : text.toString().replace(" ", "");
    }
}
