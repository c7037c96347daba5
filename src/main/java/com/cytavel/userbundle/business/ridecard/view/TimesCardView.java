/*
 * Renders one ride card in a wallet-style frame. setVTimesCard fills the count, a date line, an
 * unused badge and an action button from the card's numeric status, and setVTimesCardGoodsDisplay
 * shows an offer's times and days instead. Click handling is wired per status and forwards to
 * whichever active or renewal listener is stored when the click happens, so listeners may be set
 * before or after the card data. Every constructor runs init, so the bound views and date
 * formatter exist before any setter is called.
 */
package com.cytavel.userbundle.business.ridecard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytavel.atlas.utils.RapidClickGuard;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.ridecard.timescard.model.entity.VTimesCard;
import com.cytavel.userbundle.business.ridecard.timescard.model.entity.VTimesCardGoodsDisplay;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimesCardView extends FrameLayout {
    /**
     * Colour resource ids, not colour values; each is resolved through getResources().getColor
     * only when it is applied to the button text.
     */
    private static final int ACTIVE_TEXT_COLOR = R.color.color_666666;
    private static final int BUY_TEXT_COLOR = R.color.color_0078FF;
    @BindView(R.id.cl_card)
    RelativeLayout rlCard;
    @BindView(R.id.tv_past_times)
    TextView tvPastTimes;
    @BindView(R.id.tv_past_date)
    TextView tvPastDate;
    @BindView(R.id.b_operate)
    Button bOperate;
    @BindView(R.id.tv_un_use)
    TextView tvUnUse;
    /**
     * Formats card dates as year-month-day in the device's default locale; one instance per view,
     * created in init.
     */
    private SimpleDateFormat sdf;
    /**
     * Called from the button and card for status 2 cards, and from the status 1 button handler; if
     * it is still null the click does nothing.
     */
    private OnClickListener activeClickListener;
    /**
     * Called from the button or card for status 0 cards that have a package to renew; if it is
     * null the click is ignored.
     */
    private OnClickListener renewalClickListener;

    public TimesCardView(Context context) {
        super(context);
        init();
    }

    public TimesCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TimesCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TimesCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Attaches the layout directly as this frame's children; it must run before binding,
        // because the bound ids are looked up among these children.
        LayoutInflater.from(getContext()).inflate(R.layout.user_view_times_card, this, true);
        ButterKnife.bind(this);
        sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    }

    public void setActiveClickListener(OnClickListener listener) {
        activeClickListener = listener;
    }

    public void setRenewalClickListener(OnClickListener listener) {
        renewalClickListener = listener;
    }

    /**
     * Handles status 0, 1 or 2; any other status returns without touching the views and leaves
     * whatever an earlier call showed. Each branch resets the visibility, text and listeners it
     * relies on, because the same view can be filled again with a card of another status.
     */
    public void setVTimesCard(VTimesCard vTimesCard) {
        // the expire date is given in seconds
        switch (vTimesCard.getStatus()) {
            case 0:
                tvPastTimes.setText(MessageFormat.format(getContext().getString(R.string.times_card_remain_times), String.valueOf(vTimesCard.getRemainTimes())));
                // Expire date arrives in seconds but SimpleDateFormat takes milliseconds, e.g.
                // 86400 becomes 86400000; multiplying by 1000L makes the product a long.
                tvPastDate.setText(MessageFormat.format(getContext().getString(R.string.times_card_expire_day), sdf.format(vTimesCard.getExpireDate() * 1000L)));
                tvUnUse.setVisibility(GONE);
                // Only a card with a package offers renewal; otherwise the button is hidden and
                // the card listener is cleared, so no renewal handler from an earlier bind stays
                // on the card.
                if (vTimesCard.isHavePackage()) {
                    bOperate.setVisibility(VISIBLE);
                    bOperate.setTextColor(getResources().getColor(BUY_TEXT_COLOR));
                    bOperate.setText(R.string.times_card_renewal);
                    // One listener instance is attached to both the button and the whole card, so
                    // tapping either one triggers renewal.
                    NoDoubleClickListener clickListener = new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            if (renewalClickListener != null) {
                                renewalClickListener.onClick(v);
                            }
                        }
                    };
                    bOperate.setOnClickListener(clickListener);
                    rlCard.setOnClickListener(clickListener);
                } else {
                    bOperate.setVisibility(GONE);
                    rlCard.setOnClickListener(null);
                }
                rlCard.setBackgroundResource(R.drawable.pic_wallet_card_dark);
                break;
            case 1:
                tvPastTimes.setText(MessageFormat.format(getContext().getString(R.string.times_card_remain_times), String.valueOf(vTimesCard.getRemainTimes())));
                // Status 1 shows the unused text in place of an expiry date and also shows the
                // tvUnUse badge.
                tvPastDate.setText(getContext().getString(R.string.times_card_un_use));
                tvUnUse.setVisibility(VISIBLE);
                bOperate.setVisibility(GONE);
                // Text is cleared and the card listener removed so nothing from a previous status
                // shows or fires.
                bOperate.setText(null);
                rlCard.setOnClickListener(null);
                // Replaces any earlier button handler; the RapidClickGuard is a field of this
                // listener, so its state lasts across clicks on this button until a later bind
                // replaces the listener.
                bOperate.setOnClickListener(new OnClickListener() {
                    private final RapidClickGuard doubleTap = new RapidClickGuard();
                    @Override
                    public void onClick(View v) {
                        if (doubleTap.isClickAllowed() == false) {
                            return;
                        }
                        if (activeClickListener != null) {
                            activeClickListener.onClick(v);
                        }
                    }
                });
                rlCard.setBackgroundResource(R.drawable.pic_wallet_card_fail);
                break;
            case 2:
                tvPastTimes.setText(MessageFormat.format(getContext().getString(R.string.times_card_remain_times), String.valueOf(vTimesCard.getRemainTimes())));
                // Same seconds-to-milliseconds conversion as status 0, but the date is labelled
                // with the deposit string.
                tvPastDate.setText(MessageFormat.format(getContext().getString(R.string.times_card_deposit), sdf.format(vTimesCard.getExpireDate() * 1000L)));
                tvUnUse.setVisibility(GONE);
                bOperate.setVisibility(VISIBLE);
                bOperate.setTextColor(getResources().getColor(ACTIVE_TEXT_COLOR));
                bOperate.setText(R.string.times_card_active);
                // Button and card share one listener that forwards to the activation listener read
                // at click time.
                NoDoubleClickListener clickListener = new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (activeClickListener != null) {
                            activeClickListener.onClick(v);
                        }
                    }
                };
                bOperate.setOnClickListener(clickListener);
                rlCard.setOnClickListener(clickListener);
                rlCard.setBackgroundResource(R.drawable.pic_wallet_card_fail);
                break;
            default:
        }
    }

    /**
     * Shows an offer's total times and days rather than a held card; it hides the button but
     * leaves tvUnUse and the click listeners as an earlier setVTimesCard set them.
     */
    public void setVTimesCardGoodsDisplay(VTimesCardGoodsDisplay vTimesCardGoodsDisplay) {
        tvPastTimes.setText(MessageFormat.format(getContext().getString(R.string.times_card_times), String.valueOf(vTimesCardGoodsDisplay.getTimes())));
        tvPastDate.setText(MessageFormat.format(getContext().getString(R.string.times_card_remain_days), vTimesCardGoodsDisplay.getDays()));
        bOperate.setVisibility(GONE);
        rlCard.setBackgroundResource(R.drawable.pic_wallet_card_dark);
    }
}
