package com.cytavel.userbundle.business.credit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The credit score, large, with the line under it that tells when it was last updated. */
public class CreditScoreView extends LinearLayout {

    private final TextView scoreView;
    private final TextView timeView;

    public CreditScoreView(Context context) {
        this(context, null);
    }

    public CreditScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        scoreView = new TextView(context);
        scoreView.setTextSize(48);
        scoreView.setTextColor(0xFF0B82F1);
        timeView = new TextView(context);
        timeView.setTextSize(13);
        timeView.setTextColor(0xFF999999);
        addView(scoreView);
        addView(timeView);
    }

    public void setCurScore(int score, String timeText) {
        scoreView.setText(String.valueOf(score));
        timeView.setText(timeText);
    }
}
