/*
 * Shows the user's coupons as a tab strip linked to a ViewPager of coupon fragments. init starts
 * load timing, wires the views, then subscribes to the tab model's LiveData and requests a load.
 * Each non-empty result replaces tabItems, is handed to the pager adapter and triggers buildTabs.
 * buildTabs adds the tabs, decides whether the "more" button shows and selects the tab whose code
 * matches a type read from the intent. Tab taps and page swipes drive each other through their
 * listeners, and both report analytics. The exchange entry lazily creates a handler, which
 * onDestroy releases. storeBean, supplied by a fragment callback, gates the coupon mall event.
 */
package com.cytavel.userbundle.business.coupon.mycoupon;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.efs.sdk.launch.LaunchManager;
import com.google.android.material.tabs.TabLayout;
import com.cytavel.apm.matrix.HuskyAPM;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.bundlelibrary.util.ImageLoader;
import com.cytavel.component.logger.Logger;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.ExposeEvent;
import com.cytavel.hiubt.event.PageViewEvent;
import com.cytavel.hiubt.event.PageViewOutEvent;
import com.cytavel.publicbundle.utils.DensityUtil;
import com.cytavel.rentcar.R;
import com.cytavel.router.util.IntentExtrasReader;
import com.cytavel.userbundle.business.coupon.mycoupon.adapter.CouponFragmentAdapter;
import com.cytavel.userbundle.business.coupon.mycoupon.fragment.CouponFragment;
import com.cytavel.userbundle.business.coupon.mycoupon.model.CouponTabModel;
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponStoreBean;
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponTabItem;
import com.cytavel.userbundle.business.exchange.presenter.ExchangeContract;
import com.cytavel.userbundle.business.exchange.presenter.ExchangeHandler;
import com.cytavel.atlas.config2.H5UrlResolver;
import com.cytavel.userbundle.utils.AuthTracker;
import com.umeng.pagesdk.PageManger;

import java.util.ArrayList;
import java.util.HashMap;

public class MyCouponActivityLegacy extends BaseBackActivity implements
        CouponFragment.CouponStoreListener,
        ExchangeContract.ExchangeSuccessListener,
        ExchangeContract.ExchangeCallback {

    private static final String validKey = "valid";
    private static final String tabTypeKey = "tabType";
    private static final String bikeTypeKey = "bikeType";
    public static final String couponListPage = "market_wallet_couponlist";
    public static final String tabNameKey = "tabname";

    public static void start(Context context, boolean isValid) {
        Intent intent = new Intent(context, MyCouponActivity.class);
        intent.putExtra(validKey, isValid);
        context.startActivity(intent);
    }

    /**
     * Reassigned by every tab callback and by buildTabs, so it only holds the views of the tab
     * touched most recently, never state for a particular tab.
     */
    private TabViewHolder tabViewHolder;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private CouponFragmentAdapter pagerAdapter;
    /**
     * Kept as one instance that is cleared and refilled in place; its indices are used as tab and
     * page positions by the listeners and by buildTabs.
     */
    private final ArrayList<CouponTabItem> tabItems = new ArrayList<>();
    private FrameLayout moreLayout;
    /**
     * Reported as tab_location when the page view starts and ends; it keeps this initial literal
     * until selectInitialTab finds a matching tab.
     */
    private String currentTabName = "全部券";

    private CouponTabModel tabModel;
    /**
     * Null until a fragment calls onCouponStoreChanged; while null, page swipes send no mall
     * event.
     */
    private CouponStoreBean storeBean;
    private ExchangeContract exchangeHandler;


    @Override
    protected int getContentView() {
        return R.layout.user_activity_my_coupon;
    }

    @Override
    protected void init() {
        super.init();
        // The matching finish time is recorded at the end of buildTabs, so the measured span
        // includes the first tab load.
        HuskyAPM.pageLoadStartTime(this);
        initViews();
        // Must run after initViews because the observer uses pagerAdapter, tabLayout and
        // viewPager.
        observeTabItems();
    }

    private void initViews() {
        setupExchangeEntry();
        findViewById(R.id.my_coupon_ques_iv).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ImageLoader.with(MyCouponActivityLegacy.this)
                        .setTitle(getString(R.string.title_my_coupon_help))
                        .setUrl(H5UrlResolver.resolveH5Url("guid=f5c488a2f4fb44ab82c20f02d54f6cb0"))
                        .start();
            }
        });

        moreLayout = findViewById(R.id.layout_more);
        moreLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Jumps to the last tab. With no tabs the index is -1, getTabAt returns null and
                // nothing happens.
                TabLayout.Tab tab = tabLayout.getTabAt(tabItems.size() - 1);
                if (tab != null) {
                    tab.select();
                }
            }
        });

        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Pushes the selection to the pager, whose onPageSelected selects this same tab
                // again; TabLayout treats that as a reselect and calls the empty onTabReselected,
                // so the two listeners do not loop.
                viewPager.setCurrentItem(tab.getPosition());
                View view = tab.getCustomView();
                if (view != null) {
                    tabViewHolder = new TabViewHolder(view);
                    // Selected tabs get 16sp text in color_0b82f1; onTabUnselected puts them back
                    // to 14sp in color_798791.
                    tabViewHolder.titleView.setTextSize(16);
                    tabViewHolder.titleView.setTextColor(ContextCompat.getColor(
                            tabViewHolder.titleView.getContext(), R.color.color_0b82f1));
                    CharSequence tabName = tabViewHolder.titleView.getText();
                    // A tab with an empty title gets its style changed but sends neither the span
                    // start nor the click event.
                    if (!TextUtils.isEmpty(tabName)) {
                        HashMap<String, String> logParams = new HashMap<>();
                        logParams.put(tabNameKey, tabName.toString());
                        AuthTracker.trackStart("market", couponListPage, logParams);
                        ClickButtonEvent event = new ClickButtonEvent("platform", "APP_platformcoupon", "type_tab");
                        event.putBusinessInfo("tab_name", tabName.toString());
                        UbtTracker.getInstance().track(event);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (view != null) {
                    tabViewHolder = new TabViewHolder(view);
                    tabViewHolder.titleView.setTextSize(14);
                    tabViewHolder.titleView.setTextColor(ContextCompat.getColor(
                            tabViewHolder.titleView.getContext(), R.color.color_798791));
                    CharSequence tabName = tabViewHolder.titleView.getText();
                    if (!TextUtils.isEmpty(tabName)) {
                        HashMap<String, String> logParams = new HashMap<>();
                        logParams.put(tabNameKey, tabName.toString());
                        // Closes the span that onTabSelected opened with trackStart, using the
                        // same page and tab-name key.
                        AuthTracker.trackEnd("market", couponListPage, logParams);
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        viewPager = findViewById(R.id.viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip in step with swipes. Selecting the tab also runs
                // onTabSelected, which applies the style and the tracking.
                TabLayout.Tab tab = tabLayout.getTabAt(position);
                if (tab != null) {
                    tab.select();
                }
                // The mall event fires only after onCouponStoreChanged has supplied a bean.
                if (storeBean != null) {
                    HashMap<String, String> logParams = new HashMap<>();
                    // position indexes tabItems directly, which relies on the pages having been
                    // built from this same list.
                    logParams.put(tabNameKey, tabItems.get(position).getCouponTabName());
                    AuthTracker.trackEvent("market", couponListPage, "market_wallet_couponlist_couponmall",
                            "market_wallet_couponlist_couponmall", logParams);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The adapter holds no tabs until the first non-empty list arrives in observeTabItems.
        pagerAdapter = new CouponFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    private void setupExchangeEntry() {
        ExposeEvent event = new ExposeEvent("platform", "APP_platformcoupon", "exchange", "exchange", 1);
        UbtTracker.getInstance().track(event);
        findViewById(R.id.couponExchangeTv).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Created on the first tap and reused afterwards; this activity serves as the
                // context and as both exchange listeners.
                if (exchangeHandler == null) {
                    exchangeHandler = new ExchangeHandler(MyCouponActivityLegacy.this,
                            MyCouponActivityLegacy.this, MyCouponActivityLegacy.this);
                }
                exchangeHandler.exchange();
                ClickButtonEvent event = new ClickButtonEvent("platform", "APP_platformcoupon", "exchange");
                UbtTracker.getInstance().track(event);
            }
        });
    }

    @Override
    public void onExchangeSuccess() {
    }

    private void observeTabItems() {
        // Only the first call creates the model and registers the observer, while every call
        // triggers loadTabItem.
        if (tabModel == null) {
            tabModel = ViewModelProviders.of(this).get(CouponTabModel.class);
            tabModel.getCouponTabItems().observe(this, new Observer<ArrayList<CouponTabItem>>() {
                @Override
                public void onChanged(ArrayList<CouponTabItem> tabItems) {
                    // A null or empty result is ignored, so the tabs and pages already shown stay
                    // unchanged.
                    if (tabItems == null || tabItems.size() <= 0) {
                        return;
                    }
                    MyCouponActivityLegacy.this.tabItems.clear();
                    MyCouponActivityLegacy.this.tabItems.addAll(tabItems);
                    // The valid flag defaults to true when the intent does not carry it.
                    pagerAdapter.setTabItems(MyCouponActivityLegacy.this.tabItems,
                            getIntent().getBooleanExtra(validKey, true));
                    buildTabs();
                }
            });
        }
        tabModel.loadTabItem();
    }


    private void buildTabs() {
        for (int i = 0; i < tabItems.size(); i++) {
            CouponTabItem tabItem = tabItems.get(i);
            TabLayout.Tab tab = tabLayout.newTab();
            // The tag records the item's index in tabItems.
            tab.setTag(i);
            tab.setCustomView(R.layout.user_item_coupon_tab);
            View view = tab.getCustomView();
            // A tab is added and its expose event sent only when its custom view could be
            // inflated.
            if (view != null) {
                tabViewHolder = new TabViewHolder(view);
                tabViewHolder.titleView.setText(tabItem.getCouponTabName());
                tabLayout.addTab(tab);
                ExposeEvent event = new ExposeEvent("platform", "APP_platformcoupon", "type_tab", "type_tab", 1);
                event.putBusinessInfo("tab_name", tabItem.getCouponTabName());
                UbtTracker.getInstance().track(event);
            }
        }
        viewPager.setOffscreenPageLimit(1);
        // Posted so the tab widths are read after layout has measured the new custom views; read
        // right away they would still be zero.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // Show the "more" entry only when the tabs do not fit on the screen
                int totalWidth = DensityUtil.dp2px(tabLayout.getContext(), 15) * 2 * tabItems.size();
                // Example: at a density of 3, 15dp is 45px, so four tabs add 45 × 2 × 4 = 360px of
                // padding; with views 200px wide the total is 1160px, which exceeds a 1080px
                // screen, so "more" is shown.
                for (int i = 0; i < tabItems.size(); i++) {
                    TabLayout.Tab tab = tabLayout.getTabAt(i);
                    if (tab != null && tab.getCustomView() != null) {
                        totalWidth += tab.getCustomView().getWidth();
                    }
                }
                // A total exactly equal to the screen width also counts as not fitting and shows
                // "more".
                moreLayout.setVisibility(totalWidth < DensityUtil.getScreenWidth(MyCouponActivityLegacy.this) ?
                        View.GONE : View.VISIBLE);
            }
        });
        // Called before the width check above runs, because that check is posted while
        // selectInitialTab runs right away and only posts the selection itself.
        selectInitialTab();

        // Recorded after every rebuild, not only the first one.
        HuskyAPM.pageLoadFinishTime(this);
    }

    private void selectInitialTab() {
        int bikeType = getBikeTypeFromIntent();
        // The first tab whose code equals the intent's type wins; if none matches, nothing is
        // selected, no page view event is sent and currentTabName keeps its previous value.
        for (int i = 0; i < tabItems.size(); i++) {
            if (bikeType != tabItems.get(i).getCouponTabCode()) {
                continue;
            }
            currentTabName = tabItems.get(i).getCouponTabName();
            PageViewEvent pageViewEvent = new PageViewEvent("platform", "APP_platformcoupon");
            pageViewEvent.putBusinessInfo("tab_location", currentTabName);
            UbtTracker.getInstance().track(pageViewEvent);

            final TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            // The selection is posted, so it runs after buildTabs and the current message have
            // finished.
            tabLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (tabAt != null) {
                        tabAt.select();
                    }
                }
            });
            break;
        }
    }

    private int getBikeTypeFromIntent() {
        // Fallback code used when no extra or URI supplies one.
        int bikeType = 100;
        // The bikeType extra wins over tabType. getIntExtra returns the default if the extra was
        // stored as another type, for example a String.
        if (getIntent().hasExtra(bikeTypeKey)) {
            bikeType = getIntent().getIntExtra(bikeTypeKey, 100);
        } else if (getIntent().hasExtra(tabTypeKey)) {
            bikeType = getIntent().getIntExtra(tabTypeKey, 100);
        }
        // Scheme launches read the code from the data URI's query and other launches read it as a
        // string extra; a parsed value overrides the int extras. For example, a query of
        // bikeType=3 returns 3, while bikeType=abc is logged and the int-extra value is returned.
        if (getIntent().getBooleanExtra("is_from_scheme", false)) {
            // 从 Scheme 打开优惠券
            if (!getIntent().hasExtra("is_from_scheme")) {
                return bikeType;
            }
            Uri uri = getIntent().getData();
            if (uri == null) {
                return bikeType;
            }
            String bikeTypeString = uri.getQueryParameter(bikeTypeKey);
            if (bikeTypeString == null || bikeTypeString.isEmpty()) {
                return bikeType;
            }
            try {
                // On a parse failure control falls through to return the value taken from the int
                // extras.
                return Integer.parseInt(bikeTypeString);
            } catch (NumberFormatException e) {
                Logger.e("MyCouponActivity:" + uri.toString() + ":" + e.getMessage(), "platformUser");
            }
        } else {
            // 非 Scheme 打开优惠券
            String bikeTypeString = IntentExtrasReader.getString(getIntent(), bikeTypeKey);
            if (bikeTypeString == null || bikeTypeString.isEmpty()) {
                return bikeType;
            }
            try {
                // Same fallback as in the scheme branch: a string that is not a number is logged,
                // and the int-extra value is kept.
                return Integer.parseInt(bikeTypeString);
            } catch (NumberFormatException e) {
                Logger.e("MyCouponActivity:" + bikeTypeString + ":" + e.getMessage(), "platformUser");
            }
        }
        return bikeType;
    }

    @Override
    public void onCouponStoreChanged(CouponStoreBean bean) {
        // Stored so that onPageSelected can send the mall event from then on.
        storeBean = bean;
    }

    @Override
    protected boolean isTintStatusBar() {
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent is needed so that getBikeTypeFromIntent reads the new extras
        // instead of the launch intent.
        setIntent(intent);
        // Only reselects among the tabs already built; no reload is requested.
        selectInitialTab();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handler exists only if the exchange entry was tapped at least once.
        if (exchangeHandler != null) {
            exchangeHandler.onDestroy();
        }
    }

    @Override
    protected void onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true);
        PageManger.onTracePageBegin(this, "onStart", true);
        super.onStart();
        PageManger.onTracePageEnd(this, "onStart", true);
    }


    @Override
    protected void onResume() {
        PageManger.onTracePageBegin(this, "onResume", true);
        super.onResume();
        PageManger.onTracePageEnd(this, "onResume", true);
        LaunchManager.onTracePage(this, "page_onResume", false);
    }


    @Override
    protected void onPause() {
        PageManger.onTracePageBegin(this, "onPause", true);
        super.onPause();
        PageManger.onTracePageEnd(this, "onPause", true);
    }


    @Override
    protected void onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true);
        super.onStop();
        PageViewOutEvent event = new PageViewOutEvent("platform", "APP_platformcoupon");
        // Reports the tab name chosen by selectInitialTab, not necessarily the tab visible when
        // the page stops.
        event.putBusinessInfo("tab_location", currentTabName);
        UbtTracker.getInstance().track(event);
    }


    @Override
    protected void onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true);
        super.onRestart();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);
        PageManger.onTracePageEnd(this, "onCreate", true);
    }


    /**
     * Looks up the title and red-dot views inside one tab's custom layout; a new holder is built
     * each time a tab's views are needed.
     */
    static class TabViewHolder {

        TextView titleView;
        TextView redDotView;

        TabViewHolder(View view) {
            titleView = view.findViewById(R.id.tv_tab_name);
            redDotView = view.findViewById(R.id.tv_tab_red_hot);
        }
    }
}
