/*
 * Binds AutonymActivity's annotated fields and handlers to views found under a root view, and
 * undoes it in unbind. The constructor looks up each required view by id, casts it and stores it
 * in the activity field; both text fields get watchers that call onTextChanged after any edit, and
 * the two clear icons and the person-autonym view get debounced click listeners that call the
 * matching activity methods. The views that carry listeners are also kept here so unbind can
 * detach those listeners and clear every field.
 */
package com.cytavel.userbundle.business.autonym.system;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.autonym.system.view.IdentificationCardEditText;

public class AutonymActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind and then used as the marker that bindings are already gone.
   */
  private AutonymActivity target;

  /**
   * Views and watchers that carry listeners are held here only so that unbind can remove them
   * later.
   */
  private View nameEdtWatchedView;

  private TextWatcher nameTextWatcher;

  private View nameClearView;

  private View idCardEdtWatchedView;

  private TextWatcher idCardTextWatcher;

  private View idCardClearView;

  private View personAutonymView;

  @UiThread
  public AutonymActivity_ViewBinding(AutonymActivity target) {
    // Without an explicit root, the activity's window decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AutonymActivity_ViewBinding(final AutonymActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with this description when the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.autonym_name_edt, "field 'nameEdtView' and method 'onTextChanged'");
    target.nameEdtView = Utils.castView(view, R.id.autonym_name_edt, "field 'nameEdtView'", EditText.class);
    nameEdtWatchedView = view;
    // Only afterTextChanged forwards, which matches the AFTER_TEXT_CHANGED callback declared on
    // the activity method; the other two callbacks do nothing.
    nameTextWatcher = new TextWatcher() {
      @Override
      public void afterTextChanged(Editable p0) {
        target.onTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }
    };
    ((TextView) view).addTextChangedListener(nameTextWatcher);
    view = Utils.findRequiredView(source, R.id.name_clear_iv, "field 'nameClearIv' and method 'onNameClear'");
    target.nameClearIv = Utils.castView(view, R.id.name_clear_iv, "field 'nameClearIv'", ImageView.class);
    nameClearView = view;
    // Debounced by the library's listener before onNameClear is called.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNameClear();
      }
    });
    view = Utils.findRequiredView(source, R.id.autonym_id_card_edt, "field 'idCardEdtView' and method 'onTextChanged'");
    target.idCardEdtView = Utils.castView(view, R.id.autonym_id_card_edt, "field 'idCardEdtView'", IdentificationCardEditText.class);
    idCardEdtWatchedView = view;
    // A separate watcher on the ID field calls the same method, so an edit to either field
    // re-evaluates both fields and the button.
    idCardTextWatcher = new TextWatcher() {
      @Override
      public void afterTextChanged(Editable p0) {
        target.onTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }
    };
    ((TextView) view).addTextChangedListener(idCardTextWatcher);
    view = Utils.findRequiredView(source, R.id.id_card_clear_iv, "field 'idCardClearIv' and method 'onIdCardClear'");
    target.idCardClearIv = Utils.castView(view, R.id.id_card_clear_iv, "field 'idCardClearIv'", ImageView.class);
    idCardClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIdCardClear();
      }
    });
    // These views are only assigned to fields and get no listeners, so unbind needs no extra
    // reference to them.
    target.paddingView = Utils.findRequiredView(source, R.id.padding_view, "field 'paddingView'");
    target.paddingNameView = Utils.findRequiredView(source, R.id.padding_name_view, "field 'paddingNameView'");
    target.confirmTvView = Utils.findRequiredViewAsType(source, R.id.autonym_confirm_tv, "field 'confirmTvView'", TextView.class);
    target.personAutonymLlt = Utils.findRequiredViewAsType(source, R.id.person_autonym_llt, "field 'personAutonymLlt'", LinearLayout.class);
    target.newPreferentialIv = Utils.findRequiredViewAsType(source, R.id.newPreferential_iv, "field 'newPreferentialIv'", ImageView.class);
    target.nameChangeIdHintTv = Utils.findRequiredViewAsType(source, R.id.name_change_id_hint_tv, "field 'nameChangeIdHintTv'", TextView.class);
    target.autonymIdCardTv = Utils.findRequiredViewAsType(source, R.id.autonym_id_card_tv, "field 'autonymIdCardTv'", TextView.class);
    // This view is bound only for its click handler, so no activity field receives it.
    view = Utils.findRequiredView(source, R.id.person_autonym_tv, "method 'onPersonAutonym'");
    personAutonymView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPersonAutonym();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AutonymActivity target = this.target;
    // A second unbind call throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to the views; after unbind any bound
    // field in the activity is null.
    target.nameEdtView = null;
    target.nameClearIv = null;
    target.idCardEdtView = null;
    target.idCardClearIv = null;
    target.paddingView = null;
    target.paddingNameView = null;
    target.confirmTvView = null;
    target.personAutonymLlt = null;
    target.newPreferentialIv = null;
    target.nameChangeIdHintTv = null;
    target.autonymIdCardTv = null;

    ((TextView) nameEdtWatchedView).removeTextChangedListener(nameTextWatcher);
    // The watcher was detached just above using this reference, so it may only be cleared after
    // that removal.
    nameTextWatcher = null;
    nameEdtWatchedView = null;
    // Detaches the click listener so the view no longer calls into the activity.
    nameClearView.setOnClickListener(null);
    nameClearView = null;
    ((TextView) idCardEdtWatchedView).removeTextChangedListener(idCardTextWatcher);
    idCardTextWatcher = null;
    idCardEdtWatchedView = null;
    idCardClearView.setOnClickListener(null);
    idCardClearView = null;
    // Detaches the last listener, after which the binding holds no view references.
    personAutonymView.setOnClickListener(null);
    personAutonymView = null;
  }
}
