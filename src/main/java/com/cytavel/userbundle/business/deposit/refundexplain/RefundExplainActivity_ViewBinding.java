/*
 * Binds RefundExplainActivity to its six views and two click handlers when constructed, and
 * releases them in unbind. back_tv and deposit_return_tv are each both a bound field and a click
 * target. The click views are held privately so their listeners can be detached after the activity
 * fields are nulled.
 */
package com.cytavel.userbundle.business.deposit.refundexplain;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytavel.rentcar.R;

public class RefundExplainActivity_ViewBinding implements Unbinder {
  private RefundExplainActivity target;

  private View viewBack;

  private View viewDepositReturn;

  public RefundExplainActivity_ViewBinding(RefundExplainActivity target) {
    // Searches from the decor view, so binding must come after the content view is set.
    this(target, target.getWindow().getDecorView());
  }

  public RefundExplainActivity_ViewBinding(final RefundExplainActivity target, View source) {
    this.target = target;

    View view;
    // A missing or wrongly typed view throws here, and the message names the field.
    target.refundText = Utils.findRequiredViewAsType(source, R.id.refund_text, "field 'refundText'", TextView.class);
    target.layoutCardInfo = Utils.findRequiredViewAsType(source, R.id.layout_card_info, "field 'layoutCardInfo'", LinearLayout.class);
    target.cardInvalidTv = Utils.findRequiredViewAsType(source, R.id.card_invalid_tv, "field 'cardInvalidTv'", TextView.class);
    target.cardInfoTv = Utils.findRequiredViewAsType(source, R.id.card_info_tv, "field 'cardInfoTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back_tv, "field 'backTv' and method 'onBackTvClicked'");
    target.backTv = Utils.castView(view, R.id.back_tv, "field 'backTv'", TextView.class);
    viewBack = view;
    // Debounced: a second click that arrives before the main thread re-enables clicks is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onBackTvClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.deposit_return_tv, "field 'depositReturnTv' and method 'onDepositReturnTvClicked'");
    target.depositReturnTv = Utils.castView(view, R.id.deposit_return_tv, "field 'depositReturnTv'", TextView.class);
    viewDepositReturn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onDepositReturnTvClicked();
      }
    });
  }

  @Override
  public void unbind() {
    RefundExplainActivity target = this.target;
    // Stops a second unbind before it touches view fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refundText = null;
    target.layoutCardInfo = null;
    target.cardInvalidTv = null;
    target.cardInfoTv = null;
    target.backTv = null;
    target.depositReturnTv = null;

    // Detaching the listeners drops the references the anonymous handlers hold to the activity.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewDepositReturn.setOnClickListener(null);
    viewDepositReturn = null;
  }
}
