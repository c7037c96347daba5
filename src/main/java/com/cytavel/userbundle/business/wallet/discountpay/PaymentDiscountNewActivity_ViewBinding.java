/*
 * Binds the activity's annotated fields and click handlers to views found under a given root,
 * which is the decor view by default. Each required lookup fails with an error naming the field or
 * method when its ID is missing or has the wrong type. The pay button is bound both to payTxtView
 * and to onPricePay, and the detail link only to onPayDetail, each through a debouncing listener.
 * unbind reverses all of this once.
 */
package com.cytavel.userbundle.business.wallet.discountpay;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.wallet.discountpay.view.PaymentDiscountView;
import com.cytavel.userbundle.pay.view.EasyBikePayTypeView;

public class PaymentDiscountNewActivity_ViewBinding implements Unbinder {
   /**
    * Non-null until unbind runs; a null value marks the bindings as already cleared.
    */
   private PaymentDiscountNewActivity target;
   private View view1;
   private View view2;

   public PaymentDiscountNewActivity_ViewBinding(PaymentDiscountNewActivity target) {
      this(target, target.getWindow().getDecorView());
   }

   public PaymentDiscountNewActivity_ViewBinding(PaymentDiscountNewActivity target, View source) {
      this.target = target;
      target.discountView = Utils.findRequiredViewAsType(source, R.id.discount_payment_v, "field 'discountView'", PaymentDiscountView.class);
      target.payTypeView = Utils.findRequiredViewAsType(source, R.id.deposit_paytype_view, "field 'payTypeView'", EasyBikePayTypeView.class);
      // Looked up once as a plain View so that the same instance can be cast into the field and
      // also given the click listener.
      View view = Utils.findRequiredView(source, R.id.deposit_pay_tv, "field 'payTxtView' and method 'onPricePay'");
      target.payTxtView = Utils.castView(view, R.id.deposit_pay_tv, "field 'payTxtView'", TextView.class);
      this.view1 = view;
      // The debouncing listener drops rapid repeat taps on the pay button.
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onPricePay();
         }
      });
      view = Utils.findRequiredView(source, R.id.deposit_pay_detail, "method 'onPayDetail'");
      this.view2 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onPayDetail();
         }
      });
   }

   @Override
   public void unbind() {
      // A second unbind finds target null and throws.
      PaymentDiscountNewActivity target = this.target;
      if (target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.discountView = null;
         target.payTypeView = null;
         target.payTxtView = null;
         // Listeners are removed so the views no longer hold anonymous classes that capture the
         // activity.
         this.view1.setOnClickListener(null);
         this.view1 = null;
         this.view2.setOnClickListener(null);
         this.view2 = null;
      }
   }
}
