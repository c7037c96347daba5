/*
 * Dialog that lets the user pay from balance or by deposit, or close without choosing. Callers set
 * cancel behaviour with the chained setters, then call initView, which inflates the content and
 * applies those flags. The callback is read when a button is clicked, so it may be set before or
 * after initView. Both pay buttons notify the callback if one is set and then dismiss.
 */
package com.cytavel.userbundle.business.scancode;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.rentcar.R;

public class BalancePayDialog extends Dialog {
    private PayCallback callback;
    /**
     * Read only in initView, so a change made after initView does not reach the dialog; the
     * default lets the back key cancel.
     */
    private boolean cancelable = true;
    /**
     * Defaults to false, so an outside touch cancels only if this is set to true before initView.
     */
    private boolean outsideTouchCancelable;

    public interface PayCallback {
        void onBalancePay();

        void onDepositPay();
    }

    public BalancePayDialog(Context context) {
        this(context, R.style.loadingdialog);
    }

    public BalancePayDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BalancePayDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public BalancePayDialog initView() {
        // The view is inflated with no parent, so its root size comes from the params below.
        final View contentView = ((LayoutInflater) getContext().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.user_view_balance_pay, null);
        // addContentView adds to the content rather than replacing it, so each extra initView call
        // would add another copy of the layout.
        addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setCancelable(this.cancelable);
        setCanceledOnTouchOutside(this.outsideTouchCancelable);
        contentView.findViewById(R.id.view_balance_pay_tv).setOnClickListener(new NoDoubleClickListener() {
            public void onNoDoubleClick(View v) {
                if (BalancePayDialog.this.callback != null) {
                    BalancePayDialog.this.callback.onBalancePay();
                }
                // Dismiss runs even when no callback is set, so the dialog closes on either
                // choice.
                BalancePayDialog.this.dismiss();
            }
        });
        contentView.findViewById(R.id.view_deposit_pay_tv).setOnClickListener(new NoDoubleClickListener() {
            public void onNoDoubleClick(View v) {
                if (BalancePayDialog.this.callback != null) {
                    BalancePayDialog.this.callback.onDepositPay();
                }
                BalancePayDialog.this.dismiss();
            }
        });
        contentView.findViewById(R.id.view_deposit_close_img).setOnClickListener(new NoDoubleClickListener() {
            public void onNoDoubleClick(View v) {
                // The close icon only dismisses; neither callback method is called.
                BalancePayDialog.this.dismiss();
            }
        });
        return this;
    }

    public BalancePayDialog setOutsideTouchCancelable(boolean outsideTouchCancelable) {
        this.outsideTouchCancelable = outsideTouchCancelable;
        return this;
    }

    public void setCallback(PayCallback callback) {
        this.callback = callback;
    }

    /**
     * Applied as setCancelable in initView and decides whether the back key cancels the dialog.
     */
    public BalancePayDialog setDismissible(boolean dismissible) {
        this.cancelable = dismissible;
        return this;
    }

}
