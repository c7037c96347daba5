/*
 * Binds credit-history rows for a BaseQuickAdapter list that starts empty. Each item is cast to
 * NewCredit, and its slogan, date, total score and a direction icon are written into the
 * item_credit_detail layout.
 */
package com.cytavel.userbundle.business.credit.history.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.credit.history.model.entity.NewCredit;

public class CreditHistoryAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {
    public CreditHistoryAdapter() {
        super(R.layout.item_credit_detail, null);
    }

    //绑定信誉分item
    protected void bindCredit(BaseViewHolder helper, NewCredit credit) {
        helper.setText(R.id.credit_title, credit.getSlogan());
        helper.setText(R.id.credit_time, credit.getBzDate());
        int changedCreditScore = credit.getSumCreditScoreChange();
        // A positive change picks the up icon and a negative one the down icon, for example -5
        // selects icon_credit_score_down; a change of zero passes resource id 0.
        helper.setImageResource(R.id.credit_change_iv, changedCreditScore > 0 ? R.drawable.icon_credit_score_up
                : changedCreditScore < 0 ? R.drawable.icon_credit_score_down : 0);
        // Concatenating with "" turns the int into text, so the CharSequence overload of setText
        // is used rather than the one that reads the number as a string resource id.
        helper.setText(R.id.credit_point, "" + credit.getSumCreditScore());

    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The cast throws ClassCastException if an item in the data list is not a NewCredit.
        bindCredit(helper, (NewCredit) item);
    }

}
