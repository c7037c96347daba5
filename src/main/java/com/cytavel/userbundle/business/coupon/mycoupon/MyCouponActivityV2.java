/*
 * Runs the coupon list screen: a TabLayout and ViewPager kept in step, a title bar with back, help
 * and exchange actions, and an optional two-button bottom bar. loadData registers observers on
 * CouponTabModel once and then asks it to load. Each non-empty tab list feeds
 * CouponFragmentAdapter and setupTabs, which builds the custom tab views; selectInitialTab then
 * picks the tab whose code matches resolveBikeType's result from the intent. Tab selection
 * restyles the tab and reports to AuthTracker, UbtTracker and CouponStatistics, with firstSelect
 * and suppressTabTrack deciding whether a selection counts as a switch. Fragments can jump to a
 * tab by name through the adapter callback, and onNewIntent reruns the initial selection with the
 * new extras.
 */
package com.cytavel.userbundle.business.coupon.mycoupon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.efs.sdk.launch.LaunchManager;
import com.google.android.material.tabs.TabLayout;
import com.cytavel.apm.matrix.HuskyAPM;
import com.cytavel.atlas.config2.H5UrlResolver;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.bundlelibrary.util.ImageLoader;
import com.cytavel.component.logger.Logger;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.ExposeEvent;
import com.cytavel.hiubt.event.PageViewEvent;
import com.cytavel.hiubt.event.PageViewOutEvent;
import com.cytavel.rentcar.R;
import com.cytavel.router.util.IntentExtrasReader;
import com.cytavel.userbundle.business.coupon.mycoupon.adapter.CouponFragmentAdapter;
import com.cytavel.userbundle.business.coupon.mycoupon.fragment.CouponFragment;
import com.cytavel.userbundle.business.coupon.mycoupon.model.CouponTabModel;
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponBottomButton;
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponStoreBean;
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponTabItem;
import com.cytavel.userbundle.business.coupon.mycoupon.tracker.CouponStatistics;
import com.cytavel.userbundle.business.exchange.presenter.ExchangeContract;
import com.cytavel.userbundle.business.exchange.presenter.ExchangeHandler;
import com.cytavel.userbundle.utils.AuthTracker;
import com.umeng.pagesdk.PageManger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * 我的优惠券页面
 */
public class MyCouponActivityV2 extends BaseBackActivity implements CouponFragment.CouponStoreListener,
        ExchangeContract.ExchangeSuccessListener, ExchangeContract.ExchangeCallback {

    /**
     * Page identifier passed to every AuthTracker call on this screen.
     */
    public static final String PAGE_NAME = "market_wallet_couponlist";
    /**
     * Property key under which the tab name is sent in AuthTracker selected, unselected and
     * page-view calls.
     */
    public static final String TAB_NAME_KEY = "tabname";
    /**
     * Boolean extra that start writes and loadData hands to the adapter, read with a default of
     * true when absent.
     */
    private static final String VALID_KEY = "valid";
    /**
     * Int extra keys read by resolveBikeType; bikeType is checked before tabType, and the result
     * is compared against each CouponTabItem code.
     */
    private static final String BIKE_TYPE_KEY = "bikeType";
    private static final String TAB_TYPE_KEY = "tabType";

    private ImageView leftImg;
    private ImageView titleImg;
    private TextView rightAction;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Overwritten by every tab build, select and unselect, so it holds the last tab view touched,
     * which is not always the selected one.
     */
    private TabViewHolder currentTabHolder;// 当前使用的tab的ui holder

    private CouponFragmentAdapter adapter;
    private CouponTabModel tabModel;
    private CouponStoreBean storeBean;
    private ExchangeContract exchangeHandler;

    /**
     * The activity's own tab list, cleared and refilled in place on each non-empty emission; this
     * same list object is handed to the adapter, and tab indexes match positions in it.
     */
    private final ArrayList<CouponTabItem> tabItems = new ArrayList<>();

    /**
     * Changed only by selectInitialTab and reported in onStop's page-view-out event; it keeps this
     * default when no tab code matches the resolved code.
     */
    private String selectedTabName = "全部券";
    /**
     * 是否第一次点击或滑动 切换tab
     */
    private Boolean firstSelect = true;

    /**
     * 按名称联动选中tab时，跳过下一次tab切换上报
     */
    private Boolean suppressTabTrack = false;

    // region 底部按钮
    private ViewGroup bottomBar;
    private ViewGroup leftButton;
    private ViewGroup rightButton;
    private ImageView leftButtonIcon;
    private ImageView rightButtonIcon;
    private TextView leftButtonText;
    private TextView rightButtonText;
    // endregion

    /**
     * 打开优惠券页面
     */
    public static void start(Context context, boolean valid) {
        // Puts the valid flag under VALID_KEY; loadData later reads it with a default of true.
        Intent intent = new Intent(context, MyCouponActivity.class);
        intent.putExtra(VALID_KEY, valid);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.user_activity_my_coupon_v2;
    }

    @Override
    protected void init() {
        super.init();
        // Paired with pageLoadFinishTime at the end of setupTabs, so the measured span runs from
        // view setup until the first tab list has been built.
        HuskyAPM.pageLoadStartTime(this);
        initViews();
        loadData();
    }


    @Override
    protected boolean isTintStatusBar() {
        return true;
    }

    private void initViews() {
        // 曝光
        exposeExchangeButton();

        // 初始化标题栏
        leftImg = findViewById(R.id.left_img);
        titleImg = findViewById(R.id.title_img);
        rightAction = findViewById(R.id.right_action);
        leftImg.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });

        titleImg.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Opens the coupon help page through ImageLoader, with a title taken from a string
                // resource.
                ImageLoader.with(MyCouponActivityV2.this)
                        .title(getString(R.string.title_my_coupon_help))
                        .url(H5UrlResolver.resolveH5Url("guid=f5c488a2f4fb44ab82c20f02d54f6cb0"))//优惠券使用说明
                        .open();
            }
        });

        rightAction.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // The handler is created on the first click only, with this activity acting as
                // context, success listener and callback; onDestroy releases it if it was ever
                // created.
                if (exchangeHandler == null) {
                    exchangeHandler = new ExchangeHandler(MyCouponActivityV2.this,
                            MyCouponActivityV2.this, MyCouponActivityV2.this);
                }
                exchangeHandler.exchange();
                ClickButtonEvent exchangeEvent = new ClickButtonEvent(
                        "platform",
                        "APP_platformcoupon",
                        "exchange"
                );
                UbtTracker.getInstance().track(exchangeEvent);
            }
        });

        // tab
        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Keeps the pager on the same index as the tab, whether the selection came from a
                // tap, a swipe or code.
                viewPager.setCurrentItem(tab.getPosition());

                // 样式持久化
                View tabView = tab.getCustomView();
                if (tabView != null) {
                    currentTabHolder = new TabViewHolder(tabView);
                    // Selected tabs are dark and bold; onTabUnselected restores the lighter color
                    // and normal weight.
                    currentTabHolder.nameView.setTextColor(ContextCompat.getColor(currentTabHolder.nameView.getContext(), R.color.text_color_333333));
                    currentTabHolder.nameView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

                    // 埋点上报
                    String tabNameValue = currentTabHolder.nameView.getText().toString();
                    if (!TextUtils.isEmpty(tabNameValue)) {
                        HashMap<String, String> properties = new HashMap<>();
                        properties.put(TAB_NAME_KEY, tabNameValue);
                        AuthTracker.trackSelected("market", PAGE_NAME, properties);

                        ClickButtonEvent tabEvent = new ClickButtonEvent(
                                "platform",
                                "APP_platformcoupon",
                                "type_tab"
                        );
                        tabEvent.putBusinessInfo("tab_name", tabNameValue);
                        UbtTracker.getInstance().track(tabEvent);
                        // Example trace: with firstSelect true, only the tab event is sent, with
                        // isSwitch 0. On later selections, isSwitch becomes 1 and a switch event
                        // with 1 is also sent, unless selectTabByName set suppressTabTrack, which
                        // is consumed here instead.
                        Integer isSwitch = 0;
                        if (CouponStatistics.instance.isV3Enabled(MyCouponActivityV2.this)) {
                            if (!firstSelect) {
                                if (suppressTabTrack) {
                                    suppressTabTrack = false;
                                } else {
                                    CouponStatistics.instance.trackV3Switch(tabNameValue, 1);
                                }
                                isSwitch = 1;
                            }
                            CouponStatistics.instance.trackV3Tab(tabNameValue, isSwitch);
                        } else {
                            if (!firstSelect) {
                                if (suppressTabTrack) {
                                    suppressTabTrack = false;
                                } else {
                                    CouponStatistics.instance.trackLegacySwitch(tabNameValue, 1);
                                }
                                isSwitch = 1;
                            }
                            CouponStatistics.instance.trackLegacyTab(tabNameValue, isSwitch);
                        }
                        // Cleared only after a selection whose tab text is non-empty, so tabs with
                        // blank names never use up the first-select case.
                        firstSelect = false;
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                if (tabView != null) {
                    // The holder is rebuilt from the tab that lost selection, so the restyling
                    // applies to that tab's view.
                    currentTabHolder = new TabViewHolder(tabView);
                    currentTabHolder.nameView.setTextColor(ContextCompat.getColor(currentTabHolder.nameView.getContext(), R.color.text_color_242729));
                    currentTabHolder.nameView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);

                    // 埋点上报
                    CharSequence tabNameCharSeq = currentTabHolder.nameView.getText();
                    if (!TextUtils.isEmpty(tabNameCharSeq)) {
                        String tabNameValue = tabNameCharSeq.toString();
                        HashMap<String, String> properties = new HashMap<>();
                        properties.put(TAB_NAME_KEY, tabNameValue);
                        AuthTracker.trackUnselected("market", PAGE_NAME, properties);
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // content
        viewPager = findViewById(R.id.viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Mirrors the tab listener. Selecting a tab that is already selected goes to
                // onTabReselected, so the two listeners do not keep calling each other.
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    tab.select();
                }

                // 埋点上报
                if (storeBean == null) {
                    return;
                }
                HashMap<String, String> properties = new HashMap<>();
                // Index i is valid in tabItems because setupTabs adds tabs in list order.
                properties.put(TAB_NAME_KEY, tabItems.get(i).getCouponTabName());
                AuthTracker.trackPageView("market", PAGE_NAME,
                        "market_wallet_couponlist_couponmall",
                        "market_wallet_couponlist_couponmall",
                        properties);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        adapter = new CouponFragmentAdapter(getSupportFragmentManager());
        // Fragments route name-based jumps back here; see selectTabByName.
        adapter.setCallback(tabName -> selectTabByName(tabName));
        viewPager.setAdapter(adapter);

        // bottom bar
        this.bottomBar = findViewById(R.id.viewBottomBar);
        this.leftButton = findViewById(R.id.viewLeftButton);
        this.rightButton = findViewById(R.id.viewRightButton);
        this.leftButtonIcon = findViewById(R.id.imgLeftButton);
        this.rightButtonIcon = findViewById(R.id.imgRightButton);
        this.leftButtonText = findViewById(R.id.tvLeftButton);
        this.rightButtonText = findViewById(R.id.tvRightButton);
    }

    /**
     * Reports a switch with 0, where a user-driven switch in onTabSelected reports 1; the same V3
     * or legacy choice is made here as in the listener.
     */
    private void trackTabEntry(String tabName) {
        if (CouponStatistics.instance.isV3Enabled(MyCouponActivityV2.this)) {
            CouponStatistics.instance.trackV3Switch(tabName, 0);
        } else {
            CouponStatistics.instance.trackLegacySwitch(tabName, 0);
        }
    }

    private void exposeExchangeButton() {
        // Exposure event for the exchange action in the title bar.
        ExposeEvent exchangeExposeEvent = new ExposeEvent(
                "platform",
                "APP_platformcoupon",
                "exchange",
                "exchange",
                1
        );
        UbtTracker.getInstance().track(exchangeExposeEvent);
    }

    private void selectTabByName(String tabName) {
        // 按名称查找对应的tab并选中
        try {
            // Does not stop at the first hit, so every tab with a matching name is selected and
            // tracked in turn, and the last match stays selected.
            for (int index = 0; index < tabItems.size(); index++) {
                CouponTabItem tabItem = tabItems.get(index);
                String tabItemName = tabItem.getCouponTabName();
                if (Objects.equals(tabItemName, tabName)) {
                    // Set before the tab is selected so that onTabSelected consumes the flag and
                    // skips its own switch report, since the entry was already reported here with
                    // 0.
                    suppressTabTrack = true;
                    trackTabEntry(tabItemName);
                    TabLayout.Tab priceTab = tabLayout.getTabAt(index);
                    if (priceTab != null) priceTab.select();
                    viewPager.setCurrentItem(index);
                    // 埋点上报
                    if (CouponStatistics.instance.isV3Enabled(MyCouponActivityV2.this)) {
                        CouponStatistics.instance.trackV3Tab(tabItemName, 0);
                    } else {
                        CouponStatistics.instance.trackLegacyTab(tabItemName, 0);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception thrown while searching or selecting is printed and swallowed, so a bad
            // name leaves the current tab unchanged.
            e.printStackTrace();
        }
    }

    private void loadData() {
        // Observers are registered only once per activity instance; later calls skip this block
        // and only trigger reloads.
        if (tabModel == null) {
            // 初始化tab页
            tabModel = ViewModelProviders.of(this).get(CouponTabModel.class);
            tabModel.getCouponTabItems().observe(this, new Observer<ArrayList<CouponTabItem>>() {
                @Override
                public void onChanged(ArrayList<CouponTabItem> tabItems) {
                    // Null or empty emissions are ignored, so any tabs already shown stay in
                    // place.
                    if (tabItems != null && tabItems.size() > 0) {
                        MyCouponActivityV2.this.tabItems.clear();
                        MyCouponActivityV2.this.tabItems.addAll(tabItems);
                        adapter.setTabItems(MyCouponActivityV2.this.tabItems,
                                getIntent().getBooleanExtra(VALID_KEY, true));
                        setupTabs();
                    }
                }
            });
            // 底部按钮
            tabModel.getCouponBottomButton().observe(this, new Observer<CouponBottomButton>() {
                @Override
                public void onChanged(final CouponBottomButton button) {
                    // The bar is shown only when both buttons are present; one missing side hides
                    // the whole bar.
                    if (button == null ||
                            button.getLeftButton() == null || button.getRightButton() == null) {
                        bottomBar.setVisibility(View.GONE);
                        return;
                    }

                    bottomBar.setVisibility(View.VISIBLE);

                    final String leftText = button.getLeftButton().getText();
                    // Glide loads the icon from whatever source the button model provides into the
                    // bound image view.
                    Glide.with(MyCouponActivityV2.this).load(button.getLeftButton().getIcon())
                            .into(leftButtonIcon);
                    leftButtonText.setText(leftText);
                    leftButton.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            // The left button opens its jump URL and tracks the click only when
                            // the URL is non-empty; otherwise the tap does nothing.
                            if (!TextUtils.isEmpty(button.getLeftButton().getJumpUrl())) {
                                ImageLoader.with(MyCouponActivityV2.this)
                                        .url(button.getLeftButton().getJumpUrl())
                                        .open();

                                // 左按钮点击
                                ClickButtonEvent event = new ClickButtonEvent(
                                        "platform",
                                        "APP_platformcoupon",
                                        "coupon_grid_one"
                                );
                                event.putBusinessInfo("iconName", leftText);
                                UbtTracker.getInstance().track(event);
                            }
                        }
                    });
                    // 左按钮曝光
                    ExposeEvent leftExposeEvent = new ExposeEvent(
                            "platform",
                            "APP_platformcoupon",
                            "coupon_grid_one",
                            "coupon_grid_one",
                            1
                    );
                    leftExposeEvent.putBusinessInfo("iconName", leftText);
                    UbtTracker.getInstance().track(leftExposeEvent);

                    // 右按钮
                    final String text = button.getRightButton().getText();
                    Glide.with(MyCouponActivityV2.this).load(button.getRightButton().getIcon())
                            .into(rightButtonIcon);
                    rightButtonText.setText(text);
                    rightButton.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            // Unlike the left button, the click event below is tracked even when
                            // there is no URL to open.
                            if (!TextUtils.isEmpty(button.getRightButton().getJumpUrl())) {
                                ImageLoader.with(MyCouponActivityV2.this)
                                        .url(button.getRightButton().getJumpUrl())
                                        .open();
                            }

                            // 右按钮点击
                            ClickButtonEvent event = new ClickButtonEvent(
                                    "platform",
                                    "APP_platformcoupon",
                                    "coupon_grid_two"
                            );
                            event.putBusinessInfo("iconName", text);
                            UbtTracker.getInstance().track(event);
                        }
                    });

                    // 右曝光
                    ExposeEvent rightExposeEvent = new ExposeEvent(
                            "platform",
                            "APP_platformcoupon",
                            "coupon_grid_two",
                            "coupon_grid_two",
                            1
                    );
                    rightExposeEvent.putBusinessInfo("iconName", text);
                    UbtTracker.getInstance().track(rightExposeEvent);

                }
            });
        }
        // Runs on every call; results arrive asynchronously through the observers registered
        // above.
        tabModel.loadTabItem();
        tabModel.loadCouponBottomButton();
    }

    private void setupTabs() {
        for (int i = 0; i < tabItems.size(); i++) {
            CouponTabItem item = tabItems.get(i);

            TabLayout.Tab tab = tabLayout.newTab();
            // The tag stores the tab's list index, and every tab uses the same custom layout,
            // whose name view is filled in below.
            tab.setTag(i);
            tab.setCustomView(R.layout.user_item_coupon_tab_v2);
            // 样式持久化
            View tabView = tab.getCustomView();
            if (tabView != null) {
                currentTabHolder = new TabViewHolder(tabView);
                currentTabHolder.nameView.setText(item.getCouponTabName());
                // A tab is added only when its custom view was inflated. When the layout is empty,
                // TabLayout selects the first tab it receives, so that tab's onTabSelected is the
                // one that normally clears firstSelect.
                tabLayout.addTab(tab);

                // 每个tab曝光
                ExposeEvent tabExposeEvent = new ExposeEvent(
                        "platform",
                        "APP_platformcoupon",
                        "type_tab",
                        "type_tab",
                        1
                );
                tabExposeEvent.putBusinessInfo(
                        "tab_name",
                        item.getCouponTabName()
                );
                UbtTracker.getInstance().track(tabExposeEvent);
            }
        }

        // Keeps one page on each side of the current one alive in the pager.
        viewPager.setOffscreenPageLimit(1);
        selectInitialTab();
        // Recorded before the posted selection in selectInitialTab runs.
        HuskyAPM.pageLoadFinishTime(this);
    }

    private void selectInitialTab() {
        // Default 100 unless an extra supplies another code; see resolveBikeType.
        int targetCode = resolveBikeType();

        for (int i = 0; i < tabItems.size(); i++) {
            // The break below means only the first tab with a matching code is used; with no
            // match, no tab is selected and no page-view event is sent.
            if (targetCode != tabItems.get(i).getCouponTabCode()) {
                continue;
            }
            selectedTabName = tabItems.get(i).getCouponTabName();

            // 埋点
            PageViewEvent event = new PageViewEvent("platform", "APP_platformcoupon");
            event.putBusinessInfo("tab_location", selectedTabName);
            UbtTracker.getInstance().track(event);

            final TabLayout.Tab target = tabLayout.getTabAt(i);
            // Posted to the tab layout's queue, so the selection runs after this method and
            // setupTabs have returned, and with the newly added tabs already attached.
            tabLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (target != null) {
                        target.select();
                    }
                }
            });
            break;
        }
    }

    private int resolveBikeType() {
        // Returned unchanged whenever no override below applies.
        int result = 100;
        if (getIntent().hasExtra(BIKE_TYPE_KEY)) {
            result = getIntent().getIntExtra(BIKE_TYPE_KEY, 100);
        } else if (getIntent().hasExtra(TAB_TYPE_KEY)) {
            result = getIntent().getIntExtra(TAB_TYPE_KEY, 100);
        }

        // Chooses the override source: string extras for ordinary launches, or the data Uri's
        // query string when the launch came from a scheme.
        boolean isFromScheme = getIntent().getBooleanExtra("is_from_scheme", false);
        if (!isFromScheme) {
            // A non-empty string form of the bikeType extra overrides the int extras.
            String bikeType = IntentExtrasReader.getString(getIntent(), BIKE_TYPE_KEY);
            if (bikeType == null || bikeType.isEmpty()) {
                return result;
            }
            try {
                // Example: "3" returns 3; "abc" logs the failure and falls back to result.
                return Integer.parseInt(bikeType);

            } catch (NumberFormatException e) {
                Logger.e("MyCouponActivity:" + bikeType + ":" + e.getMessage(), "platformUser");
                return result;
            }
        } else {
            if (!getIntent().hasExtra("is_from_scheme")) {
                return result;
            }

            Uri uri = getIntent().getData();
            if (uri == null) {
                return result;
            }
            // The scheme path reads bikeType from the data Uri's query; a missing Uri or parameter
            // keeps result.
            String fromScheme = uri.getQueryParameter("bikeType");
            if (fromScheme == null || fromScheme.isEmpty()) {
                return result;
            }
            try {
                return Integer.parseInt(fromScheme);
            } catch (NumberFormatException e) {
                // Logs the whole Uri with the parse error, then falls back to result.
                Logger.e("MyCouponActivity:" + uri.toString() + ":" + e.getMessage(), "platformUser");
                return result;
            }

        }
    }

    @Override
    public void onCouponStoreChanged(CouponStoreBean bean) {
        // Stored for the ViewPager listener, which skips its page-view report while this is null.
        this.storeBean = bean;
    }

    @Override
    protected void onStart() {
        // Each override marks its lifecycle step for LaunchManager, and PageManger begin/end calls
        // bracket super so the framework work in between is measured.
        LaunchManager.onTracePage(this, "page_onStart", true);
        PageManger.onTracePageBegin(this, "onStart", true);
        super.onStart();
        PageManger.onTracePageEnd(this, "onStart", true);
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

    @Override
    protected void onResume() {
        PageManger.onTracePageBegin(this, "onResume", true);
        super.onResume();
        PageManger.onTracePageEnd(this, "onResume", true);
        // Unlike the other lifecycle steps, the resume marker is sent after super with false as
        // its flag.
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

        // Reports leaving the page with selectedTabName, which reflects the initial tab rather
        // than any tab the user switched to later.
        PageViewOutEvent event = new PageViewOutEvent("platform", "APP_platformcoupon");
        event.putBusinessInfo("tab_location", selectedTabName);
        UbtTracker.getInstance().track(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the handler only if the exchange action was used.
        if (exchangeHandler != null) {
            exchangeHandler.onDestroy();
        }
    }

    @Override
    public void onExchangeSuccess() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that resolveBikeType reads the new extras and data Uri.
        setIntent(intent);

        // Reselects from the tabs that already exist without reloading data; if no tab list has
        // arrived yet, the loop finds nothing.
        selectInitialTab();
    }

    /**
     * Looks up the name and badge text views inside a tab's custom view. A new holder is created
     * for each use rather than cached on the tab.
     */
    static class TabViewHolder {
        TextView nameView;
        TextView redHotView;

        TabViewHolder(View view) {
            nameView = view.findViewById(R.id.tv_tab_name);
            redHotView = view.findViewById(R.id.tv_tab_red_hot);
        }
    }
}
