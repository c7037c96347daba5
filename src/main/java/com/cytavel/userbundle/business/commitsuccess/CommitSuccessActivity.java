/*
 * Shows a success page whose top bar title, heading, body, image and confirm text come from a
 * SuccessParams stored in the intent under "successParams". start fills it with the
 * balance-withdrawal texts and icon, while startWithParams lets callers supply their own. init
 * binds the ad views, applies each field, and makes the confirm button close the page. It then
 * loads an ad, showing or hiding the ad container and its title by the load result, and records a
 * page view.
 */
package com.cytavel.userbundle.business.commitsuccess;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.ads.widget.container.HBContainerAdView;
import com.cytavel.atlas.utils.ClickThrottle;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.rentcar.R;

public class CommitSuccessActivity extends BaseBackActivity {

    public static void start(Context context) {
        SuccessParams params = new SuccessParams();
        params.setTopBarTitle(context.getString(R.string.user_string_commit_success));
        params.setTitle(context.getString(R.string.user_string_commit_success));
        params.setContent(context.getString(R.string.user_string_balance_commit_success_tip));
        params.setImageId(R.drawable.icon_commit_success);
        params.setConfirm(context.getString(R.string.user_string_commit_success_confirm));
        startWithParams(context, params);
    }

    public static void startWithParams(Context context, SuccessParams params) {
        Intent intent = new Intent(context, CommitSuccessActivity.class);
        intent.putExtra("successParams", params);
        context.startActivity(intent);

    }

    @Override
    public int loadUserInfo() {
        return R.id.top_bar;
    }

    @Override
    protected int getContentView() {
        return com.cytavel.hellobikeatlas.R.layout.user_activity_commit_success;
    }

    private HBContainerAdView adView;

    /**
     * 广告标题容器
     */
    private LinearLayout adTitleLayout;

    @Override
    protected void init() {
        super.init();
        bindViews();

        // If the extra is missing, params is null and the layout's own texts stay in place, but
        // the confirm button still finishes the page.
        SuccessParams params = (SuccessParams) getIntent().getSerializableExtra("successParams");
        if (params != null) {
            // A null or empty text hides its view instead of leaving a blank line; for example,
            // params without content hides tv_content.
            if (!TextUtils.isEmpty(params.getTitle())) {
                ((TextView) findViewById(R.id.tv_title)).setText(params.getTitle());
            } else {
                findViewById(R.id.tv_title).setVisibility(View.GONE);

            }
            if (!TextUtils.isEmpty(params.getConfirm())) {
                ((TextView) findViewById(R.id.tv_confirm)).setText(params.getConfirm());
            } else {
                findViewById(R.id.tv_confirm).setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(params.getContent())) {
                ((TextView) findViewById(R.id.tv_content)).setText(params.getContent());
            } else {
                findViewById(R.id.tv_content).setVisibility(View.GONE);
            }
            // Resource ids are positive, so the default 0 leaves the image set in the layout.
            if (params.getImageId() > 0) {
                ((ImageView) findViewById(R.id.iv_image)).setImageResource(params.getImageId());
            }
            // A null or empty top bar title is shown as an empty string.
            setTopBarTitle(!TextUtils.isEmpty(params.getTopBarTitle()) ? params.getTopBarTitle() : "");
        }
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            private final ClickThrottle clickThrottle = new ClickThrottle();

            @Override
            public void onClick(View v) {
                // When the throttle reports a double tap, the click is ignored, so finish is not
                // called twice.
                if (!clickThrottle.isNotDoubleTap()) {
                    return;
                }
                finish();
            }
        });

        setupAd();
        UbtUtil.addPlatformPageView("APP_余额提现成功页", null);

    }

    @Override
    protected boolean isTintStatusBar() {
        return true;
    }

    /**
     * Must run before setupAd, which calls methods on adView.
     */
    private void bindViews() {
        adView = findViewById(R.id.resource_layout);
        adTitleLayout = findViewById(R.id.ad_title_lt);
    }

    /**
     * 广告初始化
     */
    private void setupAd() {
        adView
                .setOnAdEventListener(new HBContainerAdView.OnHBContainerAdViewEventListener() {
                    @Override
                    public void onAdFailedToLoad(int i, String s) {
                        super.onAdFailedToLoad(i, s);
                        if (adView == null) {
                            return;
                        }
                        // On failure both the ad container and its title row are hidden, so no
                        // empty ad section remains. onAdLoaded shows both again.
                        adView.setVisibility(View.GONE);
                        adTitleLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        if (adView == null) {
                            return;
                        }
                        adView.setVisibility(View.VISIBLE);
                        adTitleLayout.setVisibility(View.VISIBLE);

                    }
                })
                .loadAd();
    }
}
