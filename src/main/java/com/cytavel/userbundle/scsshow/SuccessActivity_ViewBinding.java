/*
 * Wires SuccessActivity's annotated fields and click handlers to views found under a root view,
 * implementing ButterKnife's Unbinder. The constructor looks up each required view, checks and
 * casts it to the field type, and assigns it. For the four clickable views it also attaches a
 * debouncing listener that calls the matching activity method. Those four views are kept so that
 * unbind can clear every field and detach every listener in one pass.
 */
package com.cytavel.userbundle.scsshow;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.ridecard.buy.view.JointCardRightsListView;
import com.cytavel.userbundle.scsshow.view.ResultCardView;

public class SuccessActivity_ViewBinding implements Unbinder {

    /**
     * Set by the constructor and cleared on the first unbind; a null value marks the binding as
     * spent.
     */
    private SuccessActivity target;
    /**
     * The clickable views are kept apart from the target's fields because the lucky-draw view has
     * no field at all, and unbind needs each one to remove its listener.
     */
    private View confirmClickView;
    private View creditNoticeClickView;
    private View timesCardBuyClickView;
    private View luckyDrawClickView;

    public SuccessActivity_ViewBinding(SuccessActivity target) {
        // Uses the window's decor view as the search root, so the activity's content must already
        // be set before this is called.
        this(target, target.getWindow().getDecorView());
    }

    public SuccessActivity_ViewBinding(final SuccessActivity target, View root) {
        this.target = target;
        // findRequiredViewAsType throws if the id is absent or the view has another type; the
        // description string names the field in that error.
        target.successTitle = Utils.findRequiredViewAsType(root, R.id.success_title, "field 'successTitle'", TextView.class);
        target.successMessage = Utils.findRequiredViewAsType(root, R.id.success_message, "field 'successMessage'", TextView.class);
        // The view is looked up once and then cast, because the same view serves both a field and
        // a click method.
        View view = Utils.findRequiredView(root, R.id.success_showinfo_confirm, "field 'confirmView' and method 'onSuccessShowConfirmClick'");
        target.confirmView = Utils.castView(view, R.id.success_showinfo_confirm, "field 'confirmView'", TextView.class);
        confirmClickView = view;
        // DebouncingOnClickListener ignores a click that follows too soon after another one
        // handled by any such listener, so a rapid double tap reaches the activity once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSuccessShowConfirmClick();
            }
        });
        target.resultCardView = Utils.findRequiredViewAsType(root, R.id.result_card_view, "field 'resultCardView'", ResultCardView.class);
        target.zmmyLogoView = Utils.findRequiredViewAsType(root, R.id.zmmy_logo_view, "field 'zmmyLogoView'", ImageView.class);
        target.jointCardRightsListView = Utils.findRequiredViewAsType(root, R.id.joint_card_rights_list_view, "field 'jointCardRightsListView'", JointCardRightsListView.class);
        target.creditNoticeLl = Utils.findRequiredViewAsType(root, R.id.credit_notice_ll, "field 'creditNoticeLl'", LinearLayout.class);
        View view1 = Utils.findRequiredView(root, R.id.credit_notice_iv, "field 'creditNoticeIv' and method 'onCreditNoticeClick'");
        target.creditNoticeIv = Utils.castView(view1, R.id.credit_notice_iv, "field 'creditNoticeIv'", ImageView.class);
        creditNoticeClickView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCreditNoticeClick();
            }
        });
        target.tvTimesCardTitle = Utils.findRequiredViewAsType(root, R.id.tv_times_card_title, "field 'tvTimesCardTitle'", TextView.class);
        target.tvTimesCardSubtitle = Utils.findRequiredViewAsType(root, R.id.tv_times_card_subtitle, "field 'tvTimesCardSubtitle'", TextView.class);
        View view2 = Utils.findRequiredView(root, R.id.b_times_card_buy, "field 'bTimesCardBuy' and method 'onBTimesCardBuyClick'");
        target.bTimesCardBuy = Utils.castView(view2, R.id.b_times_card_buy, "field 'bTimesCardBuy'", TextView.class);
        timesCardBuyClickView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBTimesCardBuyClick();
            }
        });
        target.clTimesCard = Utils.findRequiredView(root, R.id.cl_times_card, "field 'clTimesCard'");
        target.rlLuckyDraw = Utils.findRequiredView(root, R.id.rl_lucky_draw, "field 'rlLuckyDraw'");
        target.iv = Utils.findRequiredViewAsType(root, R.id.iv, "field 'iv'", ImageView.class);
        // Bound only for its click method; the activity has no field for this view.
        View view3 = Utils.findRequiredView(root, R.id.b_lucky_draw, "method 'onBLuckyDawClick'");
        luckyDrawClickView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBLuckyDawClick();
            }
        });
    }

    @Override
    public void unbind() {
        SuccessActivity target = this.target;
        // A second unbind fails loudly instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling the fields drops the activity's references to the view tree.
        target.successTitle = null;
        target.successMessage = null;
        target.confirmView = null;
        target.resultCardView = null;
        target.zmmyLogoView = null;
        target.jointCardRightsListView = null;
        target.creditNoticeLl = null;
        target.creditNoticeIv = null;
        target.tvTimesCardTitle = null;
        target.tvTimesCardSubtitle = null;
        target.bTimesCardBuy = null;
        target.clTimesCard = null;
        target.rlLuckyDraw = null;
        target.iv = null;

        // Listeners are removed so the views can no longer call back into the activity.
        confirmClickView.setOnClickListener(null);
        confirmClickView = null;
        creditNoticeClickView.setOnClickListener(null);
        creditNoticeClickView = null;
        timesCardBuyClickView.setOnClickListener(null);
        timesCardBuyClickView = null;
        luckyDrawClickView.setOnClickListener(null);
        luckyDrawClickView = null;
    }
}
