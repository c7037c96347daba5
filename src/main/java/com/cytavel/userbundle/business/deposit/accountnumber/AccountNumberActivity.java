/*
 * Screen where the user enters an account name and an account number. init binds the two
 * EditTexts, creates an AccountNumberPresenter, and passes it the "reasonDesc" string list and the
 * "canGetCard" flag from the intent. The submit view then sends both entered texts to the
 * presenter's submit method. Each lifecycle override wraps its superclass call in page and launch
 * tracing.
 */
package com.cytavel.userbundle.business.deposit.accountnumber;

import android.os.Bundle;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.efs.sdk.launch.LaunchManager;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.rentcar.R;
import com.cytavel.rentcar.R2;
import com.cytavel.userbundle.business.deposit.accountnumber.presenter.AccountNumberContract;
import com.cytavel.userbundle.business.deposit.accountnumber.presenter.AccountNumberPresenter;
import com.umeng.pagesdk.PageManger;

public class AccountNumberActivity extends BaseBackActivity implements AccountNumberContract.View {
    @BindView(R2.id.account_name_edt)
    EditText nameEdtView;
    @BindView(R2.id.account_number_edt)
    EditText numberEdtView;

    /**
     * Set once in init and used by the submit handler; this class never clears it.
     */
    private AccountNumberContract presenter;

    @Override
    protected int getContentView() {
        return R.layout.user_activity_account_number;
    }

    @Override
    public int getTopBarResid() {
        return R.id.top_bar;
    }

    @Override
    protected void init() {
        super.init();

        // Binding comes before the presenter so the EditTexts are set before submit can read them.
        setUnbinder(ButterKnife.bind(this));
        setPresenter(presenter = new AccountNumberPresenter(this, this));
        // getStringArrayListExtra returns null when "reasonDesc" is absent, and canGetCard falls
        // back to false when its extra is missing.
        presenter.setReasons(getIntent().getStringArrayListExtra("reasonDesc"), getIntent().getBooleanExtra("canGetCard", false));
    }

    @Override
    protected boolean isTintStatusBar() {
        return true;
    }

    @OnClick(R2.id.account_submit_tv)
    public void onAccountSubmit() {
        // Both texts are passed as typed, without trimming; an empty field arrives as an empty
        // string.
        presenter.submit(nameEdtView.getText().toString(), numberEdtView.getText().toString());
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Begin and end traces bracket super.onCreate, so the traced span covers the base class's
        // setup.
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(bundle);
        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    @Override
    protected void onPause() {
        PageManger.onTracePageBegin(this, "onPause", true);
        super.onPause();
        PageManger.onTracePageEnd(this, "onPause", true);
    }

    @Override
    protected void onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true);
        super.onRestart();
    }

    @Override
    protected void onResume() {
        PageManger.onTracePageBegin(this, "onResume", true);
        super.onResume();
        PageManger.onTracePageEnd(this, "onResume", true);
        // The resume launch trace comes after the page trace ends and passes false, where the
        // other launch traces pass true.
        LaunchManager.onTracePage(this, "page_onResume", false);
    }

    @Override
    protected void onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true);
        PageManger.onTracePageBegin(this, "onStart", true);
        super.onStart();
        PageManger.onTracePageEnd(this, "onStart", true);
    }

    @Override
    protected void onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true);
        super.onStop();
    }

}
