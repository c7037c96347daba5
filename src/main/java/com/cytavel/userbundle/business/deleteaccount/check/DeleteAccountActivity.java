/*
 * Screen for confirming account deletion by SMS code, plus static entry points that decide whether
 * to open it directly or go through the router. start and startWithWaiver check
 * AccountCancelConfig. When cancellation is enabled, they track an event and route to the
 * cancellation path, and they open this activity locally if routing fails. Once open, init binds
 * the views, creates the presenter with the waiver flag read from the intent, and wires the
 * MobileCodeView so that both requesting a code and submitting go to the presenter.
 */
package com.cytavel.userbundle.business.deleteaccount.check;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.util.WebStarter;
import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.account.cancel2.AccountCancelConfig;
import com.cytavel.userbundle.business.deleteaccount.check.presenter.DeleteAccountCheckPresenter;
import com.cytavel.userbundle.business.deleteaccount.check.presenter.DeleteAccountCheckPresenter2;
import com.cytavel.userbundle.business.login.view.MobileCodeView;
import com.cytavel.userbundle.environment.ServerRouteHelper;

public class DeleteAccountActivity extends BaseBackActivity
        implements DeleteAccountCheckPresenter.DeleteAccountCheckView {

    /**
     * Filled by ButterKnife in init, so it is null before binding and again after the unbinder
     * runs.
     */
    @BindView(R.id.mobile_code_view)
    public MobileCodeView mobileCodeView;
    @BindView(R.id.info_service_tv)
    TextView serviceTv;

    /**
     * Same object handed to setPresenter, kept here with the check presenter type so the listeners
     * can call sendCode and submitDeleteAccount.
     */
    private DeleteAccountCheckPresenter presenter;


    /**
     * Starts as false and is overwritten from the intent extra in init; the value is passed once
     * into the presenter's constructor.
     */
    private Boolean voluntaryWaiver = false;

    // Routes to the cancellation page when enabled, otherwise opens this activity directly
    public static void start(Context context) {
        if (AccountCancelConfig.INSTANCE.isCancelEnabled()) {
            routeToCancellation(context);
        } else {
            startLocal(context);
        }
    }

    /**
     * Makes the same choice as start, but also carries the waiver flag under the voluntaryWaiver
     * key on both the routed and the local path.
     */
    public static void startWithWaiver(Context context, Boolean waiver) {
        if (AccountCancelConfig.INSTANCE.isCancelEnabled()) {
            routeWithWaiver(context, waiver);
        } else {
            startLocalWithWaiver(context, waiver);
        }
    }

    private static void startLocalWithWaiver(Context context, Boolean waiver) {
        Intent intent = new Intent(context, DeleteAccountActivity.class);
        // The key must match the one read in init, otherwise the flag falls back to false there.
        intent.putExtra("voluntaryWaiver", waiver);
        context.startActivity(intent);
    }

    private static void startLocal(Context context) {
        context.startActivity(new Intent(context, DeleteAccountActivity.class));
    }

    private static void routeWithWaiver(Context context, Boolean waiver) {
        // The event is tracked before each routing attempt, whether or not the route later
        // succeeds.
        com.cytavel.hiubt.event.UbtPointEvent event =
                new com.cytavel.hiubt.event.UbtPointEvent("apmError_hlrouter", "platform");
        event.putBusinessInfo("url", "/user/cancellation");
        com.cytavel.hiubt.HiUbtManager.getInstance().trackEvent(event);
        
        com.cytavel.router.ServiceRouter.build(context, "/user/cancellation")
                .setRequestListener(new com.cytavel.router.listener.RequestListener() {
                    @Override
                    public void onSuccess(com.cytavel.router.RouterRequest request) {}

                    @Override
                    public void onFailure(com.cytavel.router.RouterRequest request, 
                            int errorCode) {
                        // Fallback when the route fails, so the user still reaches a deletion
                        // screen with the waiver flag kept.
                        DeleteAccountActivity.startLocalWithWaiver(context, waiver);
                    }
                })
                .putExtra("voluntaryWaiver", waiver)
                .start();
    }

    private static void routeToCancellation(Context context) {
        com.cytavel.hiubt.event.UbtPointEvent event =
                new com.cytavel.hiubt.event.UbtPointEvent("apmError_hlrouter", "platform");
        event.putBusinessInfo("url", "/user/cancellation");
        com.cytavel.hiubt.HiUbtManager.getInstance().trackEvent(event);
        com.cytavel.router.ServiceRouter.build(context, "/user/cancellation")
                .setRequestListener(new com.cytavel.router.listener.RequestListener() {
                    @Override
                    public void onSuccess(com.cytavel.router.RouterRequest request) {}

                    @Override
                    public void onFailure(com.cytavel.router.RouterRequest request, 
                            int errorCode) {
                        // Fallback without any extra, so init will read the waiver flag as false.
                        DeleteAccountActivity.startLocal(context);
                    }
                })
                .start();
    }

    @Override
    protected int getContentView() {
        return com.cytavel.hellobikeatlas.R.layout.user_activity_delete_account;
    }

    @Override
    protected void init() {
        super.init();
        voluntaryWaiver = getIntent().getBooleanExtra("voluntaryWaiver", false);
        // Binding must come before the uses of mobileCodeView below, which would otherwise still
        // be null.
        setUnbinder(ButterKnife.bind(this));
        setPresenter(presenter = new DeleteAccountCheckPresenter2(this, DeleteAccountActivity.this,voluntaryWaiver));
        // Prefills the number from the locally stored user. An empty number leaves the field
        // editable for manual entry.
        String phone = com.cytavel.dbbundle.helper.UserDbHelper.getInstance().getUserInfo().getMobile();
        if (!TextUtils.isEmpty(phone)) {
            mobileCodeView.setMobilePhone(phone);
            // Locks the field so that code requests and submit both use the stored number.
            mobileCodeView.setMobileEnable(false);
        }
        mobileCodeView.setOnCodeClickListener(new MobileCodeView.OnCodeClickListener() {
            @Override
            public void onCodeClick(String mobile) {
                presenter.sendCode(mobile);
            }
        });

        mobileCodeView.setOnMobileCodeSubmitListener(new MobileCodeView.OnMobileCodeSubmitListener() {
            @Override
            public void onSubmitClick(MobileCodeView.ViewData data) {
                String m = data.getMobile();
                String c = data.getCode();
                data.getIdCard();
                // Only the mobile and the code are passed on to the presenter.
                presenter.submitDeleteAccount(m, c);
            }
        });
        initServiceText();
    }

    private void initServiceText() {
        SpannableString s =
                new SpannableString(getResources().getString(R.string.str_delete_account_bottom_service_info));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Opens the customer service page, whose address ServerRouteHelper resolves from a
                // route key, and passes the guide string along.
                WebStarter.start(DeleteAccountActivity.this,
                        getString(R.string.str_delete_account_custom_guide),
                        ServerRouteHelper.resolveUrl("customer-service"));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Recolours the link and turns off the underline that ClickableSpan draws by
                // default.
                ds.setColor(getResources().getColor(R.color.color_B));
                ds.setUnderlineText(false);
            }
        };

        // Characters 15..19 of the text are the clickable customer service link
        s.setSpan(clickableSpan, 15, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The span bounds 15 and 19 require the resource text to be at least 19 characters long,
        // or setSpan throws. LinkMovementMethod on the next line is what lets the span respond to
        // taps.
        serviceTv.setText(s);
        serviceTv.setMovementMethod(LinkMovementMethod.getInstance());
    }


    @Override
    protected boolean isTintStatusBar() {
        return true;
    }

    /**
     * Called by the presenter through the view interface; the resend timer itself lives in
     * MobileCodeView.
     */
    @Override
    public void startCountDown() {
        mobileCodeView.startCountDown();
    }

    @Override
    public void stopCountDown() {
        mobileCodeView.stopCountDown();
    }

    @Override
    public int getTopBarId() {
        return R.id.top_bar;
    }
}
