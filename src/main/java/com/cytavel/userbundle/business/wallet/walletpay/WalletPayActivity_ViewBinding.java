/*
 * Wires WalletPayActivity's four annotated fields and three click handlers to views found under a
 * source view, and reverses that in unbind. The member row and the pay button are each both a
 * field and a click target, so one lookup serves both. The pay-detail view has only a handler.
 * unbind nulls the target first, so a second call throws, then clears the fields and detaches each
 * stored listener.
 */
package com.cytavel.userbundle.business.wallet.walletpay;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.wallet.discountpay.view.PaymentDiscountView;
import com.cytavel.userbundle.pay.view.EasyBikePayTypeView;

public class WalletPayActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind, and serves as the guard against unbinding twice.
   */
  private WalletPayActivity target;

  /**
   * These views are kept only so unbind can remove their listeners.
   */
  private View memberView;
  private View payView;
  private View payDetailView;

  public WalletPayActivity_ViewBinding(WalletPayActivity activity) {
    // The decor view is the search root, covering the activity's whole view hierarchy.
    this(activity, activity.getWindow().getDecorView());
  }

  public WalletPayActivity_ViewBinding(final WalletPayActivity activity, View source) {
    this.target = activity;

    // If the id is absent, the exception quotes this description naming both the field and the
    // method.
    View view = Utils.findRequiredView(source, R.id.wallet_member_llt, "field 'memberLltView' and method 'buyVipClick'");
    activity.memberLltView = Utils.castView(view, R.id.wallet_member_llt, "field 'memberLltView'", LinearLayout.class);
    memberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.buyVipClick();
      }
    });
    // Does the lookup and the type check in one step, and fails if the view is missing or of
    // another class.
    activity.payTypeView = Utils.findRequiredViewAsType(source, R.id.wallet_paytype_view, "field 'payTypeView'", EasyBikePayTypeView.class);
    activity.paymentView = Utils.findRequiredViewAsType(source, R.id.discount_payment_v, "field 'paymentView'", PaymentDiscountView.class);
    view = Utils.findRequiredView(source, R.id.wallet_pay_tv, "field 'payTextView' and method 'onWalletPay'");
    activity.payTextView = Utils.castView(view, R.id.wallet_pay_tv, "field 'payTextView'", TextView.class);
    payView = view;
    // The debouncing listener ignores a tap that lands while a previous click is still pending, so
    // one quick double tap triggers a single pay call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onWalletPay();
      }
    });
    view = Utils.findRequiredView(source, R.id.wallet_pay_detail, "method 'onPayDetailClick'");
    payDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onPayDetailClick();
      }
    });
  }

  @Override
  public void unbind() {
    WalletPayActivity activity = target;
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the other fields, so the check above stops any repeated call.
    target = null;

    activity.memberLltView = null;
    activity.payTypeView = null;
    activity.paymentView = null;
    activity.payTextView = null;

    // Detaching the listeners drops their references to the activity.
    memberView.setOnClickListener(null);
    memberView = null;
    payView.setOnClickListener(null);
    payView = null;
    payDetailView.setOnClickListener(null);
    payDetailView = null;
  }
}
