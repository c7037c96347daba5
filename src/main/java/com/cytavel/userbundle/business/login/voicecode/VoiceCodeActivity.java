/*
 * Screen where the user enters a code sent to a masked phone number, with a 60-second resend
 * countdown. init reads the launch arguments, builds the presenter and arms the code input.
 * Finished input goes to the presenter, which calls back through startCountDown, submitCaptcha and
 * clearCaptchaInput. The countdown uses a single-thread scheduler that ticks once a second and a
 * main-thread Handler that applies each tick to the views. onDestroy shuts both down and drops the
 * presenter, so late callbacks either return early or are removed.
 */
package com.cytavel.userbundle.business.login.voicecode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.rentcar.R;
import com.cytavel.user.service.services.captcha.listener.CaptchaInput;
import com.cytavel.userbundle.business.login.LoginActivity;
import com.cytavel.userbundle.business.login.view.InputEditTextGroup;
import com.cytavel.userbundle.login.LoginUtils;
import com.cytavel.userbundle.login.UbtTracker;
import com.cytavel.userbundle.widget.LoginHeaderBgTextView;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class VoiceCodeActivity extends BaseActivity implements CaptchaInput.InputFinishedListener,
        VoiceCodePresenter.VoiceCodeView {
    /**
     * Injected by ButterKnife.bind in init; these fields stay null until then.
     */
    @BindView(13579)
    LoginHeaderBgTextView loginHeaderBgTextView;
    @BindView(12397)
    InputEditTextGroup captchaInputEditTextGroup;
    @BindView(12727)
    TextView countDownTv;
    @BindView(16700)
    TextView resendTv;
    @BindView(16699)
    RelativeLayout resendRl;
    /**
     * Not injected; init looks it up inside the header view, so it is only usable after init.
     */
    private ImageView headerBackIv;
    private VoiceCodePresenter presenter;
    private String phone;
    private String encryptUid;
    private String needRebindMobile;
    /**
     * Launch source from the intent or bundle; init rewrites 6 to 3, and 3 makes back navigation
     * open LoginActivity.
     */
    private int fromType;
    private String wechatInfoToken;
    /**
     * Lets the scheduler thread hand each tick to the main thread, where the views are changed.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    // Runs once a second off the main thread; stops the countdown once it passes 60.
    private Runnable countDownTask = new Runnable() {
        @Override
        public void run() {
            handler.post(countDown > 60 ? new Runnable() {
                @Override
                public void run() {
                    stopCountDown();
                }
            } : new Runnable() {
                @Override
                public void run() {
                    updateCountDown();
                }
            });
        }
    };
    /**
     * Counts ticks starting from 1; the shown seconds are 60 minus this value, and stopCountDown
     * resets it to 0.
     */
    private int countDown;
    private ScheduledExecutorService scheduler;

    /**
     * Only phone and from are put in the intent, so an activity started here has null encryptUid
     * and needRebindMobile and no bundle extra.
     */
    public static void start(Context context, String phone, int from) {
        Intent intent = new Intent(context, VoiceCodeActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Missing string extras give null, and from defaults to 0.
     */
    private void readIntentArgs() {
        phone = getIntent().getStringExtra("phone");
        encryptUid = getIntent().getStringExtra("encryptUid");
        needRebindMobile = getIntent().getStringExtra("needRebindMobile");
        fromType = getIntent().getIntExtra("from", 0);
    }

    /**
     * Runs after readIntentArgs, so a non-empty bundle phone or a non-zero bundle from overrides
     * the intent values; an empty or zero value leaves them as they were.
     */
    private void readBundleArgs() {
        Bundle args = getIntent().getBundleExtra("bundle");
        if (args != null) {
            String bundlePhone = args.getString("phone", "");
            if (!TextUtils.isEmpty(bundlePhone)) {
                phone = bundlePhone;
            }
            int bundleFromType = args.getInt("from", 0);
            if (bundleFromType != 0) {
                fromType = bundleFromType;
            }
            // An absent token becomes an empty string rather than null before submitCaptcha passes
            // it on.
            wechatInfoToken = args.getString("wechatInfoToken", "");
        }
    }

    private void initBackClick() {
        headerBackIv.setOnClickListener(view -> onBackClick(view));
    }

    /**
     * Returns early while finishing, and once resendTv is null it does nothing, not even advancing
     * countDown.
     */
    private void updateCountDown() {
        if (isFinishing()) {
            return;
        }
        if (resendTv != null) {
            // With countDown at 1 this shows 59; the last update runs at countDown 60, shows 0 and
            // leaves countDown at 61, so the next tick stops.
            String seconds = "" + (60 - countDown);
            String format = getResources().getString(
                    R.string.user_verification_code_count_down_second, new Object[]{seconds});
            resendTv.setText(format);
            countDownTv.setVisibility(View.VISIBLE);
            countDown++;
        }
    }

    @Override
    public void startCountDown() {
        // The first value is shown right away and the task first fires after one second, so 59
        // down to 0 take about 59 seconds and the stop comes one second later.
        countDown = 1;
        // Resend stays disabled until stopCountDown re-enables both views.
        resendTv.setEnabled(false);
        resendRl.setEnabled(false);
        // A new scheduler is created on each start; stopCountDown and onDestroy shut it down and
        // clear the field.
        scheduler = Executors.newScheduledThreadPool(1);
        updateCountDown();
        scheduler.scheduleAtFixedRate(countDownTask, 1, 1, TimeUnit.SECONDS);
    }

    @Override
    public void submitCaptcha(String captcha) {
        // Sends the code through the WeChat verification path with the token read from the bundle,
        // unlike onInputFinished, which uses verifyCode.
        presenter.verifyWechatCode(wechatInfoToken, phone, captcha);
    }

    public void stopCountDown() {
        if (isFinishing()) {
            return;
        }
        if (resendTv != null) {
            // Resetting the counter and re-enabling both resend views lets
            // onResendVerificationCode be tapped again.
            countDown = 0;
            resendTv.setEnabled(true);
            resendRl.setEnabled(true);
            resendTv.setText(getString(
                    R.string.resend));
            countDownTv.setVisibility(View.GONE);
            // shutdownNow cancels the repeating tick; the check lets stopCountDown run when no
            // countdown is active.
            if (scheduler != null) {
                scheduler.shutdownNow();
                scheduler = null;
            }
        }
    }

    @Override
    public void clearCaptchaInput() {
        captchaInputEditTextGroup.clearInputString();
    }

    @Override
    protected int getContentView() {
        return com.cytavel.hellobikeatlas.R.layout.user_activity_voice_code;
    }

    @Override
    protected boolean isTintStatusBar() {
        return false;
    }

    @Override
    protected void init() {
        super.init();
        // Binding has to come first, since the header lookups below go through
        // loginHeaderBgTextView.
        setUnbinder(ButterKnife.bind(this));
        LoginUtils.initImmersionBar(this, "voice_code");
        readIntentArgs();
        readBundleArgs();
        headerBackIv = (ImageView) loginHeaderBgTextView.findViewById(R.id.header_back_iv);
        TextView headerTitleTv = (TextView) loginHeaderBgTextView.findViewById(R.id.header_title_tv);
        TextView headerContentTv = (TextView) loginHeaderBgTextView.findViewById(R.id.header_content_tv);
        // Source 6 is remapped to 3 before the presenter is built, so the presenter and back
        // navigation both see 3; only the title differs.
        if (fromType == 6) {
            fromType = 3;
            headerTitleTv.setText(getString(R.string.user_authentication));
        }
        presenter = new VoiceCodeLoginPresenter(this, this, phone, fromType);
        setPresenter(presenter);
        captchaInputEditTextGroup.setOnInputFinishedListener(this);
        // Activates the code input after 500 ms; the null check covers the fields being cleared
        // before the delay ends.
        captchaInputEditTextGroup.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (captchaInputEditTextGroup != null) {
                    captchaInputEditTextGroup.active();
                }
            }
        }, 500);
        String sendContent = getString(R.string.user_verification_code_send_phone,
                LoginUtils.maskPhoneNumber(phone));
        headerContentTv.setText(sendContent);
        initBackClick();
        UbtTracker.trackPageViewWithSuffix("usr", "usr_authentication_code", null);
    }

    @Override
    public void onBackPressed() {
        // finish runs on both branches, so with fromType 3 this screen closes after LoginActivity
        // is started instead of returning to the previous screen.
        if (fromType == 3) {
            LoginActivity.start(this);
        } else {
            super.onBackPressed();
        }
        finish();
    }

    @OnClick({16068})
    public void onCodeNotReceived() {
        presenter.requestVoiceCode();
        UbtTracker.trackClickWithCategory("usr", "usr_authentication_code", "usr_authentication_without_code", null);
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Removing all callbacks drops ticks already posted, so no queued update runs on a
            // destroyed screen.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }
        UbtTracker.trackPageViewOutWithSuffix("usr", "usr_authentication_code", null);
        // Cleared so onInputFinished ignores input that arrives after destruction.
        presenter = null;
        LoginUtils.destroyImmersionBar(this, "voice_code");
        super.onDestroy();
    }

    @Override
    public void onInputFinished(String captcha) {
        if (presenter == null) {
            return;
        }
        // Passes the intent values unchanged, which are null when the screen was started through
        // start.
        presenter.verifyCode(captcha, encryptUid, needRebindMobile, fromType);
    }

    @OnClick({16699})
    public void onResendVerificationCode() {
        presenter.resendCode();
        UbtTracker.trackClickWithCategory("usr", "usr_authentication_code", "usr_authentication_resend", null);
    }
}
