/*
 * Connects a RefundActivity to its views. The constructor finds each bound view by id, stores it
 * in the activity's field and installs the click listeners, and unbind undoes all of it. The three
 * click views are kept in private fields so unbind can still detach their listeners after the
 * activity's fields are nulled. unbind works once per binding; a second call throws.
 */
package com.cytavel.userbundle.business.deposit.refund;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.deposit.view.CheckListView;

public class RefundActivity_ViewBinding implements Unbinder {
  /**
   * unbind clears this field, and that is how a second unbind call is detected.
   */
  private RefundActivity target;

  private View viewFooterBalance;

  private View viewDepositReturn;

  private View viewBack;

  public RefundActivity_ViewBinding(RefundActivity target) {
    // The search starts at the window's decor view, so the content view must already be set when
    // binding runs.
    this(target, target.getWindow().getDecorView());
  }

  public RefundActivity_ViewBinding(final RefundActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view has the wrong type. A layout
    // change that drops or retypes one of these views therefore fails at bind time, not later.
    target.checkListView = Utils.findRequiredViewAsType(source, R.id.refund_check_lv, "field 'checkListView'", CheckListView.class);
    target.ruleTxtView = Utils.findRequiredViewAsType(source, R.id.refund_rule_tv, "field 'ruleTxtView'", TextView.class);
    target.priceTxtView = Utils.findRequiredViewAsType(source, R.id.refund_price_tv, "field 'priceTxtView'", TextView.class);
    target.refundScrollView = Utils.findRequiredViewAsType(source, R.id.refund_scroll_sv, "field 'refundScrollView'", ScrollView.class);
    target.layoutHeadBalance = Utils.findRequiredViewAsType(source, R.id.layout_head_balance, "field 'layoutHeadBalance'", LinearLayout.class);
    target.layoutHeadDeposit = Utils.findRequiredViewAsType(source, R.id.layout_head_deposit, "field 'layoutHeadDeposit'", TextView.class);
    // Both the balance footer and the deposit return view call onRefundSubmit. The debouncing
    // listener drops a click that comes before the previous click's re-enable has been posted back
    // to the main thread, which limits double submission.
    view = Utils.findRequiredView(source, R.id.layout_footer_balance, "field 'layoutFooterBalance' and method 'onRefundSubmit'");
    target.layoutFooterBalance = Utils.castView(view, R.id.layout_footer_balance, "field 'layoutFooterBalance'", TextView.class);
    viewFooterBalance = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onRefundSubmit();
      }
    });
    target.layoutFooterDeposit = Utils.findRequiredViewAsType(source, R.id.layout_footer_deposit, "field 'layoutFooterDeposit'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.deposit_return_tv, "field 'depositReturnTv' and method 'onRefundSubmit'");
    target.depositReturnTv = Utils.castView(view, R.id.deposit_return_tv, "field 'depositReturnTv'", TextView.class);
    viewDepositReturn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onRefundSubmit();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_tv, "method 'onBackTvClicked'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onBackTvClicked();
      }
    });
  }

  @Override
  public void unbind() {
    RefundActivity target = this.target;
    // A second call fails here rather than reaching the click views, which are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkListView = null;
    target.ruleTxtView = null;
    target.priceTxtView = null;
    target.refundScrollView = null;
    target.layoutHeadBalance = null;
    target.layoutHeadDeposit = null;
    target.layoutFooterBalance = null;
    target.layoutFooterDeposit = null;
    target.depositReturnTv = null;

    // Removing the listeners drops the references the anonymous handlers hold to the activity.
    viewFooterBalance.setOnClickListener(null);
    viewFooterBalance = null;
    viewDepositReturn.setOnClickListener(null);
    viewDepositReturn = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
