/*
 * Shows a user's medal page: it reads from the launch intent whose medals to show, sets up the
 * header, two three-column medal grids and the top bar, then asks view models for the medal list,
 * a medal popup and a city ranking, and binds each result when it arrives. init runs these steps
 * in a fixed order: extras come first because isSelf and customerUserId decide which views show
 * and which requests are made, and views come before data because the observers write into them.
 * The medal-list observer fills both grids, the head image, the title and the shared
 * shareUserInfo, which the share and detail screens receive; the ranking observer adds the rank to
 * that same object. Lifecycle overrides wrap the base callbacks in page-trace calls, and page view
 * and exit events go to the tracker.
 */
package com.cytavel.userbundle.business.medal.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.efs.sdk.launch.LaunchManager;
import com.gyf.barlibrary.ImmersionBar;
import com.cytavel.atlas.utils.RapidClickGuard;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.dbbundle.db.DBAccessor;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.PageViewEvent;
import com.cytavel.hiubt.event.PageViewOutEvent;
import com.cytavel.imageloader.constant.Config;
import com.cytavel.imageloader.ImageLoader2;
import com.cytavel.imageloader.ImageRequest;
import com.cytavel.mapbundle.BundleManager;
import com.cytavel.publicbundle.storage.CacheStore;
import com.cytavel.publicbundle.utils.DensityUtil;
import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.medal.broadcast.MedalReceiver;
import com.cytavel.userbundle.business.medal.details.MedalDetailsActivity;
import com.cytavel.userbundle.business.medal.model.MedalListViewModel;
import com.cytavel.userbundle.business.medal.model.MedalRankingViewModel;
import com.cytavel.userbundle.business.medal.model.entity.Medal;
import com.cytavel.userbundle.business.medal.model.entity.MedalDialogInfo;
import com.cytavel.userbundle.business.medal.model.entity.MedalList;
import com.cytavel.userbundle.business.medal.model.entity.MedalRankingInfo;
import com.cytavel.userbundle.business.medal.ranking.MedalRankingActivity;
import com.cytavel.userbundle.business.medal.share.MedalShareActivity;
import com.cytavel.userbundle.business.medal.share.model.MedalShareUserInfo;
import com.cytavel.userbundle.utils.GenderUtils;
import com.umeng.pagesdk.PageManger;

import java.util.ArrayList;

/**
 * 我的勋章首页
 */
public class MedalHomeActivity extends BaseBackActivity {
    /**
     * Intent extra keys written by start and read back by loadIntentExtras, so both sides must use
     * these same constants.
     */
    private static final String IS_SELF_EXTRA = "isSelf";
    private static final String CUSTOMER_USER_ID_EXTRA = "customerUserId";

    /**
     * May be null when the page is opened through start(Context); it is passed unchanged to
     * initMedalInfo and to the detail screen.
     */
    private String customerUserId;
    /**
     * True for the logged-in user's own medals. It chooses the head image source, the share data,
     * which buttons are visible, and whether the popup and ranking are requested.
     */
    private boolean isSelf;
    /**
     * Starts empty so a ranking click before any medal list arrives passes "" instead of null;
     * each non-null medal list replaces it.
     */
    private String userNewId = "";

    private AppCompatImageView userHeadPortraitView;
    private AppCompatTextView medalCountView;
    private AppCompatTextView medalRankingView;
    private AppCompatTextView goMedalHomeView;
    private MedalRankingViewModel medalRankingViewModel;
    private AppCompatTextView independentCountView;
    private RecyclerView independentRecyclerView;
    /**
     * The list last bound to the first grid; the click handler indexes into it by adapter
     * position, so it must stay the list that was passed to setNewData.
     */
    private ArrayList<Medal> independentMedals;
    private BaseQuickAdapter<Medal, BaseViewHolder> independentAdapter;
    private AppCompatTextView multistageCountView;
    private RecyclerView multistageRecyclerView;
    private ArrayList<Medal> multistageMedals;
    private BaseQuickAdapter<Medal, BaseViewHolder> multistageAdapter;
    private AlertDialog medalDialog;
    private View medalDialogView;
    private MedalReceiver medalReceiver;
    /**
     * One object filled in steps: head, sex, nickname and medal count from the medal list, rank
     * from the ranking, and the tracked medal name on click. It is then handed to the share and
     * detail screens.
     */
    private MedalShareUserInfo shareUserInfo = new MedalShareUserInfo();

    private MedalListViewModel medalListViewModel;

    /**
     * Cached head image URL for the own page; it stays null on another user's page because only
     * the isSelf branch sets it.
     */
    private String headImageUrl;

    private void loadIntentExtras() {
        customerUserId = getIntent().getStringExtra(CUSTOMER_USER_ID_EXTRA);
        // The page is treated as the user's own unless the extra explicitly says false.
        isSelf = getIntent().getBooleanExtra(IS_SELF_EXTRA, true);
    }

    private void initViews() {
        ImmersionBar.with(this)
                .titleBar(R.id.topBar)
                .init();
        // Scroll distance over which the bar fades in: 240dp in pixels minus the status bar
        // height. For example, at 3x density with a 72 px status bar, threshold = 720 - 72 = 648;
        // scrollY 324 gives alpha 0.5, and 648 or more gives 1.
        final int threshold = DensityUtil.dp2px(getApplication(), 240.0f) - ImmersionBar.getStatusBarHeight(this);
        // View.setOnScrollChangeListener exists only from API 23, so on older devices the bar
        // keeps the alpha set by the first init.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            findViewById(R.id.nestedScrollView).setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    float alpha = 1.0f;
                    // At or above the top the bar is fully transparent, between 0 and threshold
                    // the alpha rises linearly, and past threshold it stays 1.
                    if (scrollY <= 0) {
                        alpha = 0.0f;
                    } else if (scrollY < threshold) {
                        alpha = scrollY / (float) threshold;
                    }
                    applyBarAlpha(alpha);
                }
            });
        }

        topBar.setOnLeftClickListener(new TopBar.OnLeftActionClickListener() {
            @Override
            public void onAction() {
                finish();
            }
        });

        topBar.setOnRightImgActionClickListener(new TopBar.OnRightImgActionClickListener() {
            @Override
            public void onAction() {
                trackShareClick();
                MedalShareActivity.Companion.start(MedalHomeActivity.this, shareUserInfo);
            }
        });

        userHeadPortraitView = findViewById(R.id.userHeadPortraitView);
        // On the own page the header comes from a locally cached URL keyed by the login user id,
        // with the sex read from the same cache. Another user's header is loaded later from the
        // medal list.
        if (isSelf) {
            String loginUserId = DBAccessor.getInstance().getLoginInfo().getUserId();
            // A blank user id skips the cache lookup, so headImageUrl stays null and
            // loadHeadImage(String, int) draws nothing.
            if (!TextUtils.isEmpty(loginUserId)) {
                headImageUrl = CacheStore.get(this, "last_user_head_image").getString(loginUserId, null);
            }
            // The value is -1 when no sex is stored; GenderUtils turns it into a placeholder
            // resource.
            int sex = CacheStore.get(this, "last_user_head_image").getInt("user_sex", -1);
            loadHeadImage(headImageUrl, sex);
        }

        medalCountView = findViewById(R.id.medalCountView);
        medalRankingView = findViewById(R.id.medalRankingView);
        medalRankingView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                trackRankingClick();
                // userNewId is still "" if the medal list has not arrived yet.
                MedalRankingActivity.Companion.startWithUserId(MedalHomeActivity.this, userNewId);
            }
        });
        goMedalHomeView = findViewById(R.id.tvGoMedalHome);
        goMedalHomeView.setOnClickListener(new View.OnClickListener() {

            // The guard belongs to this listener instance and drops rapid repeat taps.
            private final RapidClickGuard clickGuard = new RapidClickGuard();

            @Override
            public void onClick(View v) {
                if (!clickGuard.isClickAllowed()) {
                    return;
                }
                // Sends the close action through the local broadcast manager, so receivers
                // registered for that action in this process get it, and then closes this page.
                Intent intent = new Intent();
                intent.setAction("com.cytavel.userbundle.medal_action_close");
                LocalBroadcastManager.getInstance(MedalHomeActivity.this).sendBroadcast(intent);
                finish();
            }
        });

        independentCountView = findViewById(R.id.independentCountView);
        independentRecyclerView = findViewById(R.id.independentRecyclerView);
        // Nested scrolling is off so the grid moves with the outer scroll view instead of
        // scrolling by itself.
        independentRecyclerView.setNestedScrollingEnabled(false);
        independentRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // Binds icon and name for each cell; each is skipped when null.
        independentAdapter = new BaseQuickAdapter<Medal, BaseViewHolder>(R.layout.user_item_medal) {
            @Override
            protected void convert(BaseViewHolder helper, Medal item) {
                bindMedalItem(helper, item);
            }

            protected void bindMedalItem(BaseViewHolder helper, Medal item) {
                if (item.getMedalIcon() != null) {
                    ImageLoader2.instance.load(item.getMedalIcon(),
                            helper.itemView.<AppCompatImageView>findViewById(R.id.medalIconView));
                }
                if (item.getMedalName() != null) {
                    helper.itemView.<AppCompatTextView>findViewById(R.id.medalNameView)
                            .setText(item.getMedalName());
                }
            }
        };
        independentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes independentMedals, which bindMedalList keeps equal to this
                // adapter's data.
                onMedalClick(independentMedals.get(position));
            }
        });
        independentRecyclerView.setAdapter(independentAdapter);

        multistageCountView = findViewById(R.id.multistageCountView);
        multistageRecyclerView = findViewById(R.id.multistageRecyclerView);
        multistageRecyclerView.setNestedScrollingEnabled(false);
        multistageRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // Same cell binding as the first grid, used for the multistage list.
        multistageAdapter = new BaseQuickAdapter<Medal, BaseViewHolder>(R.layout.user_item_medal) {
            @Override
            protected void convert(BaseViewHolder helper, Medal item) {
                bindMedalItem(helper, item);
            }

            protected void bindMedalItem(BaseViewHolder helper, Medal item) {
                if (item.getMedalIcon() != null) {
                    ImageLoader2.instance.load(item.getMedalIcon(),
                            helper.itemView.<AppCompatImageView>findViewById(R.id.medalIconView));
                }
                if (item.getMedalName() != null) {
                    helper.itemView.<AppCompatTextView>findViewById(R.id.medalNameView)
                            .setText(item.getMedalName());
                }
            }
        };
        multistageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes multistageMedals, which is kept equal to this adapter's data.
                onMedalClick(multistageMedals.get(position));
            }
        });
        multistageRecyclerView.setAdapter(multistageAdapter);
    }

    /**
     * A null list changes nothing. A section whose list is null or empty is hidden together with
     * its count label, and its adapter is not given new data.
     */
    private void bindMedalList(MedalList medalList) {
        if (medalList == null) {
            return;
        }
        // The medal count is formatted into the string resource.
        medalCountView.setText(getString(R.string.user_str_medal_count, medalList.getMedalNum()));
        independentMedals = medalList.getOnceMedalList();
        if (independentMedals == null || independentMedals.isEmpty()) {
            independentCountView.setVisibility(View.GONE);
            independentRecyclerView.setVisibility(View.GONE);
        } else {
            independentCountView.setVisibility(View.VISIBLE);
            independentRecyclerView.setVisibility(View.VISIBLE);
            independentAdapter.setNewData(independentMedals);
        }
        multistageMedals = medalList.getMultiMedalList();
        if (multistageMedals == null || multistageMedals.isEmpty()) {
            multistageCountView.setVisibility(View.GONE);
            multistageRecyclerView.setVisibility(View.GONE);
        } else {
            multistageCountView.setVisibility(View.VISIBLE);
            multistageRecyclerView.setVisibility(View.VISIBLE);
            multistageAdapter.setNewData(multistageMedals);
        }
        // Another user's page: the header comes from the list URL. Without a URL,
        // loadHeadImage(-1) draws the default placeholder, because the headImageUrl field is null
        // whenever isSelf is false.
        if (!isSelf) {
            if (medalList.getHeadImgUrl() != null) {
                loadHeadImage(medalList.getHeadImgUrl(), -1);
            } else {
                loadHeadImage(-1);
            }
            if (medalList.getNickName() != null) {
                setTitle(getString(R.string.user_str_medal_tool_bar_title, medalList.getNickName()));
            }
        }
        // On the own page the share head and sex are read again from the cache on every bind and
        // the nickname is a fixed text; for others they come from the list, with sex -1.
        if (isSelf) {
            String loginUserId = DBAccessor.getInstance().getLoginInfo().getUserId();
            if (!TextUtils.isEmpty(loginUserId)) {
                shareUserInfo.setHeadImageUrl(CacheStore.get(this, "last_user_head_image")
                        .getString(loginUserId, null));
            }
            shareUserInfo.setSex(CacheStore.get(this, "last_user_head_image").getInt("user_sex", -1));
            shareUserInfo.setNickName("我的勋章");
        } else {
            shareUserInfo.setHeadImageUrl(medalList.getHeadImgUrl());
            shareUserInfo.setSex(-1);
            shareUserInfo.setNickName(medalList.getNickName());
        }
        shareUserInfo.setMedalNum(medalList.getMedalNum());
        // The share button shows only on the own page with at least one medal, which overrides
        // updateViewVisibility, where it was shown for the own page regardless of count.
        if (isSelf && medalList.getMedalNum() > 0) {
            topBar.setRightImgVisibility(View.VISIBLE);
        } else {
            topBar.setRightImgVisibility(View.GONE);
        }
    }

    /**
     * Stores the medal name in shareUserInfo before that object is passed to the detail screen.
     */
    private void onMedalClick(Medal medal) {
        if (medal == null) {
            return;
        }
        trackMedalClick(medal);
        shareUserInfo.setTrackMedalName(medal.getMedalName());
        MedalDetailsActivity.start(this, isSelf, customerUserId, medal.getMedalId(), shareUserInfo);
    }

    /**
     * Returns without a change when there is no info or no medal id. The view and dialog are built
     * once and reused, so later calls only update the name and icon.
     */
    private void showMedalDialog(MedalDialogInfo medalDialogInfo) {
        if (medalDialogInfo == null || medalDialogInfo.getMedalId() == null) {
            return;
        }
        if (medalDialogView == null) {
            medalDialogView = LayoutInflater.from(this).inflate(R.layout.user_dialog_meddal, null);
            AppCompatButton medalDialogBtn = medalDialogView.findViewById(R.id.medalDialogBtn);
            // Clearing the state list animator removes the default press elevation animation that
            // buttons have from API 21.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                medalDialogBtn.setStateListAnimator(null);
            }
            medalDialogBtn.setOnClickListener(new View.OnClickListener() {
                private final RapidClickGuard clickGuard = new RapidClickGuard();

                @Override
                public void onClick(View v) {
                    if (!clickGuard.isClickAllowed()) {
                        return;
                    }
                    // medalDialog is created in the same call before the button can be tapped, so
                    // the field is set here.
                    medalDialog.dismiss();
                }
            });
        }
        if (medalDialog == null) {
            medalDialog = new AlertDialog.Builder(this).create();
            // Back press can close the dialog, but a touch outside it cannot.
            medalDialog.setCanceledOnTouchOutside(false);
            medalDialog.setCancelable(true);
        }
        if (medalDialogInfo.getMedalName() != null) {
            AppCompatTextView medalDialogNameView = medalDialogView.findViewById(R.id.medalDialogNameView);
            medalDialogNameView.setText(getString(R.string.user_str_medal_dialog_title, medalDialogInfo.getMedalName()));
        }
        if (medalDialogInfo.getMedalIcon() != null) {
            AppCompatImageView medalDialogIconView = medalDialogView.findViewById(R.id.medalDialogIconView);
            ImageLoader2.instance.load(medalDialogInfo.getMedalIcon(), medalDialogIconView);
        }
        // If the dialog is already showing, only its name and icon are updated. The content is set
        // after show() so it replaces the layout the AlertDialog builds when it is first shown.
        if (!medalDialog.isShowing()) {
            medalDialog.show();
            Window medalDialogWindow = medalDialog.getWindow();
            if (medalDialogWindow != null) {
                medalDialogWindow.setContentView(medalDialogView);
                WindowManager.LayoutParams layoutParams = medalDialogWindow.getAttributes();
                if (layoutParams != null) {
                    layoutParams.dimAmount = .5f;
                    layoutParams.horizontalMargin = 0;
                    Display display = medalDialogWindow.getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    // Width is the screen width minus a 38dp margin on each side; for example,
                    // 1080 px at 3x density gives 1080 - 114 * 2 = 852.
                    layoutParams.width = size.x
                            - getResources().getDimensionPixelSize(R.dimen.hmui_size_38dp) * 2;
                    medalDialogWindow.setAttributes(layoutParams);
                    // Removing the decor padding and background drops the default dialog frame, so
                    // the layout fills exactly that width.
                    medalDialogWindow.getDecorView().setPadding(0, 0, 0, 0);
                    medalDialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    medalDialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    medalDialogWindow.setBackgroundDrawable(null);
                }
            }
        }
    }

    /**
     * Observers are attached only on the first call because of the null check, so repeat calls do
     * not add duplicates; every call requests the data again. The popup and ranking are requested
     * only for the own page, the ranking with an empty first argument and the current city code.
     */
    private void loadData() {
        if (medalListViewModel == null) {
            medalListViewModel = ViewModelProviders.of(this).get(MedalListViewModel.class);
            medalListViewModel.getMedalInfo().observe(this, new Observer<MedalList>() {
                @Override
                public void onChanged(MedalList medalList) {
                    bindMedalList(medalList);
                    if (medalList != null) {
                        // userNewId is updated after binding, and only for a non-null list.
                        userNewId = medalList.getUserNewId();
                    }
                }
            });
            medalListViewModel.getMedalDialogInfo().observe(this, new Observer<MedalDialogInfo>() {
                @Override
                public void onChanged(MedalDialogInfo medalDialogInfo) {
                    showMedalDialog(medalDialogInfo);
                }
            });
        }
        medalListViewModel.initMedalInfo(customerUserId);
        if (isSelf) {
            medalListViewModel.initMedalDialogInfo();
        }
        if (isSelf) {
            if (medalRankingViewModel == null) {
                medalRankingViewModel = ViewModelProviders.of(this).get(MedalRankingViewModel.class);
                medalRankingViewModel.getRankingInfoData().observe(this, new Observer<MedalRankingInfo>() {
                    @Override
                    public void onChanged(MedalRankingInfo medalRankingInfo) {
                        bindRankingInfo(medalRankingInfo);
                    }
                });
            }
            medalRankingViewModel.initRankingInfo("", BundleManager.getInstance().getCityCode());
        }
    }

    /**
     * The rank is copied to the share info even when empty, and an empty rank leaves the ranking
     * text unchanged. With a city name, ranks above 999 show as "999+" (for example, "1234"
     * becomes "999+" and "56" stays "56"); without one, the default text without a rank is shown.
     */
    private void bindRankingInfo(MedalRankingInfo medalRankingInfo) {
        String rank = medalRankingInfo.getRank();
        shareUserInfo.setRank(medalRankingInfo.getRank());
        if (TextUtils.isEmpty(rank)) {
            return;
        }
        String cityName = BundleManager.getInstance().getCityName();
        if (!TextUtils.isEmpty(cityName)) {
            int intRank = Integer.parseInt(rank);
            if (intRank > 999) {
                rank = "999+";
            }
            medalRankingView.setText(getString(R.string.user_str_medal_count_ranking, cityName, rank));
        } else {
            medalRankingView.setText(getString(R.string.user_str_medal_count_ranking_default));
        }
    }


    /**
     * Draws only a placeholder, and only while the headImageUrl field is null. The request is
     * built from the resource id, so the gender placeholder itself is the image, circle-cropped.
     */
    private void loadHeadImage(int sex) {
        if (headImageUrl == null) {
            int placeholderRes = GenderUtils.getPlaceholderRes(sex);
            ImageRequest.Builder builder = new ImageRequest.Builder(placeholderRes);
            builder.scale(Config.SCALE.CIRCLE_CORP);
            builder.placeholder(placeholderRes);
            builder.error(placeholderRes);
            ImageRequest request = builder.build();
            ImageLoader2.instance.load(request, userHeadPortraitView);
        }
    }

    /**
     * The parameter shadows the field. A null URL loads nothing; the gender placeholder is shown
     * while loading and on error.
     */
    private void loadHeadImage(String headImageUrl, int sex) {
        if (headImageUrl != null) {
            int placeholderRes = GenderUtils.getPlaceholderRes(sex);
            ImageRequest.Builder builder = new ImageRequest.Builder(headImageUrl);
            builder.scale(Config.SCALE.CIRCLE_CORP);
            builder.placeholder(placeholderRes);
            builder.error(placeholderRes);
            ImageRequest request = builder.build();
            ImageLoader2.instance.load(request, userHeadPortraitView);
        }
    }

    /**
     * The own page shows ranking and share and hides the link to one's own medals; another user's
     * page does the reverse. The title for another user is set later from the nickname.
     */
    private void updateViewVisibility() {
        goMedalHomeView.setVisibility(isSelf ? View.GONE : View.VISIBLE);
        medalRankingView.setVisibility(isSelf ? View.VISIBLE : View.GONE);
        topBar.setRightImgVisibility(isSelf ? View.VISIBLE : View.GONE);
        if (isSelf) {
            setTitle(getString(R.string.user_str_medal_title));
        }
    }

    /**
     * Each scroll event rebuilds the bar config with the new alpha, blending the status bar and
     * top bar toward the given color.
     */
    private void applyBarAlpha(float alpha) {
        ImmersionBar.with(this)
                .statusBarColorTransform(R.color.user_color_0b1421)
                .addViewSupportTransformColor(topBar)
                .barAlpha(alpha)
                .init();
    }

    @Override
    public int getTopBarId() {
        return R.id.topBar;
    }

    @Override
    protected int getContentView() {
        return R.layout.user_activity_medal_home;
    }

    /**
     * Extras are loaded before views because initViews reads isSelf, and views are set up before
     * loadData because its observers write into them.
     */
    @Override
    protected void init() {
        super.init();
        loadIntentExtras();
        initViews();
        updateViewVisibility();
        loadData();
        trackPageView();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Each super callback is wrapped between begin and end page-trace calls.
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(bundle);
        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    @Override
    protected void onDestroy() {
        // A showing dialog is dismissed so its window is not left attached after the activity is
        // gone; the bar helper is then released.
        super.onDestroy();
        trackPageViewOut();
        if (medalDialog != null && medalDialog.isShowing()) {
            medalDialog.dismiss();
            medalDialog = null;
        }
        ImmersionBar.with(this).destroy();
    }

    @Override
    protected void onPause() {
        PageManger.onTracePageBegin(this, "onPause", true);
        super.onPause();
        PageManger.onTracePageEnd(this, "onPause", true);
    }

    @Override
    protected void onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true);
        super.onRestart();
    }

    @Override
    protected void onResume() {
        PageManger.onTracePageBegin(this, "onResume", true);
        super.onResume();
        PageManger.onTracePageEnd(this, "onResume", true);
        LaunchManager.onTracePage(this, "page_onResume", false);
    }

    @Override
    protected void onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true);
        PageManger.onTracePageBegin(this, "onStart", true);
        super.onStart();
        PageManger.onTracePageEnd(this, "onStart", true);
    }

    @Override
    protected void onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true);
        super.onStop();
    }

    /**
     * All tracking events share the page key "APP_my_medal" and differ by event type and button
     * key.
     */
    private void trackPageView() {
        PageViewEvent pageViewEvent = new PageViewEvent("platform", "APP_my_medal");
        UbtTracker.getInstance().track(pageViewEvent);
    }

    private void trackPageViewOut() {
        PageViewOutEvent pageViewOutEvent = new PageViewOutEvent("platform", "APP_my_medal");
        UbtTracker.getInstance().track(pageViewOutEvent);
    }

    private void trackShareClick() {
        ClickButtonEvent clickButtonEvent = new ClickButtonEvent("platform", "APP_my_medal",
                "medal_share");
        UbtTracker.getInstance().track(clickButtonEvent);
    }

    private void trackMedalClick(Medal medal) {
        ClickButtonEvent clickButtonEvent = new ClickButtonEvent("platform", "APP_my_medal",
                "medal_detail_click");
        // The medal id and name are attached as business fields of the click event.
        clickButtonEvent.putBusinessInfo("medalValue", medal.getMedalId());
        clickButtonEvent.putBusinessInfo("medalName", medal.getMedalName());
        UbtTracker.getInstance().track(clickButtonEvent);
    }

    private void trackRankingClick() {
        ClickButtonEvent clickButtonEvent = new ClickButtonEvent("platform", "APP_my_medal",
                "medal_ranking");
        UbtTracker.getInstance().track(clickButtonEvent);
    }


    /**
     * 打开勋章首页
     *
     * @param context 上下文
     */
    public static void start(Context context) {
        // Opens the own medal page with no user id.
        start(context, null, true);
    }

    /**
     * 打开勋章首页
     *
     * @param context 上下文
     * @param userId  用户ID
     * @param isSelf  true 自己的勋章 false 他人的勋章
     */
    public static void start(Context context, String userId, boolean isSelf) {
        // The extras are written under the same keys loadIntentExtras reads.
        Intent intent = new Intent(context, MedalHomeActivity.class);
        intent.putExtra(CUSTOMER_USER_ID_EXTRA, userId);
        intent.putExtra(IS_SELF_EXTRA, isSelf);
        context.startActivity(intent);
    }


}
