/*
 * Renders a list of RuleInfo entries as a two-column grid of tappable cells and reports the chosen
 * rule to a listener. setRuleInfos stores the list and rebuilds the grid. Each cell shows the
 * rule's amount and, when the rounded discount is non-zero, a discount suffix, styled by
 * onTextSelected. The first cell is selected during the rebuild, and a tap moves the selection:
 * initViewClick notifies the listener, resets the previous cell's background and text style, and
 * highlights the new one.
 */
package com.cytavel.userbundle.business.wallet.discountpay.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavel.atlas.utils.RapidClickGuard;
import com.cytavel.common.utils.MoneyFormatter;
import com.cytavel.publicbundle.utils.DensityUtil;
import com.cytavel.publicbundle.utils.NumberUtil;
import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.wallet.discountpay.model.entity.RuleInfo;

import java.math.BigDecimal;
import java.util.ArrayList;

public class PaymentDiscountView extends LinearLayout {
    private OnDiscountChangeListener onDiscountChangeListener;
    private ArrayList<RuleInfo> ruleInfos;
    /**
     * currRltView, curTextView and curText describe the selected cell between taps; curText keeps
     * the plain text so that its spans can be rebuilt as unselected.
     */
    private RelativeLayout currRltView;
    private TextView curTextView;
    private String curText;

    public PaymentDiscountView(Context context) {
        this(context, null);
    }

    public PaymentDiscountView(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public PaymentDiscountView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    /**
     * Computes money × discount / 100 and rounds it to one decimal place with half-up rounding
     * (mode 4). For example, money 50 and discount 15 give 7.5, and money 200 and discount 8 give
     * 16.0.
     */
    private double getDiscountValue(float money, float discount) {
        BigDecimal bg = new BigDecimal(money * (discount / 100.0));
        return bg.setScale(1, 4).doubleValue();
    }

    private void init() {
        // A null or empty list leaves whatever views are already present.
        if (ruleInfos == null || ruleInfos.size() == 0) {
            return;
        }
        removeAllViews();
        // This is the ceiling of size / 2: five rules give 2 + 1 = 3 rows, and four rules give 2.
        int rowCount = ruleInfos.size() % 2 > 0 ? ruleInfos.size() / 2 + 1 : ruleInfos.size() / 2;

        for (int i = 0; i < rowCount; i++) {
            LinearLayout rowView = new LinearLayout(getContext());
            LinearLayout.LayoutParams rowViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            addView(rowView, rowViewParams);
            // Every row except the first is spaced 10dp below the previous one.
            if (i != 0) rowViewParams.topMargin = DensityUtil.dp2px(getContext(), 10);

            for (int j = 0; j < 2; j++) {
                // The index runs row by row, so row 1, column 1 maps to rule 3.
                final int index = i * 2 + j;
                final RelativeLayout subRltView = new RelativeLayout(getContext());
                // Weight 1 splits each row evenly between its two cells.
                LinearLayout.LayoutParams subRltViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(getContext(), 60), 1);
                subRltViewParams.gravity = Gravity.CENTER;
                rowView.addView(subRltView, subRltViewParams);
                int horSpacing = DensityUtil.dp2px(getContext(), 5);
                // Each cell gets a 5dp margin on its inner side, which leaves a 10dp gap between
                // the columns.
                if (j != 0) {
                    subRltViewParams.leftMargin = horSpacing;
                } else {
                    subRltViewParams.rightMargin = horSpacing;
                }

                subRltView.setBackgroundResource(R.drawable.shape_bg_w_l_radius_3);

                final TextView subTxtView = new TextView(getContext());
                RelativeLayout.LayoutParams subTxtViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                subRltView.addView(subTxtView, subTxtViewParams);
                subTxtViewParams.leftMargin = (j != 0 ? DensityUtil.dp2px(getContext(), 10) : 0);
                subTxtView.setGravity(Gravity.CENTER);
                subTxtView.setId(index + 1);
                subTxtView.setTextColor(getResources().getColor(R.color.color_M));

                // This is reached only for the second cell of the last row when the count is odd,
                // so returning ends init after hiding that placeholder. An invisible cell still
                // takes its half of the row width.
                if (index >= ruleInfos.size()) {
                    subRltView.setVisibility(View.INVISIBLE);
                    return;
                } else {
                    RuleInfo ruleInfo = ruleInfos.get(index);
                    double discountValue = getDiscountValue(ruleInfo.getMoney(), ruleInfo.getDiscount());
                    // A discount that rounds to zero shows only the amount; otherwise the discount
                    // text is appended after it.
                    String text = discountValue == 0 ? getResources().getString(R.string.deposit_discount_new_msg1, MoneyFormatter.Companion.format(ruleInfo.getMoney())) :
                            getResources().getString(R.string.deposit_discount_new_msg1, MoneyFormatter.Companion.format(ruleInfo.getMoney())) + getResources().getString(R.string.deposit_discount_new_msg2, NumberUtil.format(discountValue));
                    onTextSelected(false, text, subTxtView);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, subTxtView.getId());

                    // The first cell is selected while the grid is built, so the listener receives
                    // the first rule without a tap.
                    if (i == 0 && j == 0) {
                        initViewClick(subRltView, index, subTxtView);
                    }

                    subRltView.setOnClickListener(new View.OnClickListener() {
                        // Each cell has its own guard, and taps that the guard rejects are
                        // ignored.
                        private final RapidClickGuard doubleTap = new RapidClickGuard();

                        @Override
                        public void onClick(View view) {
                            if ((!doubleTap.isClickAllowed())) {
                                return ;
                            }
                            initViewClick(subRltView, index, subTxtView);
                        }
                    });
                }
            }
        }
    }

    private void initViewClick(RelativeLayout subRltView, int index, TextView subTxtView) {
        if (onDiscountChangeListener != null) {
            // The listener is notified before restyling; ruleInfos.get(index) relies on the index
            // falling within the list the cell was built from.
            onDiscountChangeListener.onChange(ruleInfos.get(index));
        }

        if (currRltView != null) {
            currRltView.setBackgroundResource(R.drawable.shape_bg_w_l_radius_3);
        }
        // The previous cell is rebuilt as unselected from its saved plain text.
        if (curTextView != null && curText != null) {
            onTextSelected(false, curText, curTextView);
        }
        // toString drops the cell's old spans, so only the newly built selected spans apply.
        onTextSelected(true, subTxtView.getText().toString(), subTxtView);
        subRltView.setBackgroundResource(R.drawable.shape_bg_w_b1_radius_3);
        currRltView = subRltView;
        curTextView = subTxtView;
        curText = subTxtView.getText().toString();
    }

    private void onTextSelected(boolean isSelected, String text, TextView subTxtView) {
        int firstTxtSize = 18;
        int secondTxtSize = 14;

        // Splits the text after the first character of the deposit_discount_new_yuan string. If
        // that string is absent, indexOf returns -1, reachIndex becomes 0, and the whole text
        // takes the second style.
        int reachIndex = text.indexOf(getContext().getString(R.string.deposit_discount_new_yuan)) + 1;
        int length = text.length();
        SpannableString spannableString = new SpannableString(text);
        // The first part is 18sp and highlighted only when selected; the second part is 14sp and
        // always highlighted.
        spannableString.setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(getContext(), firstTxtSize)), 0, reachIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(isSelected ? Color.parseColor("#0B82F1") : Color.parseColor("#333333")), 0, reachIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(getContext(), secondTxtSize)), reachIndex, length, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#0B82F1")), reachIndex, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        subTxtView.setText(spannableString);
    }

    public void setOnDiscountChangeListener(OnDiscountChangeListener onDiscountChangeListener) {
        this.onDiscountChangeListener = onDiscountChangeListener;
    }

    /**
     * The list is kept by reference, and the click handlers index into it later.
     */
    public void setRuleInfos(ArrayList<RuleInfo> ruleInfos) {
        this.ruleInfos = ruleInfos;
        init();
    }

    public interface OnDiscountChangeListener {
        void onChange(RuleInfo ruleInfo);
    }
}
