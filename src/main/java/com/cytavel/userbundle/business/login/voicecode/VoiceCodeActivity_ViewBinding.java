/*
 * Binds VoiceCodeActivity's view fields and its two click handlers, then undoes that in unbind.
 * The one-argument constructor searches the window's decor view, so it must run after the
 * activity's content is set, and a missing required id throws. The resend area and the no-code
 * text get debounced click listeners whose views are kept so unbind can detach them. A second
 * unbind throws IllegalStateException.
 */
package com.cytavel.userbundle.business.login.voicecode;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.login.view.InputEditTextGroup;
import com.cytavel.userbundle.widget.LoginHeaderBgTextView;

public class VoiceCodeActivity_ViewBinding implements Unbinder {

  private VoiceCodeActivity activity;

  private View viewResendRl;

  private View viewNotVerificationTv;

  public VoiceCodeActivity_ViewBinding(VoiceCodeActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  public VoiceCodeActivity_ViewBinding(final VoiceCodeActivity activity, View view) {
    this.activity = activity;

    View view1;
    activity.captchaInputEditTextGroup = Utils.findRequiredViewAsType(view, R.id.captcha_input_edittext_group, "field 'captchaInputEditTextGroup'", InputEditTextGroup.class);
    // resend_rl is both a field and the click target for onResendVerificationCode, so tapping
    // anywhere in the resend area requests a new code.
    view1 = Utils.findRequiredView(view, R.id.resend_rl, "field 'resendRl' and method 'onResendVerificationCode'");
    activity.resendRl = Utils.castView(view1, R.id.resend_rl, "field 'resendRl'", RelativeLayout.class);
    viewResendRl = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onResendVerificationCode();
      }
    });
    activity.resendTv = Utils.findRequiredViewAsType(view, R.id.resend_tv, "field 'resendTv'", TextView.class);
    activity.countDownTv = Utils.findRequiredViewAsType(view, R.id.count_down_tv, "field 'countDownTv'", TextView.class);
    activity.loginHeaderBgTextView = Utils.findRequiredViewAsType(view, R.id.header_bg_text_view, "field 'loginHeaderBgTextView'", LoginHeaderBgTextView.class);
    // Only a listener is bound for not_verification_tv, and the activity keeps no field for it.
    view1 = Utils.findRequiredView(view, R.id.not_verification_tv, "method 'onCodeNotReceived'");
    viewNotVerificationTv = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onCodeNotReceived();
      }
    });
  }

  @Override
  public void unbind() {
    VoiceCodeActivity activity = this.activity;
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeat call fails at the null check above.
    this.activity = null;

    activity.captchaInputEditTextGroup = null;
    activity.resendRl = null;
    activity.resendTv = null;
    activity.countDownTv = null;
    activity.loginHeaderBgTextView = null;

    viewResendRl.setOnClickListener(null);
    viewResendRl = null;
    viewNotVerificationTv.setOnClickListener(null);
    viewNotVerificationTv = null;
  }
}
