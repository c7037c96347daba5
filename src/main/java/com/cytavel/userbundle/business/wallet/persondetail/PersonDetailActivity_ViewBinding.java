/*
 * Connects PersonDetailActivity's two annotated fields and four click handlers to views in a
 * layout tree, and undoes that in unbind. The constructor looks up each id under the source view
 * and writes the fields straight into the activity. It also attaches a listener that calls the
 * matching handler method, keeping each clicked view so unbind can detach its listener later.
 * unbind clears the target first, so a second call throws instead of touching fields that are
 * already null.
 */
package com.cytavel.userbundle.business.wallet.persondetail;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytavel.rentcar.R;

public class PersonDetailActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, and doubles as the already-unbound flag.
     */
    private PersonDetailActivity target;

    /**
     * Held only so unbind can remove the listener; it is the same object assigned to
     * activity.billListTV.
     */
    private View billListView;
    private View rideCardView;
    private View payView;
    private View redPacketView;

    public PersonDetailActivity_ViewBinding(PersonDetailActivity activity) {
        // Searches from the window's decor view, so the ids may sit anywhere in the activity's
        // hierarchy.
        this(activity, activity.getWindow().getDecorView());
    }

    public PersonDetailActivity_ViewBinding(final PersonDetailActivity activity, View source) {
        this.target = activity;

        activity.parentView = Utils.findRequiredViewAsType(source, R.id.detail_container_ll, "field 'parentView'", LinearLayout.class);
        // One lookup serves both the field and the click; if the id is missing, the exception
        // message quotes this description.
        View view = Utils.findRequiredView(source, R.id.bil_list_tv, "field 'billListTV' and method 'onBillList'");
        // Fails with a message naming the field if the found view is not a TextView.
        activity.billListTV = Utils.castView(view, R.id.bil_list_tv, "field 'billListTV'", TextView.class);
        billListView = view;
        // The debouncing listener drops a click that arrives while an earlier one is still
        // pending, so a quick double tap calls onBillList once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onBillList();
            }
        });
        // This id has no field, only a handler, so the view is kept solely in rideCardView for
        // unbind.
        view = Utils.findRequiredView(source, R.id.detail_ride_card_tv, "method 'onHelloCardDetailClick'");
        rideCardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onHelloCardDetailClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.detail_pay_tv, "method 'onPayDetail'");
        payView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onPayDetail();
            }
        });
        view = Utils.findRequiredView(source, R.id.detail_redpacket_tv, "method 'onRedPacketDetail'");
        redPacketView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onRedPacketDetail();
            }
        });
    }

    @Override
    public void unbind() {
        PersonDetailActivity activity = target;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Nulled before anything else, so a repeated call is stopped by the check above.
            target = null;

            activity.parentView = null;
            activity.billListTV = null;

            // Removing each listener drops the reference its anonymous class holds to the
            // activity.
            billListView.setOnClickListener(null);
            billListView = null;
            rideCardView.setOnClickListener(null);
            rideCardView = null;
            payView.setOnClickListener(null);
            payView = null;
            redPacketView.setOnClickListener(null);
            redPacketView = null;
        }
    }
}
