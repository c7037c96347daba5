/*
 * Wires a MobileCodeView's child views to its fields and handlers, and later takes that wiring
 * down again. The constructor looks up each child under the source view and assigns it into the
 * target. It attaches either a text watcher or a debounced click listener that calls back into the
 * target, and it keeps its own reference to every view that got a listener. unbind relies on those
 * references to detach exactly what was attached, so it must run at most once, after the
 * constructor.
 */
package com.cytavel.userbundle.business.login.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytavel.rentcar.R;

public class MobileCodeView_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value here is how unbind detects that the
   * bindings were already cleared.
   */
  private MobileCodeView target;

  /**
   * Views that received a listener are held here apart from the target's fields, because unbind
   * nulls those fields before it detaches the listeners.
   */
  private View viewMobilePhoneEdt;

  /**
   * Kept so unbind can pass this exact instance to removeTextChangedListener; a new watcher would
   * not match the one that was attached.
   */
  private TextWatcher viewMobilePhoneEdtTextWatcher;

  private View viewMobileCodeEdt;

  private TextWatcher viewMobileCodeEdtTextWatcher;

  private View viewMobileCodeTv;

  private View viewMobileCodeSubmitTv;

  private View viewIdCardEdt;

  private TextWatcher viewIdCardEdtTextWatcher;

  private View viewMobilePhoneClearIv;

  private View viewIdCardClearIv;

  private View viewMobileCodeClearIv;

  private View viewCallServiceLlt;

  private View viewSendVoiceCode;

  /**
   * Uses the target as its own search root, which only compiles because MobileCodeView is itself a
   * View.
   */
  public MobileCodeView_ViewBinding(MobileCodeView target) {
    this(target, target);
  }

  public MobileCodeView_ViewBinding(final MobileCodeView target, View source) {
    this.target = target;

    View view;
    TextWatcher textWatcher;
    // findRequiredView throws an exception whose message includes this description when the id is
    // absent, so a layout without this child stops binding here rather than leaving a null field.
    view = Utils.findRequiredView(source, R.id.mobile_phone_edt, "field 'mobileEdtView' and method 'onTextChanged'");
    target.mobileEdtView = Utils.castView(view, R.id.mobile_phone_edt, "field 'mobileEdtView'", EditText.class);
    viewMobilePhoneEdt = view;
    // Only afterTextChanged does anything and the other two callbacks are empty, so
    // target.onTextChanged runs once per edit after the text has changed, for example once per
    // typed digit.
    textWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
      }

      @Override
      public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
      }

      @Override
      public void afterTextChanged(Editable arg0) {
        target.onTextChanged();
      }
    };
    ((TextView) view).addTextChangedListener(textWatcher);
    viewMobilePhoneEdtTextWatcher = textWatcher;
    // Plain field bindings like this one attach no listener, so no extra reference is stored and
    // unbind only nulls the target field.
    target.codeLltView = Utils.findRequiredViewAsType(source, R.id.mobile_code_rlt, "field 'codeLltView'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.mobile_code_edt, "field 'codeEdtView' and method 'onTextChanged'");
    target.codeEdtView = Utils.castView(view, R.id.mobile_code_edt, "field 'codeEdtView'", EditText.class);
    viewMobileCodeEdt = view;
    textWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
      }

      @Override
      public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
      }

      @Override
      public void afterTextChanged(Editable arg0) {
        // The code and ID-card watchers call the same target method as the phone watcher, so the
        // callback does not say which of the three fields changed.
        target.onTextChanged();
      }
    };
    ((TextView) view).addTextChangedListener(textWatcher);
    viewMobileCodeEdtTextWatcher = textWatcher;
    view = Utils.findRequiredView(source, R.id.mobile_code_tv, "field 'codeTxtView' and method 'onCodeClick'");
    target.codeTxtView = Utils.castView(view, R.id.mobile_code_tv, "field 'codeTxtView'", TextView.class);
    viewMobileCodeTv = view;
    // DebouncingOnClickListener drops further clicks until the main thread re-enables it, so a
    // fast double tap calls onCodeClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCodeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.mobile_code_submit_tv, "field 'submitTxtView' and method 'onMobileCodeSubmit'");
    target.submitTxtView = Utils.castView(view, R.id.mobile_code_submit_tv, "field 'submitTxtView'", TextView.class);
    viewMobileCodeSubmitTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMobileCodeSubmit();
      }
    });
    target.voiceCodeLltView = Utils.findRequiredViewAsType(source, R.id.mobile_code_voice_llt, "field 'voiceCodeLltView'", LinearLayout.class);
    target.idCardLlView = Utils.findRequiredViewAsType(source, R.id.id_card_rlt, "field 'idCardLlView'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.id_card_edt, "field 'idCardEdtView' and method 'onTextChanged'");
    target.idCardEdtView = Utils.castView(view, R.id.id_card_edt, "field 'idCardEdtView'", EditText.class);
    viewIdCardEdt = view;
    textWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
      }

      @Override
      public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
      }

      @Override
      public void afterTextChanged(Editable arg0) {
        target.onTextChanged();
      }
    };
    ((TextView) view).addTextChangedListener(textWatcher);
    viewIdCardEdtTextWatcher = textWatcher;
    view = Utils.findRequiredView(source, R.id.mobile_phone_clear_iv, "field 'mobilePhoneClearIv' and method 'onMobilePhoneClearClick'");
    target.mobilePhoneClearIv = Utils.castView(view, R.id.mobile_phone_clear_iv, "field 'mobilePhoneClearIv'", ImageView.class);
    viewMobilePhoneClearIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMobilePhoneClearClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_card_clear_iv, "field 'idCardClearIv' and method 'onIdCardClearClick'");
    target.idCardClearIv = Utils.castView(view, R.id.id_card_clear_iv, "field 'idCardClearIv'", ImageView.class);
    viewIdCardClearIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIdCardClearClick();
      }
    });
    // The field and the click handler share the name mobileCodeClearIv; the cast result goes to
    // the field, while the listener below calls the method.
    view = Utils.findRequiredView(source, R.id.mobile_code_clear_iv, "field 'mobileCodeClearIv' and method 'mobileCodeClearIv'");
    target.mobileCodeClearIv = Utils.castView(view, R.id.mobile_code_clear_iv, "field 'mobileCodeClearIv'", ImageView.class);
    viewMobileCodeClearIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mobileCodeClearIv();
      }
    });
    view = Utils.findRequiredView(source, R.id.call_service_llt, "field 'callServiceLlt' and method 'onCallServicePhone'");
    target.callServiceLlt = Utils.castView(view, R.id.call_service_llt, "field 'callServiceLlt'", LinearLayout.class);
    viewCallServiceLlt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCallServicePhone();
      }
    });
    // Only a listener is bound for this view and the target has no field for it, so unbind only
    // clears the listener and the local reference.
    view = Utils.findRequiredView(source, R.id.send_voice_code, "method 'onVoiceCodeClick'");
    viewSendVoiceCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVoiceCodeClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Copying and then clearing target first makes a second call throw IllegalStateException
    // instead of touching the views again.
    MobileCodeView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Target fields can be nulled before the listeners come off, because the listeners are
    // detached through this class's own view references, not through the target.
    target.mobileEdtView = null;
    target.codeLltView = null;
    target.codeEdtView = null;
    target.codeTxtView = null;
    target.submitTxtView = null;
    target.voiceCodeLltView = null;
    target.idCardLlView = null;
    target.idCardEdtView = null;
    target.mobilePhoneClearIv = null;
    target.idCardClearIv = null;
    target.mobileCodeClearIv = null;
    target.callServiceLlt = null;

    ((TextView) viewMobilePhoneEdt).removeTextChangedListener(viewMobilePhoneEdtTextWatcher);
    // Each watcher is removed from its view before both references are dropped, so edits after
    // unbind no longer reach the target.
    viewMobilePhoneEdtTextWatcher = null;
    viewMobilePhoneEdt = null;
    ((TextView) viewMobileCodeEdt).removeTextChangedListener(viewMobileCodeEdtTextWatcher);
    viewMobileCodeEdtTextWatcher = null;
    viewMobileCodeEdt = null;
    // Clearing the click listener also releases the anonymous listener, which holds a reference to
    // the target.
    viewMobileCodeTv.setOnClickListener(null);
    viewMobileCodeTv = null;
    viewMobileCodeSubmitTv.setOnClickListener(null);
    viewMobileCodeSubmitTv = null;
    ((TextView) viewIdCardEdt).removeTextChangedListener(viewIdCardEdtTextWatcher);
    viewIdCardEdtTextWatcher = null;
    viewIdCardEdt = null;
    viewMobilePhoneClearIv.setOnClickListener(null);
    viewMobilePhoneClearIv = null;
    viewIdCardClearIv.setOnClickListener(null);
    viewIdCardClearIv = null;
    viewMobileCodeClearIv.setOnClickListener(null);
    viewMobileCodeClearIv = null;
    viewCallServiceLlt.setOnClickListener(null);
    viewCallServiceLlt = null;
    viewSendVoiceCode.setOnClickListener(null);
    viewSendVoiceCode = null;
  }
}
