package com.cytavel.userbundle.scsshow.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.bundlelibrary.util.WebStarter;
import com.cytavel.rentcar.R;
import com.cytavel.userbundle.scsshow.model.entity.ReceiveHelloBiInfo;
import com.cytavel.userbundle.scsshow.model.entity.ReceiveRideCardInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The result page's card: the card got (its name and kind), the ride cards that come with it, a receive
 * button each, the Hello coins (a tap opens their house) and the ride progress link. The page's listener
 * hears the taps; a receive that succeeded marks the card tapped last as received.
 */
public class ResultCardView extends LinearLayout {

    public interface ResultCardClickListener {
        void onHelloHouseClick();

        void onRideCardReceiveClick(int position);
    }

    private final TextView cardNameView;
    private final TextView cardKindView;
    private final LinearLayout rideCardsView;
    private final TextView helloBiView;
    private final TextView rideProgressView;
    private final List<TextView> receiveButtons = new ArrayList<>();
    private ResultCardClickListener clickListener;
    private int receivingPosition = -1;

    public ResultCardView(Context context) {
        this(context, null);
    }

    public ResultCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setVisibility(GONE);
        cardNameView = text(context, "#333333", 18);
        cardKindView = text(context, "#999999", 13);
        rideCardsView = new LinearLayout(context);
        rideCardsView.setOrientation(VERTICAL);
        helloBiView = text(context, "#FF7A00", 14);
        rideProgressView = text(context, "#0B82F1", 14);
        rideProgressView.setText(R.string.me_ride_progress);
        addView(cardNameView);
        addView(cardKindView);
        addView(rideCardsView);
        addView(helloBiView);
        addView(rideProgressView);
        helloBiView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onHelloHouseClick();
                }
            }
        });
    }

    private static TextView text(Context context, String color, int sp) {
        TextView view = new TextView(context);
        view.setTextColor(Color.parseColor(color));
        view.setTextSize(sp);
        view.setPadding(0, 8, 0, 8);
        return view;
    }

    public void setClickListener(ResultCardClickListener listener) {
        clickListener = listener;
    }

    public void initCardInfo(ReceiveRideCardInfo rideCardInfo, ReceiveHelloBiInfo helloBiInfo, final String rideProgressUrl, String cardName) {
        setVisibility(VISIBLE);
        cardNameView.setText(cardName);
        rideCardsView.removeAllViews();
        receiveButtons.clear();
        if (rideCardInfo != null && rideCardInfo.getCards() != null) {
            for (int i = 0; i < rideCardInfo.getCards().size(); i++) {
                final int position = i;
                LinearLayout row = new LinearLayout(getContext());
                row.setGravity(Gravity.CENTER_VERTICAL);
                TextView name = text(getContext(), "#333333", 14);
                name.setText(rideCardInfo.getCards().get(i).getName());
                row.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                TextView receive = text(getContext(), "#FFFFFF", 14);
                receive.setBackgroundResource(R.drawable.me_invite_button_bg);
                receive.setPadding(24, 8, 24, 8);
                receive.setText(R.string.me_receive_card);
                receive.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        receivingPosition = position;
                        if (clickListener != null) {
                            clickListener.onRideCardReceiveClick(position);
                        }
                    }
                });
                row.addView(receive);
                receiveButtons.add(receive);
                rideCardsView.addView(row);
            }
        }
        helloBiView.setVisibility(helloBiInfo != null ? VISIBLE : GONE);
        if (helloBiInfo != null) {
            helloBiView.setText(getContext().getString(R.string.me_hello_coins, helloBiInfo.getAmount()));
        }
        rideProgressView.setVisibility(rideProgressUrl != null && !rideProgressUrl.isEmpty() ? VISIBLE : GONE);
        rideProgressView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WebStarter.with(getContext()).start(rideProgressUrl).begin();
            }
        });
    }

    /** The kind of card got: 1 a monthly card, 2 a deposit-free monthly card, 3 a times card. */
    public void setBuyCardType(int buyCardType) {
        String[] kinds = getResources().getStringArray(R.array.me_buy_card_types);
        cardKindView.setText(buyCardType >= 1 && buyCardType <= kinds.length ? kinds[buyCardType - 1] : null);
    }

    public void setReceiveRideCardSuccess() {
        if (receivingPosition >= 0 && receivingPosition < receiveButtons.size()) {
            TextView button = receiveButtons.get(receivingPosition);
            button.setText(R.string.me_card_received);
            button.setEnabled(false);
        }
    }
}
