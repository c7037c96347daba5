/*
 * Shows a fixed success page after a red packet is cashed out; it takes no parameters from the
 * intent. init binds the ad views and sets the body from an HTML string resource. Both the confirm
 * button and the body text close the page when tapped. It then loads an ad and records a page
 * view.
 */
package com.cytavel.userbundle.business.commitsuccess;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.ads.widget.container.HBContainerAdView;
import com.cytavel.atlas.utils.ClickThrottle;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.rentcar.R;

public class RedPacketToCashCommitSuccessActivity extends BaseBackActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, RedPacketToCashCommitSuccessActivity.class));
    }

    private HBContainerAdView adView;

    /**
     * 广告标题容器
     */
    private LinearLayout adTitleLayout;

    @Override
    public int loadUserInfo() {
        return R.id.top_bar;
    }

    @Override
    protected void init() {
        super.init();

        // bindViews has to run before setupAd, which calls methods on adView.
        bindViews();
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            private final ClickThrottle clickThrottle = new ClickThrottle();

            @Override
            public void onClick(View v) {
                // Each listener holds its own ClickThrottle, so taps on the button and on the text
                // are throttled separately.
                if (!clickThrottle.isNotDoubleTap()) {
                    return;
                }
                finish();
            }
        });
        TextView textView = (TextView) findViewById(R.id.tv_content);
        // Html.fromHtml turns the markup in the string resource into styled text.
        textView.setText(Html.fromHtml(getString(R.string.cash_red_packet_title_commit_success_tip)));
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            private final ClickThrottle clickThrottle = new ClickThrottle();

            @Override
            public void onClick(View v) {
                if (!clickThrottle.isNotDoubleTap()) {
                    return;
                }
                finish();
            }
        });

        // Tapping the body text also closes the page.
        textView.setOnClickListener(new View.OnClickListener() {
            private final ClickThrottle clickThrottle = new ClickThrottle();

            @Override
            public void onClick(View v) {
                if (!clickThrottle.isNotDoubleTap()) {
                    return;
                }
                finish();
            }
        });
        /* 广告初始化 */
        setupAd();
        UbtUtil.addPlatformPageView("APP_红包提现成功页", null);
    }

    /**
     * The ad container and its title row are shown only once an ad loads, and they are hidden when
     * loading fails.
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

    @Override
    protected boolean isTintStatusBar() {
        return true;
    }

    @Override
    protected int getContentView() {
        // The layout comes from a different R class than the view ids, which come from
        // com.cytavel.rentcar.R.
        return com.cytavel.hellobikeatlas.R.layout.user_redpacket_to_cash_activity_commit_success;
    }

    private void bindViews() {
        adView = findViewById(R.id.resource_layout);
        adTitleLayout = findViewById(R.id.ad_title_lt);
    }
}
