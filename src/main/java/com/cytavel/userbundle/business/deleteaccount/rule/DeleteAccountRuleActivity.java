/*
 * Rules screen shown before deletion. init binds the read button, looks up the hint view by hand,
 * creates the presenter and asks it to load the hint, which comes back through showHint. Tapping
 * the read button records a click event with an isOffline extra and then lets the presenter move
 * on to the deletion step.
 */
package com.cytavel.userbundle.business.deleteaccount.rule;

import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.deleteaccount.rule.presenter.DeleteAccountRulePresenter;
import com.cytavel.userbundle.business.deleteaccount.rule.presenter.DeleteAccountRulePresenterImpl;
import com.cytavel.userbundle.login.UbtTracker;

import java.util.HashMap;

public class DeleteAccountRuleActivity extends BaseBackActivity
        implements DeleteAccountRulePresenter.DeleteAccountRuleView {

    private DeleteAccountRulePresenter presenter;
    private TextView hintTv;

    @Override
    protected int getContentView() {
        return com.cytavel.hellobikeatlas.R.layout.user_activity_delete_account_rule;
    }

    @Override
    protected void init() {
        super.init();
        setUnbinder(ButterKnife.bind(this));
        // Looked up directly rather than through @BindView, so the binding class never touches it.
        hintTv = findViewById(R.id.submit_hint);
        setPresenter(presenter = new DeleteAccountRulePresenterImpl(this, DeleteAccountRuleActivity.this));
        // hintTv is assigned first because the presenter's answer lands in showHint, which writes
        // to it.
        presenter.loadHint();
    }

    @Override
    protected boolean isTintStatusBar() {
        return true;
    }

    @Override
    public int getTopBarId() {
        return R.id.top_bar;
    }

    /**
     * The generated binding attaches this method with a debouncing listener; the tracking call
     * runs before the presenter is asked to continue.
     */
    @OnClick(R.id.delete_account_rule_read_tv)
    public void readRuleAndToDeleteAccount() {
        HashMap<String, String> extra = new HashMap<>();
        extra.put("isOffline", "NO");
        UbtTracker.trackClick("platform_cancellation_hint", "platform_cancellation_apply", extra);
        presenter.toDeleteAccount();
    }

    @Override
    public void showHint(String text) {
        hintTv.setText(text);
    }
}
