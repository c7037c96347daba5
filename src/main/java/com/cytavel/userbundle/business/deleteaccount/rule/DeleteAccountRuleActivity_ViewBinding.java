/*
 * Hooks the rule screen's read button to readRuleAndToDeleteAccount and removes the listener on
 * unbind. Only a click method is bound, so no fields of the target are assigned or cleared.
 */
package com.cytavel.userbundle.business.deleteaccount.rule;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytavel.rentcar.R;

public class DeleteAccountRuleActivity_ViewBinding implements Unbinder {
  private DeleteAccountRuleActivity target;

  /**
   * Kept so that unbind can detach the listener from the same view.
   */
  private View readRuleView;

  public DeleteAccountRuleActivity_ViewBinding(DeleteAccountRuleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DeleteAccountRuleActivity_ViewBinding(final DeleteAccountRuleActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.delete_account_rule_read_tv, "method 'readRuleAndToDeleteAccount'");
    readRuleView = view;
    // ButterKnife's debouncing listener ignores further clicks until the main thread re-enables
    // clicking after the current one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.readRuleAndToDeleteAccount();
      }
    });
  }

  @Override
  public void unbind() {
    // Throws on a second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    readRuleView.setOnClickListener(null);
    readRuleView = null;
  }
}
