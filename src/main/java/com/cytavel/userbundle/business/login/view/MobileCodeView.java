package com.cytavel.userbundle.business.login.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cytavel.bundlelibrary.util.WebStarter;
import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.login.voicecode.VoiceCodeActivity;
import com.cytavel.userbundle.environment.ServerRouteHelper;

/**
 * A phone number, the SMS code sent to it (with its resend countdown) and, where asked for, an id
 * number, with a submit button that is enabled once what is shown is filled in.
 */
public class MobileCodeView extends LinearLayout {

    private static final int PHONE_LENGTH = 11;
    private static final long COUNT_DOWN_MS = 60_000L;

    EditText mobileEdtView;
    RelativeLayout codeLltView;
    EditText codeEdtView;
    TextView codeTxtView;
    TextView submitTxtView;
    LinearLayout voiceCodeLltView;
    RelativeLayout idCardLlView;
    EditText idCardEdtView;
    ImageView mobilePhoneClearIv;
    ImageView idCardClearIv;
    ImageView mobileCodeClearIv;
    LinearLayout callServiceLlt;

    private OnCodeClickListener onCodeClickListener;
    private OnMobileCodeSubmitListener onMobileCodeSubmitListener;
    private CountDownTimer countDownTimer;

    public MobileCodeView(Context context) {
        this(context, null);
    }

    public MobileCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.user_view_mobile_code, this, true);
        ButterKnife.bind(this);
        onTextChanged();
    }

    public void setMobilePhone(String mobile) {
        mobileEdtView.setText(mobile);
    }

    public void setMobileEnable(boolean enable) {
        mobileEdtView.setEnabled(enable);
        onTextChanged();
    }

    public void setOnCodeClickListener(OnCodeClickListener listener) {
        this.onCodeClickListener = listener;
    }

    public void setOnMobileCodeSubmitListener(OnMobileCodeSubmitListener listener) {
        this.onMobileCodeSubmitListener = listener;
    }

    /** The code button waits a minute before a code can be asked for again. */
    public void startCountDown() {
        stopCountDown();
        codeTxtView.setEnabled(false);
        countDownTimer = new CountDownTimer(COUNT_DOWN_MS, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                codeTxtView.setText(getContext().getString(R.string.me_code_resend_in, (int) (millisUntilFinished / 1000L)));
            }

            @Override
            public void onFinish() {
                stopCountDown();
            }
        }.start();
    }

    public void stopCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        codeTxtView.setEnabled(true);
        codeTxtView.setText(R.string.me_confirm_phone_get_code);
    }

    private String mobile() {
        return mobileEdtView.getText().toString().trim();
    }

    void onTextChanged() {
        String mobile = mobile();
        String code = codeEdtView.getText().toString().trim();
        boolean idCardAsked = idCardLlView.getVisibility() == VISIBLE;
        String idCard = idCardEdtView.getText().toString().trim();
        mobilePhoneClearIv.setVisibility(mobileEdtView.isEnabled() && !TextUtils.isEmpty(mobile) ? VISIBLE : GONE);
        mobileCodeClearIv.setVisibility(TextUtils.isEmpty(code) ? GONE : VISIBLE);
        idCardClearIv.setVisibility(TextUtils.isEmpty(idCard) ? GONE : VISIBLE);
        submitTxtView.setEnabled(mobile.length() == PHONE_LENGTH && !TextUtils.isEmpty(code)
                && (!idCardAsked || !TextUtils.isEmpty(idCard)));
    }

    void onCodeClick() {
        if (onCodeClickListener != null) {
            onCodeClickListener.onCodeClick(mobile());
        }
    }

    void onMobileCodeSubmit() {
        if (onMobileCodeSubmitListener != null) {
            onMobileCodeSubmitListener.onSubmitClick(new ViewData(mobile(),
                    codeEdtView.getText().toString().trim(), idCardEdtView.getText().toString().trim()));
        }
    }

    void onMobilePhoneClearClick() {
        mobileEdtView.setText("");
    }

    void onIdCardClearClick() {
        idCardEdtView.setText("");
    }

    void mobileCodeClearIv() {
        codeEdtView.setText("");
    }

    /** Customer service: its web page, as the delete check page links it. */
    void onCallServicePhone() {
        WebStarter.start(getContext(), getContext().getString(R.string.str_delete_account_custom_guide),
                ServerRouteHelper.resolveUrl("customer-service"));
    }

    void onVoiceCodeClick() {
        VoiceCodeActivity.start(getContext(), mobile(), 0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public interface OnCodeClickListener {
        void onCodeClick(String mobile);
    }

    public interface OnMobileCodeSubmitListener {
        void onSubmitClick(ViewData data);
    }

    /** What the view holds when submitted. */
    public static class ViewData {
        private final String mobile;
        private final String code;
        private final String idCard;

        public ViewData(String mobile, String code, String idCard) {
            this.mobile = mobile;
            this.code = code;
            this.idCard = idCard;
        }

        public String getMobile() {
            return mobile;
        }

        public String getCode() {
            return code;
        }

        public String getIdCard() {
            return idCard;
        }
    }
}
