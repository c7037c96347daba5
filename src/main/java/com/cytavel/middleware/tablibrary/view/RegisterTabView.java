/*
 * Builds the bottom tab bar, keeps track of which tab is selected and restyles the tabs when
 * selection or remote tab data changes. The layout comes from a view that HBPreViewManager has
 * already built, or is inflated here. initViewUI creates one TabItemView per TabRegister from
 * TabManager. The lookup, selection and styling methods return without doing anything while
 * tagViews is still null, so initViewUI must run first. Selection is handled in initCheckItemView
 * and stored in currRegister, currItemView and TabManager. A TabStateListener applies later
 * refreshes of the skin background and tab styles.
 */
package com.cytavel.middleware.tablibrary.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glideMock.Glide;
import com.bumptech.glideMock.RequestBuilder;
import com.bumptech.glideMock.load.DataSource;
import com.bumptech.glideMock.load.engine.DiskCacheStrategy;
import com.bumptech.glideMock.load.engine.GlideException;
import com.bumptech.glideMock.request.RequestListener;
import com.bumptech.glideMock.request.target.Target;
import com.cytavel.atlas.utils.ClickThrottle;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.middleware.tablibrary.listener.TabChangeListener;
import com.cytavel.middleware.tablibrary.listener.TabRegister;
import com.cytavel.middleware.tablibrary.listener.TabSelectionListener;
import com.cytavel.middleware.tablibrary.listener.TabStateListener;
import com.cytavel.middleware.tablibrary.config.TabConfig;
import com.cytavel.middleware.tablibrary.entity.TabInfoEntity;
import com.cytavel.middleware.tablibrary.entity.TabSkinData;
import com.cytavel.middleware.tablibrary.manager.TabManager;
import com.cytavel.middleware.tablibrary.tabconfig.TabInfoDraft;
import com.cytavel.middleware.tablibrary.tabconfig.TabRegisterData;
import com.cytavel.middleware.tablibrary.util.LottieUrlCache;
import com.cytavel.middleware.tablibrary.util.TabInfoCache;
import com.cytavel.middleware.tablibrary.util.TabRegistrar;
import com.cytavel.rentcar.R;
import com.cytavel.startup.launcher.HBPreViewManager;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class RegisterTabView extends LinearLayout {

    /**
     * Set to true at the very start of initViewUI, before the register list is checked, so a call
     * that finds no registers still blocks every later build attempt.
     */
    private     boolean    hasRegisterTab = false;
    /**
     * The selected tab's register and view, always updated as a pair; both are null until a tab is
     * first selected.
     */
    private     TabRegister  currRegister;
    private     TabItemView currItemView;
    /**
     * One view per register, in TabManager's register order; indexes that TabManager returns are
     * used directly as slots here.
     */
    private TabItemView[] tagViews;
    private     LinearLayout register_tab_llt;//底部tab布局
    private     DispatchLinearLayout ll_home_page;
    /**
     * Only one of the image and animation background views is made visible at a time, and
     * setTabSkinBg decides which one.
     */
    private ImageView     iv_tab_img_bg;
    private TabSafeLottieAnimationView iv_tab_lottie_bg;
    /**
     * Hidden while a skin background is shown; shown again when there is no skin or the skin fails
     * to load.
     */
    private View split_line;

    public RegisterTabView(Context context) {
        this(context, null);
    }

    public RegisterTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors chain into this one, so init runs exactly once whichever
     * constructor is used.
     */
    public RegisterTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 添加同意隐私控件
     */
    public void addAgreePrivacyView(View agreePrivacyView) {
        // A null view is ignored; a second add throws, so removeAgreePrivacyView must be called
        // before adding a replacement.
        if (agreePrivacyView != null) {
            FrameLayout frameLayout = findViewById(R.id.fl_privacy);
            if (frameLayout.getChildCount() > 0) {
                throw new UnsupportedOperationException("不能重复添加同意隐私控件");
            }
            frameLayout.addView(agreePrivacyView);
        }
    }

    /**
     * 设置首页是否可以点击
     */
    public void setHomePagesEnabled(boolean isHomePageEnabled) {
        // If the layout lacks this view, the call does nothing.
        if (ll_home_page != null) {
            if (isHomePageEnabled) {
                ll_home_page.setEnabled();
            } else {
                ll_home_page.setDisabled();
            }
        }
    }

    /**
     * 获取广告控件容器id
     */
    public int getAdvFragmentLayoutResId() {
        // Only the container id is returned; the caller places its own fragment into it.
        return R.id.fl_adv;
    }

    /**
     * 移除同意隐私控件
     */
    public void removeAgreePrivacyView() {
        // Safe to call when the container is empty, and afterwards addAgreePrivacyView accepts a
        // new view again.
        FrameLayout frameLayout = findViewById(R.id.fl_privacy);
        frameLayout.removeAllViews();
    }

    /**
     * 检查当前页面所在tab位置
     *
     * @param position 顶层业务控制的fragment位置
     */
    public void checkRegisterTabIndex(int position) {
        // TabManager returns -1 for an unknown position; the null and length checks also cover
        // calls made before initViewUI.
        int index = TabManager.getInstance().getIndexByPosition(position);
        if (tagViews == null || index == -1 || index >= tagViews.length) {
            return;
        }
        // The register is looked up by the same position as the index, so the view and its
        // register stay matched.
        initCheckItemView(tagViews[index], TabManager.getInstance().getRegisterByPosition(position));
    }

    /**
     * 检查当前页面所在tab位置
     *
     * @param tag 顶层业务控制的fragment tag
     */
    public void checkRegisterTabIndex(String tag) {
        // Same flow as the position overload, keyed by fragment tag instead.
        int index = TabManager.getInstance().getIndexByTag(tag);
        if (tagViews == null || index == -1 || index >= tagViews.length) {
            return;
        }
        initCheckItemView(tagViews[index], TabManager.getInstance().getRegisterByTag(tag));
    }

    /**
     * 刷新注册tab
     */
    public void configRegisterTabByIndex(int position, TabInfoDraft data) {
        int index = TabManager.getInstance().getIndexByPosition(position);
        if (tagViews == null || index == -1 || index >= tagViews.length) {
            return;
        }
        // initRegisterItemData also ignores drafts whose own index is -1 or 0, so passing this
        // check alone does not guarantee a restyle.
        initRegisterItemData(tagViews[index], data);
    }

    /**
     * 刷新注册tabIndex
     */
    public void configRegisterTabByTag(String tag, TabInfoDraft data) {
        int index = TabManager.getInstance().getIndexByTag(tag);
        if (tagViews == null || index == -1 || index >= tagViews.length) {
            return;
        }
        initRegisterItemData(tagViews[index], data);
    }

    /**
     * 获取当前TabItemView
     */
    public TabItemView getCurrentTabView() {
        // Null until some tab has been selected.
        return currItemView;
    }

    private void init() {
        try {
            // A prebuilt view stored under "tabViewParent" is reused when present, which saves an
            // inflation.
            View tabParentView = HBPreViewManager.getInstance().getView("tabViewParent");
            if (tabParentView == null) {
                tabParentView = LayoutInflater.from(getContext()).inflate(com.cytavel.hellobikeatlas.R.layout.activity_register_tab, null);
            }
            // The -1 values are MATCH_PARENT for both width and height.
            addView(tabParentView, -1, -1);
            if (tabParentView != null) {
                register_tab_llt = tabParentView.findViewById(R.id.register_tab_llt);
                ll_home_page = tabParentView.findViewById(R.id.ll_home_page);
                iv_tab_img_bg = tabParentView.findViewById(R.id.iv_tab_img_bg);
                iv_tab_lottie_bg = tabParentView.findViewById(R.id.iv_tab_lottie_bg);
                split_line = tabParentView.findViewById(R.id.split_line);
            }
        } catch (Exception e) {
            // On any exception the layout is inflated straight into this view, and the fields are
            // looked up from this view instead of a separate parent.
            LayoutInflater.from(getContext()).inflate(com.cytavel.hellobikeatlas.R.layout.activity_register_tab, this);
            register_tab_llt = findViewById(R.id.register_tab_llt);
            ll_home_page = findViewById(R.id.ll_home_page);
            iv_tab_img_bg = findViewById(R.id.iv_tab_img_bg);
            iv_tab_lottie_bg = findViewById(R.id.iv_tab_lottie_bg);
            split_line = findViewById(R.id.split_line);
        }
    }

    /**
     * Handles selecting a tab. Change listeners and the guid update run on every call, even a
     * re-click of the selected tab. Example: nothing selected yet and a click on index 2 reports
     * (-1, "", 2, name). Restyling and the stored selection then depend on whether the drafts use
     * the old index-based style or the new picture-URL style.
     */
    private void initCheckItemView(TabItemView itemView, TabRegister register) {
        String lastName = "";
        int lastIndex = -1;
        // Before the first selection, lastIndex stays -1 and lastName stays "".
        if (currRegister != null && currRegister.getData() != null) {
            lastIndex = currRegister.getData().getIndex();
            lastName = currRegister.getData().getTabName();
        }
        for (TabChangeListener changeListener : TabManager.getInstance()
                .getChangeListeners()) {
            changeListener.onTabChange(lastIndex, lastName == null ? "" : lastName,
                    register.getData().getIndex(), register.getData().getTabName());
        }
        TabRegistrar.updateCachedGuids(getContext(),
                currRegister != null ? currRegister.getData() : null,
                register.getData());
        // Equal indexes mean the tab is already selected, so there is no restyle and the stored
        // selection is left unchanged.
        if (currRegister != null && currRegister.getData().getIndex() == register.getData().getIndex()) {
            return;
        }

        TabRegisterData currentData = register.getData();
        // A null draft returns before the selection fields are updated.
        TabInfoDraft currUncheckedDraft = register.getUncheckedDraft(getContext(), R.id.register_tab_cnt_llt);
        if (currUncheckedDraft == null) {
            return;
        }
        String picUrl = currUncheckedDraft.getCheckedPicUrl();
        int index = currUncheckedDraft.getIndex();
        // Old style means no checked picture URL but a valid index. The new tab gets the
        // register's checked draft, and the method returns before the previous tab is restyled or
        // the selection fields change.
        if (TextUtils.isEmpty(picUrl) && index != -1) {
            //兼容老的样式，默认读索引
            initRegisterItemData(itemView, currentData.getCheckedDraft());
            return;
        } else {
            //明确区分新老样式
            initRegisterItemData(itemView, currUncheckedDraft);
            // The new view has just received the draft from the two-argument getUncheckedDraft;
            // now the previously selected view is restyled with the draft from its register's
            // two-argument getCheckedDraft.
            if (currRegister != null) {
                TabInfoDraft currCheckedDraft = currRegister.getCheckedDraft(getContext(), R.id.register_tab_cnt_llt);
                if (currCheckedDraft != null) {
                    String picUrlTemp = currCheckedDraft.getCheckedPicUrl();
                    int indexTemp = currCheckedDraft.getIndex();
                    //先处理之前的tab的老样式，设置不足只能先获取当前对象的老样式刷新
                    if (TextUtils.isEmpty(picUrlTemp) && indexTemp != -1) {
                        // If the previous tab is old style, it gets its plain unchecked draft, and
                        // the method returns before the new selection is recorded.
                        TabRegisterData currRegisterData = currRegister.getData();
                        initRegisterItemData(currItemView, currRegisterData.getUncheckedDraft());
                        return;
                    } else {
                        initRegisterItemData(currItemView, currCheckedDraft);
                    }
                }
            }
        }

        // Reached only on the new-style path; the selection is stored here and in TabManager so
        // both agree.
        currRegister = register;
        currItemView = itemView;
        TabManager.getInstance().setCurrentRegister(register);
    }

    private void initRegisterInfo(final TabRegister register, int i, int defaultSelectPosition) {
        // The slot is filled before setRegisterData runs, because setRegisterData and
        // initCheckItemView read tagViews[i].
        tagViews[i] = new TabItemView(getContext(), null, 0);
        // Each tab uses the same weight of 1, so the tabs share the bar's width equally.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        register_tab_llt.addView(tagViews[i], layoutParams);
        //设置tab数据
        setRegisterData(register, i, defaultSelectPosition);
        // Each listener keeps its own view and register, so a click always selects the tab it was
        // attached to.
        tagViews[i].setOnClickListener(new OnRegisterClickListener(tagViews[i], register));
        /**刷新首页tag引导动画*/
        if (i == 0) {
            // Added only for slot 0. The listener reads tagViews when the event fires, so it
            // always animates the current first view.
            TabManager.getInstance().addSelectionListener(new TabSelectionListener() {
                @Override
                public void onHomeScrollRefresh(boolean isShow) {
                    if (tagViews != null && tagViews.length > 0) {
                        tagViews[0].showInsideImageAnimation(isShow);
                    }
                }
            });
        }
    }

    /**
     * Null drafts, drafts with index -1 or 0, and null views leave the view untouched. Example: a
     * draft with index 3 reaches setNewStyleData.
     */
    private void initRegisterItemData(TabItemView itemView, TabInfoDraft info) {
        if (info == null) {
            return;
        }
        if (info.getIndex() != -1 && info.getIndex() != 0 && itemView != null) {
            itemView.setNewStyleData(info);
        }
    }

    /**
     * 底部tab刷新策略ab实验
     */
    private Boolean refreshTabAB() {
        // Reads "is_tab_need_refresh" from the "Platform" module, passing true as the default
        // argument.
        Boolean need = ConfigCenterManager.getInstance().getModuleTweak("Platform").getBoolean("is_tab_need_refresh", true);
        return need;
    }

    /**
     * 刷新注册的Tab样式
     */
    private void refreshRegisterData(TabRegister register, final int position) {
        // Without a current selection there is nothing to compare against, so no restyle happens.
        if (tagViews == null || currRegister == null || currRegister.getData() == null
                || register == null || register.getData() == null) {
            return;
        }
        TabRegisterData regData = register.getData();
        // Tabs are compared by index rather than by object. Example: current index 1 and register
        // index 1 gives the checked draft, and every other register gets its unchecked draft.
        if (currRegister.getData().getIndex() == register.getData().getIndex()) {
            // position is used directly as the tagViews slot; the caller passes the loop counter
            // in register order.
            initRegisterItemData(tagViews[position], regData.getCheckedDraft());
        } else {
            initRegisterItemData(tagViews[position], regData.getUncheckedDraft());
        }
    }

    private void setRegisterData(TabRegister register, int i, int defaultSelectPosition) {
        TabRegisterData data = register.getData();
        // Both drafts get the tab name as guid on every call, so a refresh keeps them in step.
        data.getUncheckedDraft().setGuid(data.getTabName());
        data.getCheckedDraft().setGuid(data.getTabName());

        if (i == defaultSelectPosition) {
            // initCheckItemView fires the listeners and may return early, for example on the same
            // index or the old style. The checked draft and the selection fields are therefore set
            // again here unconditionally.
            initCheckItemView(tagViews[i], register);
            initRegisterItemData(tagViews[i], data.getCheckedDraft());
            currRegister = register;
            currItemView = tagViews[i];
        } else {
            initRegisterItemData(tagViews[i], data.getUncheckedDraft());
        }
    }

    /**
     * A skin with a picture URL makes the bar transparent and hides the split line; the suffix
     * then chooses between a JSON animation and an image.
     */
    private void setTabSkinBg() {
        TabSkinData skinData = TabManager.getInstance().getSkinData();
        if (skinData != null && skinData.getPicUrl() != null) {
            register_tab_llt.setBackgroundColor(getResources().getColor(R.color.color_transparent));
            split_line.setVisibility(GONE);
            String suffix = skinData.getSuffix();
            //根据后缀区分是json文件还是图片格式
            if ("json".equalsIgnoreCase(suffix)) {
                iv_tab_lottie_bg.setVisibility(VISIBLE);
                iv_tab_img_bg.setVisibility(GONE);
                iv_tab_lottie_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Any running animation is stopped before a new load, since each refresh calls
                // this method again.
                iv_tab_lottie_bg.cancelAnimation();
                // The callback hides the animation and restores the split line and white
                // background; it returns null as its Unit result.
                LottieUrlCache.loadLottieFromUrl(iv_tab_lottie_bg, skinData.getPicUrl(), new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        iv_tab_lottie_bg.setVisibility(GONE);
                        split_line.setVisibility(VISIBLE);
                        register_tab_llt.setBackgroundColor(getResources().getColor(
                                R.color.color_white_bg));
                        return null;
                    }
                });
            } else {
                iv_tab_lottie_bg.setVisibility(GONE);
                iv_tab_img_bg.setVisibility(VISIBLE);
                ((RequestBuilder) Glide.with(getContext()).load(skinData.getPicUrl()).diskCacheStrategy(DiskCacheStrategy.a)).a(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {
                        register_tab_llt.setBackgroundColor(getResources().getColor(R.color.color_white_bg));
                        iv_tab_img_bg.setVisibility(GONE);
                        split_line.setVisibility(VISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                        iv_tab_img_bg.setBackgroundDrawable(resource);
                        return false;
                    }
                }).c();
            }
        } else {
            // With no skin or no URL, the default white background and split line are used.
            split_line.setVisibility(VISIBLE);
            register_tab_llt.setBackgroundColor(getResources().getColor(R.color.color_white_bg));
        }
    }

    /**
     * 初始化tab页面
     */
    public void initViewUI(final int defaultSelectPosition) {
        // Runs at most once per view, and the guard is set before any early return.
        if (hasRegisterTab) {
            return;
        }
        hasRegisterTab = true;
        final List<TabRegister> rDatas = TabManager.getInstance().getRegisters();
        if (rDatas == null || rDatas.isEmpty()) {
            return;
        }
        tagViews = new TabItemView[rDatas.size()];
        // With a single register, that tab is built and selected at index 0 and the bar is hidden;
        // the skin and the refresh listener are skipped.
        if (rDatas.size() == 1) {
            initRegisterInfo(rDatas.get(0), 0, 0);
            register_tab_llt.setVisibility(GONE);
            return;
        }
        register_tab_llt.setVisibility(VISIBLE);

        // Cached tab info is dispatched and the skin applied before the item views are created.
        TabInfoEntity tabInfo = TabInfoCache.INSTANCE.getTabInfo(getContext());
        if (tabInfo != null) {
            TabRegistrar.dispatchTabRegistrations(tabInfo);
            setTabSkinBg();
        }

        int i = 0;
        // i advances in list order, so tagViews[i] always belongs to rDatas.get(i).
        for (final TabRegister register : rDatas) {
            initRegisterInfo(register, i, defaultSelectPosition);
            i++;
        }
        // The listener keeps rDatas and defaultSelectPosition from this call. Each refresh
        // re-dispatches registrations, reapplies the skin, and restyles every tab.
        TabManager.getInstance().addStateListener(new TabStateListener() {
            @Override
            public void onTabViewRefresh(TabInfoEntity tabInfo) {
                try {
                    TabRegistrar.dispatchTabRegistrations(tabInfo);
                    setTabSkinBg();
                    int size = rDatas.size();
                    int i = 0;
                    for (TabRegister register : rDatas) {
                        // The flag is read for each tab. When true, refreshRegisterData keeps the
                        // current selection; otherwise setRegisterData selects
                        // defaultSelectPosition again.
                        if (refreshTabAB()) {
                            refreshRegisterData(register, i);
                        } else {
                            setRegisterData(register, i, 1 == size ? 0 : defaultSelectPosition);
                        }
                        i++;
                    }
                } catch (Exception e) {
                    // A failure partway through is printed and swallowed, so tabs handled before
                    // it keep their new style.
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * True once initViewUI has been called, even if no tabs were built.
     */
    public boolean isHasRegisterTab() {
        return hasRegisterTab;
    }

    public void setRegisterTabBackgroundColor(int backgroundColor) {
        // A later setTabSkinBg call replaces this color.
        register_tab_llt.setBackgroundColor(backgroundColor);
    }

    public void setRegisterTabBackgroundResource(int backgroundResource) {
        register_tab_llt.setBackgroundResource(backgroundResource);
    }

    public TabRegisterData getCurrentRegisterData() {
        return currRegister.getData();
    }

    /**
     * One listener per tab, each with its own throttle, so taps on different tabs are throttled
     * separately.
     */
    private class OnRegisterClickListener implements View.OnClickListener {
        private TabItemView itemView;
        private TabRegister register;
        private final ClickThrottle doubleTap;

        public OnRegisterClickListener(TabItemView itemView, TabRegister register) {
            this.itemView = itemView;
            this.register = register;
            doubleTap = new ClickThrottle();
        }

        @Override
        public void onClick(View v) {
            // Taps that ClickThrottle treats as a double tap are dropped before anything is
            // dispatched.
            if (!doubleTap.isNotDoubleTap()) {
                return;
            }
            // The red-point flag and the click dispatch use this tab's checked draft and happen
            // before the selection changes.
            if (register != null && register.getData() != null && register.getData().getCheckedDraft() != null) {
                if (register.getData().getCheckedDraft().getShowMomentRedPoint()) {
                    TabConfig.INSTANCE.setMomentRedPointShown(true);
                }
                TabManager.getInstance().dispatchTabClick(v.getContext(), register.getData().getCheckedDraft());
            }
            // Selection runs after the dispatch. A click on the already selected tab only notifies
            // the listeners and updates the guids.
            initCheckItemView(itemView, register);
        }
    }

}
