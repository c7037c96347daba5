/*
 * Lets the user withdraw a red-packet balance to an account by entering the account number and the
 * holder's name, with the form logic split between this screen and a presenter. start packs the
 * withdrawal detail and the amount text into the intent, and init reads them back, shows the
 * amount, wires the text and click listeners and hands the detail to the presenter. The presenter
 * drives the screen through the IView callbacks: filling or resetting the account fields, enabling
 * submit, asking for confirmation and reporting success. Submit passes the inputs to
 * presenter.submit, and the confirm dialog's positive button passes them to
 * presenter.confirmWithdraw.
 */
package com.cytavel.userbundle.business.redpacket.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.efs.sdk.launch.LaunchManager;
import com.cytavel.atlas.utils.RapidClickGuard;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.rentcar.R;
import com.cytavel.ui.app.dialog.ContentDialog;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.IDialogContentProvider;
import com.cytavel.userbundle.business.commitsuccess.RedPacketToCashCommitSuccessActivity;
import com.cytavel.userbundle.business.redpacket.account.presenter.RedPacketToCashPresenter;
import com.cytavel.userbundle.business.redpacket.account.presenter.RedPacketToCashPresenterImpl;
import com.cytavel.userbundle.business.redpacket.home.model.entity.RedPacketWithdrawDetailEntity;
import com.umeng.pagesdk.PageManger;

public class RedPacketToCashActivity extends BaseBackActivity implements View.OnClickListener,
        RedPacketToCashPresenter.IView {

    @BindView(12613)
    ImageView btnDeleteAccount;
    @BindView(12614)
    ImageView btnDeleteAccountName;
    @BindView(12386)
    TextView btnGotoUse;
    private RedPacketToCashPresenter presenter;
    @BindView(13359)
    EditText editAccountName;
    @BindView(13360)
    EditText editCashAccount;
    /**
     * Amount text from the "money" extra; it is shown as is and passed to the presenter unchanged,
     * and a null or empty value makes the submit button do nothing.
     */
    String money;
    /**
     * Kept so both dialog buttons can dismiss the dialog they belong to; replaced each time a
     * confirmation is shown.
     */
    private ContentDialog confirmDialog;
    private RedPacketWithdrawDetailEntity cashDetail;
    /**
     * One guard serves both views handled in onClick, so the submit button and the modification
     * link share its limit on rapid clicks.
     */
    private final RapidClickGuard clickGuard = new RapidClickGuard();
    @BindView(18842)
    TextView tvCashNum;
    @BindView(18937)
    TextView tvModification;

    /**
     * Enables submit only when both fields hold text. The check uses untrimmed text, so a field of
     * spaces still counts, while the presenter receives trimmed values.
     */
    private void updateSubmitState() {
        btnGotoUse.setEnabled(!TextUtils.isEmpty(editCashAccount.getText()
                .toString()) && !TextUtils.isEmpty(editAccountName.getText()
                .toString()));
    }

    private void bindInputListeners() {
        editCashAccount.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                updateSubmitState();
                // The account clear button becomes GONE when its field is empty, but the name
                // clear button becomes INVISIBLE, which keeps that button's space in the layout.
                btnDeleteAccount.setVisibility(s.length() == 0? View.GONE: View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btnDeleteAccount.setOnClickListener(new View.OnClickListener() {

            private final RapidClickGuard clickGuard = new RapidClickGuard();

            @Override
            public void onClick(View v) {
                if (!clickGuard.allow()) {
                    return;
                }
                // Clearing the text fires the watcher above, which hides this button and disables
                // submit.
                editCashAccount.setText("");
            }
        });

        editAccountName.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                updateSubmitState();
                btnDeleteAccountName.setVisibility(s.length() == 0?
                        View.INVISIBLE: View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btnDeleteAccountName.setOnClickListener(new View.OnClickListener() {

            private final RapidClickGuard clickGuard = new RapidClickGuard();

            @Override
            public void onClick(View v) {
                if (!clickGuard.allow()) {
                    return;
                }
                editAccountName.setText("");
            }
        });
    }

    private void bindClickListeners() {
        btnGotoUse.setOnClickListener(this);
        tvModification.setOnClickListener(this);
    }

    @Override
    public void resetForm() {
        tvModification.setVisibility(View.GONE);

        editAccountName.setEnabled(true);
        editCashAccount.setEnabled(true);

        // Clearing both fields fires the watchers, which disable submit and hide the clear buttons
        // before focus moves to the account field.
        editAccountName.setText("");
        editCashAccount.setText("");
        editCashAccount.requestFocus();
        // Keeps the presenter's account state in step with the emptied form.
        this.presenter.setHasAccount(false);
    }

    @Override
    public void fillAccountInfo(String cashNo, String name) {
        editCashAccount.setText(cashNo);
        editAccountName.setText(name);

        // This must come after setText: setting the text fires the watchers, which would show both
        // clear buttons, so hiding them afterwards leaves a filled account without clear buttons
        // until the user edits it.
        btnDeleteAccount.setVisibility(View.GONE);
        btnDeleteAccountName.setVisibility(View.GONE);
    }

    @Override
    public void showWithdrawConfirm(final String money, final String cashNo,
            final String name) {
        // The message shows name and account so the user can check them before confirming.
        HMUIDialogHelper.Builder04 builder04 = new HMUIDialogHelper.Builder04(this)
                .setMessage(getString(R.string.cash_withdrawal_title) + "\n" + name + " " + cashNo);

        IDialogContentProvider.DialogConfig cancel = new IDialogContentProvider.DialogConfig();
        cancel.setTitle(getString(R.string.cash_withdrawal_cancel));
        cancel.setButtonType(1);
        cancel.setClickListener(new View.OnClickListener() {

            private final RapidClickGuard clickGuard = new RapidClickGuard();

            @Override
            public void onClick(View v) {
                if (!clickGuard.allow()) {
                    return;
                }
                // The dialog may already be gone after an outside tap or back, so dismiss is only
                // called while it is showing.
                if (confirmDialog != null && confirmDialog.isShowing()) {
                    confirmDialog.dismiss();
                }
            }
        });

        IDialogContentProvider.DialogConfig enableSure = new IDialogContentProvider.DialogConfig();
        enableSure.setTitle(getString(R.string.cash_withdrawal_enable));
        enableSure.setButtonType(0);
        enableSure.setClickListener(new View.OnClickListener() {

            private final RapidClickGuard guard = new RapidClickGuard();

            @Override
            public void onClick(View v) {
                if (!guard.allow()) {
                    return;
                }
                if (confirmDialog != null && confirmDialog.isShowing()) {
                    confirmDialog.dismiss();
                }
                // The dialog is dismissed first, then the values captured when it was built are
                // handed over; money here is the parameter, not the activity field.
                presenter.confirmWithdraw(money, cashNo, name);
            }
        });

        builder04.addButton(cancel);
        builder04.addButton(enableSure);
        // Stored before show so the button handlers above can find and dismiss this instance.
        confirmDialog = builder04.create();
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.setCancelable(true);
        confirmDialog.show();
    }

    @Override
    public void setSubmitEnabled(boolean enabled) {
        btnGotoUse.setEnabled(enabled);
    }

    @Override
    public void onWithdrawSuccess() {
        // finish only marks this screen to close and the method keeps running, so the success
        // screen still starts with this activity as context and the form does not stay in the back
        // stack.
        finish();
        RedPacketToCashCommitSuccessActivity.start(this);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_redpacket_to_cash;
    }

    @Override
    public int getTopBarResid() {
        return R.id.top_bar;
    }

    @Override
    protected void init() {
        super.init();

        setUnbinder(ButterKnife.bind(this));

        // Both extras are written by start; opened any other way they are null, and a null money
        // makes submit do nothing.
        cashDetail = (RedPacketWithdrawDetailEntity) getIntent().getSerializableExtra("cash");
        money = getIntent().getStringExtra("money");
        tvCashNum.setText(money);
        bindInputListeners();
        bindClickListeners();
        // The presenter is created after the listeners are bound and gets the detail at once, so
        // any callback it makes from setWithdrawDetail finds the views ready.
        this.presenter = new RedPacketToCashPresenterImpl(this, this);
        presenter.setWithdrawDetail(cashDetail);

        editAccountName.clearFocus();
        editCashAccount.clearFocus();
    }

    @Override
    public boolean isTintStatusBar() {
        return true;
    }

    /**
     * The detail travels under "cash" and the amount text under "money", and init reads the detail
     * back with getSerializableExtra.
     */
    public static void start(Context context, RedPacketWithdrawDetailEntity details,
            String cash) {
        Intent intent = new Intent(context, RedPacketToCashActivity.class);
        intent.putExtra("cash", details);
        intent.putExtra("money", cash);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (!clickGuard.allow()) {
            return;
        }
        int i = v.getId();
        if (i == R.id.b_goto_use) {
            // Without an amount there is nothing to withdraw, so the click is dropped with no
            // feedback.
            if (TextUtils.isEmpty(money)) {
                return;
            }
            // The event is logged before the presenter is called, so it is recorded even if the
            // presenter rejects the input.
            UbtUtil.addClickBtn("APP_余额详情页", "APP_查看处理中提现进度", "余额", null);
            // Both inputs are trimmed before they reach the presenter, unlike the check in
            // updateSubmitState.
            presenter.submit(money, editCashAccount.getText()
                    .toString()
                    .trim(), editAccountName.getText()
                    .toString()
                    .trim());

        } else if (i == R.id.tv_modification) {
            // The modification link clears the shown account so a different one can be typed.
            resetForm();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        // Each lifecycle method puts begin and end trace calls around its super call, so the
        // recorded span covers the base-class work.
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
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
