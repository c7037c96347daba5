/*
 * RelativeLayout that inflates view_credit_footer into itself and offers a setter for its
 * tv_notice text. All three constructors chain to the three-argument one, so setupView runs once
 * however the view is created.
 */
package com.cytavel.userbundle.business.credit.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavel.rentcar.R;

public class CreditFooterView extends RelativeLayout {

    public CreditFooterView(Context context) {
        this(context, null);
    }

    public CreditFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CreditFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context);
    }

    private TextView tvNotice;

    private void setupView(Context context) {
        // Attaches the layout's children to this view, so the findViewById below searches them.
        inflate(context, R.layout.view_credit_footer, this);

        tvNotice = (TextView) findViewById(R.id.tv_notice);
    }

    public void setTvNotice(String mNotice) {

        // Null or empty text is ignored and the current text stays; for example, setTvNotice("")
        // leaves the notice unchanged.
        if (TextUtils.isEmpty(mNotice)) {
            return;
        }

        tvNotice.setText(mNotice);
    }


}
