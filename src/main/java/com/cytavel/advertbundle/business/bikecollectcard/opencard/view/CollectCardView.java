/*
 * Small card badge made of an image sized to the screen width plus a count bubble. The
 * constructors inflate the layout and size the image. setCardInfo stores a card list and a
 * fallback URL, then redraws from them. It shows the first card's picture, plus the count when
 * there are two or more cards. With an empty or null list it shows the fallback picture instead.
 */
package com.cytavel.advertbundle.business.bikecollectcard.opencard.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.advertbundle.business.bikecollectcard.opencard.model.entity.CardInfo;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.imageloader.ImageLoader;
import com.cytavel.imageloader.ImageStrategy;
import com.cytavel.imageloader.constant.Config;

import java.util.ArrayList;

public class CollectCardView extends LinearLayout {

    private ImageView cardImgView;
    private TextView countTxtView;
    private View countLltView;
    private ArrayList<CardInfo> cardInfos;
    private String defaultUrl;

    public CollectCardView(Context context) {
        this(context, null);
    }

    public CollectCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollectCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.ad_view_collect_card, this);
        cardImgView = (ImageView) findViewById(com.cytavel.rentcar.R.id.view_card_img);
        countTxtView = (TextView) findViewById(com.cytavel.rentcar.R.id.view_card_count);
        countLltView = findViewById(com.cytavel.rentcar.R.id.view_card_count_llt);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Screen width in dp; for example, 1080 px at density 3.0 gives 360 dp, which lands in the
        // middle branch.
        float densityDpi = dm.widthPixels / dm.density;
        // Below 360 dp the image gets the smallest size, from 360 up to 400 dp the middle size,
        // and 400 dp and above the largest. Width and height are set equal, so the image stays
        // square.
        if (densityDpi < 360){
            cardImgView.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.padding_20);
            cardImgView.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.padding_20);
        }else if (densityDpi < 400){
            cardImgView.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.padding_30);
            cardImgView.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.padding_30);
        }else {
            cardImgView.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.padding_40);
            cardImgView.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.padding_40);
        }
    }

    private void initData() {
        // A null list is handled the same as an empty one.
        if (cardInfos != null && !cardInfos.isEmpty()) {
            int num = cardInfos.size();
            // The badge is made visible only for two or more cards. With exactly one card, it is
            // hidden.
            if (num > 1) {
                countTxtView.setText(String.valueOf(num));
                countLltView.setVisibility(VISIBLE);
            } else {
                countLltView.setVisibility(INVISIBLE);
            }
            // Only the first card is pictured; if its URL is empty, the previously shown image
            // stays in place.
            CardInfo cardInfo = cardInfos.get(0);
            String url = cardInfo.getCardPicture();
            if (!TextUtils.isEmpty(url)){
                ImageLoader.INSTANCE.display(ImageStrategy
                        .withErrorRes(0)
                        .scale(Config.SCALE.FIT_CENTER)
                        .load(url), cardImgView);
            }
        } else {
            // INVISIBLE rather than GONE keeps the bubble's space, so the layout does not shift
            // when a count appears.
            countLltView.setVisibility(INVISIBLE);
            if (!TextUtils.isEmpty(defaultUrl)){
                ImageLoader.INSTANCE.display(ImageStrategy
                        .withErrorRes(0)
                        .scale(Config.SCALE.FIT_CENTER)
                        .load(defaultUrl), cardImgView);
            }else {
                // Without a fallback URL, the bundled placeholder drawable is shown.
                cardImgView.setImageResource(com.cytavel.rentcar.R.drawable.ad_x_card);
            }
        }
    }

    /**
     * Can be called repeatedly; each call replaces both values and redraws.
     */
    public void setCardInfo(ArrayList<CardInfo> cardInfos, String defaultUrl){
        this.cardInfos = cardInfos;
        this.defaultUrl = defaultUrl;
        initData();
    }
}
