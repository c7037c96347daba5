package com.cytavel.advertbundle.business.bikecollectcard.allcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.cytavel.advertbundle.business.bikecollectcard.opencard.model.entity.CollectCardInfo;
import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.imageloader.ImageLoader;
import com.cytavel.rentcar.R;

/**
 * The collected cards page that the card-back popup moves on to once the server opened a card:
 * it shows the opened card's picture. It is started for a result with the card and the activity id.
 */
public class CollectAllCardActivity extends BaseActivity {

    public static void startForResult(Context context, CollectCardInfo cardInfo, String activityId, int requestCode) {
        Intent intent = new Intent(context, CollectAllCardActivity.class);
        intent.putExtra("cardInfo", cardInfo);
        intent.putExtra("activityId", activityId);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.ad_activity_collect_all_card;
    }

    @Override
    protected void init() {
        super.init();
        CollectCardInfo cardInfo = (CollectCardInfo) getIntent().getSerializableExtra("cardInfo");
        ImageLoader.GlideHelper.loadUrl(cardInfo.getCardPicture(), (ImageView) findViewById(R.id.collect_card_img));
    }
}
