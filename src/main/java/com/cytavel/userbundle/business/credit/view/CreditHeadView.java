/*
 * RelativeLayout that inflates view_credit_header into itself and offers a setter for its tv_head
 * text. All three constructors chain to the three-argument one, so setupView runs once however the
 * view is created.
 */
package com.cytavel.userbundle.business.credit.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavel.rentcar.R;

public class CreditHeadView extends RelativeLayout {

    public CreditHeadView(Context context) {
        this(context, null);
    }

    public CreditHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CreditHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context);
    }

    private TextView tvHead;

    private void setupView(Context context) {
        // Attaches the layout's children to this view, so the findViewById below searches them.
        inflate(context, R.layout.view_credit_header, this);

        tvHead = (TextView) findViewById(R.id.tv_head);
    }

    public void setTvNotice(String mNotice) {

        // Null or empty text is ignored and the header keeps its current text; for example,
        // passing null changes nothing.
        if (TextUtils.isEmpty(mNotice)) {
            return;
        }

        tvHead.setText(mNotice);
    }


}
