/*
 * Screen that shows the outcome of an identity check, driven by AutonymResultPresenterImpl. start
 * and startWithCode pack the inputs into intent extras. init reads them back and hands them to
 * presenter.loadResult, which calls back into showStatus, showReason and showResultDetail to
 * switch images, texts and button visibility. The screen registers with AutonymActivityManager in
 * init and unregisters in finish. Back and the top-bar left action ask that manager to finishAll
 * instead of closing only this screen. openCode is a separate input that only affects
 * showResultDetail.
 */
package com.cytavel.userbundle.business.autonym.result;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.hiubt.HiUbtManager;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.ExposeEvent;
import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.autonym.AutonymActivityManager;
import com.cytavel.userbundle.business.autonym.result.presenter.AutonymResultPresenter;
import com.cytavel.userbundle.business.autonym.result.presenter.AutonymResultPresenterImpl;

public class AutonymResultActivity extends BaseBackActivity implements AutonymResultPresenter.AutonymResultView {

    /**
     * Created and assigned in init and set to null in onDestroy, so the click handlers assume they
     * run between those two calls.
     */
    private AutonymResultPresenter presenter;
    @BindView(R.id.autonym_result_img)
    ImageView resultImgView;
    @BindView(R.id.autonym_result_tv)
    TextView resultTxtView;
    @BindView(R.id.autonym_result_reason_tv)
    TextView reasonTxtView;
    @BindView(R.id.reupload_tv)
    TextView reuploadTxtView;
    @BindView(R.id.associated_account_tv)
    TextView associatedAccountTextView;
    @BindView(R.id.reauth_tv)
    TextView reAuthTextView;

    /**
     * Read from the OPEN_AUTONYM_CODE extra in init and 0 when the extra is absent. Only the value
     * 2017 changes what showResultDetail shows.
     */
    private int openCode = 0;

    /**
     * Puts no OPEN_AUTONYM_CODE extra, so init leaves openCode at 0 and showResultDetail always
     * takes its else branch.
     */
    public static void start(Context context, int res, int certRes, boolean checkAutonym, boolean openAutoymFast, String title, String failReason) {
        Intent intent = new Intent(context, AutonymResultActivity.class);
        intent.putExtra(AutonymResultPresenterImpl.AUTONYM_RESULT, res);
        intent.putExtra(AutonymResultPresenterImpl.AUTONYM_CERT_RESULT, certRes);
        intent.putExtra(AutonymResultPresenterImpl.CHECK_AUTONYM, checkAutonym);
        intent.putExtra(AutonymResultPresenterImpl.AUTONYM_FAILED_REASON, failReason);
        intent.putExtra(AutonymResultPresenterImpl.AUTONYM_TITLE, title);
        intent.putExtra(AutonymResultPresenterImpl.OPEN_AUTONYM_FAST, openAutoymFast);
        context.startActivity(intent);
    }

    /**
     * Same extras as start plus the code. Passing 2017 makes showResultDetail show the re-auth and
     * associated-account actions.
     */
    public static void startWithCode(Context context, int res, int certRes, boolean checkAutonym, boolean openAutoymFast, String title, String failReason, int code) {
        Intent intent = new Intent(context, AutonymResultActivity.class);
        intent.putExtra(AutonymResultPresenterImpl.AUTONYM_RESULT, res);
        intent.putExtra(AutonymResultPresenterImpl.AUTONYM_CERT_RESULT, certRes);
        intent.putExtra(AutonymResultPresenterImpl.CHECK_AUTONYM, checkAutonym);
        intent.putExtra(AutonymResultPresenterImpl.AUTONYM_FAILED_REASON, failReason);
        intent.putExtra(AutonymResultPresenterImpl.AUTONYM_TITLE, title);
        intent.putExtra(AutonymResultPresenterImpl.OPEN_AUTONYM_FAST, openAutoymFast);
        intent.putExtra(AutonymResultPresenterImpl.OPEN_AUTONYM_CODE, code);
        context.startActivity(intent);
    }

    /**
     * Logs one exposure event each time showResultDetail runs with openCode 2017.
     */
    private void reportExpose() {
        ExposeEvent item = new ExposeEvent("usr","usr_complete_idCard","usr_accounts_exceeded","usr_accounts_exceeded",1);
        HiUbtManager.getInstance().trackEvent(item);
    }

    /**
     * Called before presenter.openAssociatedAccount so the click is logged even if navigation is
     * skipped.
     */
    private void reportClick(){
        ClickButtonEvent item = new ClickButtonEvent("usr","usr_complete_idCard","usr_accounts_exceeded_click");
        HiUbtManager.getInstance().trackEvent(item);
    }

    @Override
    public int getTopBarId() {
        return R.id.top_bar;
    }

    /**
     * Any status other than checking (2) or fail (3) leaves the views as they are. For example,
     * success (0) from the presenter changes nothing here.
     */
    @Override
    public void showStatus(int status, String title) {
        if(status == AutonymResultPresenterImpl.AUTONYM_CHECKING) {
            showChecking(title);
        } else if(status == AutonymResultPresenterImpl.AUTONYM_FAIL) {
            showFailed(title);
        }
    }

    private void showChecking(String title) {
        resultImgView.setImageResource(R.drawable.pic_identify_checking);
        // A null or empty title falls back to the default checking text. Any other title replaces
        // it.
        if(TextUtils.isEmpty(title)){
            resultTxtView.setText(getString(R.string.autonym_result_checking));
        }else{
            resultTxtView.setText(title);
        }
        // While checking, the reason view holds a fixed message and the reupload action is hidden.
        reasonTxtView.setText(getString(R.string.autonym_going_result));
        reasonTxtView.setVisibility(View.VISIBLE);
        reuploadTxtView.setVisibility(View.GONE);
    }

    private void showFailed(String title) {
        resultImgView.setImageResource(R.drawable.pic_identify_fail);
        if(TextUtils.isEmpty(title)){
            resultTxtView.setText(getString(R.string.autonym_result_fail));
        }else{
            resultTxtView.setText(title);
        }
        // Failure hides the reason view. A later showReason or showResultDetail call with a
        // non-empty text makes it visible again.
        reasonTxtView.setVisibility(View.GONE);
        reuploadTxtView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onLeftActionClick() {
        // Closes every screen the manager tracks, not only this one.
        AutonymActivityManager.getInstance().finishAll();
    }

    @Override
    public void showReason(String reason) {
        // A null or empty reason hides the view rather than showing a blank line.
        if(TextUtils.isEmpty(reason)){
            reasonTxtView.setVisibility(View.GONE);
        }else {
            reasonTxtView.setText(reason);
            reasonTxtView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showResultDetail(String resultDetail) {
        if (TextUtils.isEmpty(resultDetail)) {
            reasonTxtView.setVisibility(View.GONE);
        } else {
            reasonTxtView.setText(resultDetail);
            reasonTxtView.setVisibility(View.VISIBLE);
        }

        // With openCode 2017, reupload is hidden and the re-auth and associated-account actions
        // are shown. This branch also logs one exposure.
        if (openCode == 2017) {
            reuploadTxtView.setVisibility(View.GONE);
            reAuthTextView.setText(getString(R.string.autonym_back_auth));
            reAuthTextView.setVisibility(View.VISIBLE);
            associatedAccountTextView.setText(getString(R.string.user_associated_account));
            associatedAccountTextView.setVisibility(View.VISIBLE);

            reportExpose();

        } else {
            // Any other code hides both extra actions, so calling showResultDetail again with a
            // new code resets them.
            reAuthTextView.setVisibility(View.GONE);
            associatedAccountTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void finish() {
        // Runs after the normal finish so the manager no longer holds this screen, whatever path
        // closed it.
        super.finish();
        AutonymActivityManager.getInstance().removeActivity(AutonymResultActivity.class.getSimpleName());
    }

    @Override
    protected int getContentView() {
        return com.cytavel.hellobikeatlas.R.layout.user_activity_autonym_result;
    }

    @Override
    protected void init() {
        super.init();
        // Views must be bound first, because loadResult calls showStatus synchronously and that
        // writes to the bound fields.
        setUnbinder(ButterKnife.bind(this));
        AutonymActivityManager.getInstance().addActivity(this);
        setPresenter(presenter = new AutonymResultPresenterImpl(this, this));
        Intent intent = getIntent();
        // openCode is read before loadResult because loadResult can call showResultDetail at once
        // when checking is off and the result is fail (3).
        this.openCode = intent.getIntExtra(AutonymResultPresenterImpl.OPEN_AUTONYM_CODE, 0);
        // Missing extras fall back to these values: result checking (2), cert result 0, checking
        // on, fast open on, and null title and reason.
        presenter.loadResult(intent.getIntExtra(AutonymResultPresenterImpl.AUTONYM_RESULT, AutonymResultPresenterImpl.AUTONYM_CHECKING), intent.getIntExtra(AutonymResultPresenterImpl.AUTONYM_CERT_RESULT, 0), intent.getBooleanExtra(AutonymResultPresenterImpl.CHECK_AUTONYM, true), intent.getBooleanExtra(AutonymResultPresenterImpl.OPEN_AUTONYM_FAST, true), intent.getStringExtra(AutonymResultPresenterImpl.AUTONYM_TITLE), intent.getStringExtra(AutonymResultPresenterImpl.AUTONYM_FAILED_REASON));
    }

    @Override
    protected boolean isTintStatusBar() {
        return true;
    }

    @OnClick(R.id.associated_account_tv)
    public void onAssociatedAccount() {
        reportClick();
        presenter.openAssociatedAccount();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back goes through the manager's finishAll instead of the default
        // finish.
        AutonymActivityManager.getInstance().finishAll();
    }

    @Override
    protected void onDestroy() {
        presenter = null;
        super.onDestroy();
    }

    /**
     * Forwards to presenter.reupload, which may start the status screen and then closes this one.
     */
    @OnClick(R.id.reupload_tv)
    public void onFialReset() {
        presenter.reupload();
    }

    @OnClick(R.id.reauth_tv)
    public void onReAuth() {
        presenter.reAuth();
    }
}
