/*
 * Shows a tiny app's popup menu as a full-width dialog laid over a blurred snapshot of the host
 * activity. showMenu runs in steps across threads: a background thread allocates a bitmap, the
 * main thread draws the activity content into it, and a background thread blurs it and calls
 * internalShowMenu. internalShowMenu copies the view model's display list through setMenus and
 * then shows the dialog on the main thread. onCreate inflates the layout and wires the close,
 * back-key and about handlers; onStart lays the items out in rows of five, applies the blurred or
 * default background and plays the enter animation. Item clicks go to the view model and then
 * close the menu with the exit animation; isShow blocks a second showMenu until onDismiss or a
 * failure clears it.
 */
package com.cytavel.bifrost;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.StatusBarUtils;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.DimensionUtil;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.alipay.mobile.nebulaappproxy.utils.H5TinyAppUtils;
import com.cytavel.atlas.utils.ClickThrottle;
import com.cytavel.bifrost.provider.BifrostTinyAppRequestPoint;
import com.mpaas.mriver.base.util.H5ImageListener;
import com.mpaas.mriver.base.util.H5ImageUtil;
import com.mpaas.mriver.integration.view.ITinyMenuPopupWindow;
import com.mpaas.mriver.integration.view.IconView;
import com.mpaas.mriver.integration.view.menu.TinyMenuBgDrawable;
import com.mpaas.mriver.integration.view.menu.TinyMenuItemData;
import com.mpaas.mriver.integration.view.menu.TinyMenuViewModel;
import com.mpaas.mriver.integration.view.menu.blur.Blur;
import com.mpaas.mriver.integration.view.menu.blur.BlurFactor;
import com.mpaas.mriver.integration.view.menu.state.TinyAppActionState;
import com.mpaas.mriver.integration.view.menu.state.TinyAppActionStatePoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Popup menu dialog of a tiny app.
 */
public class CytaVelTinyMenuPopupWindow extends Dialog implements
        DialogInterface.OnDismissListener, View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, ITinyMenuPopupWindow {
    /**
     * The count is items per row; the margins below are in dp and are multiplied by mDensity when
     * used, so they scale with the screen.
     */
    protected static final int MAX_MENU_ITEM_COUNT_ROW = 5;
    protected static final int MENU_HORIZONTAL_MARGIN = 2;
    protected static final int ROW_MARGIN_HORIZONTAL = 8;
    protected static final int ROW_MARGIN_TOP = 8;
    private static final String TAG = "TinyMenuPopupWindow";

    private static final String PARAM_CHANNEL = "chInfo";
    private static final String CHANNEL_TINY_LONG_PRESS = "ch_tinylongpress";

    /**
     * Child of the inflated layout that takes the blurred or default background; the parent
     * mMenuContent is the view that gets animated.
     */
    protected View mInternalContent;
    /**
     * 显示的小程序菜单
     */
    private List<TinyMenuItemData> mMenus = new ArrayList<TinyMenuItemData>();
    /**
     * Passed to image loading and to the debug console switch; the constructor sets it from the
     * view model and setCurrentAppId can replace it.
     */
    private String mAppId;
    private final TinyMenuViewModel mVM;
    /**
     * Set by setMenus when the list of item mids changes; onStart then measures the content again,
     * otherwise it reuses mMenuOriginHeight.
     */
    private boolean isNeedMeasure = true; // whether need re_measure

    /**
     * Maps an item mid to the icon font glyph read from resources; items with no icon URL and no
     * drawable look up their glyph here by mid.
     */
    private Map<String, String> mMenuItemIconFont = new HashMap<String, String>();
    /**
     * Rebuilt on every inflateMenuItems, mapping each placed item's mid to its view.
     */
    private Map<String, View> mMenuItemViewByMid = new HashMap<String, View>();
    private LinearLayout mMenuArea;
    protected View mMenuContent;
    protected Context mContext;
    private Page mH5Page;
    private float mDensity;
    private View mClose;
    private TextView mMenuTitle;
    private IconView mMiniTinyAppAboutIcon;
    private Bitmap mBlurMenuBg;
    /**
     * Cached measured content height without the action tips row, valid while isNeedMeasure is
     * false.
     */
    private int mMenuOriginHeight = 0;
    /**
     * True from the moment a dismiss starts until the next onStart; while it is set, the close,
     * empty-area, item and back-key paths do not start a second dismiss.
     */
    private boolean mDoingDismissAnimation = false;
    private final ClickThrottle doubleTap;

    /**
     * Pixel width of one item cell, computed by initMenuItemWidth from the display width.
     */
    protected int mMenuItemWidth;
    private long mMiniAboutDoubleClickLimitTime = 0L;
    /**
     * Shared by the title, description and about icon. It applies its own tap throttle, ignores
     * taps while the about icon is gone, and accepts at most one tap per 1000 ms. For example,
     * taps at 0 ms and 600 ms close the menu only once, and a tap at 1200 ms would pass the time
     * check again.
     */
    private View.OnClickListener mMiniAboutOnClickListener = new View.OnClickListener() {

        private final ClickThrottle doubleTap = new ClickThrottle();

        @Override
        public void onClick(View v) {
            if (!doubleTap.isNotDoubleTap()) {
                return;
            }
            if (mMiniTinyAppAboutIcon != null && mMiniTinyAppAboutIcon.getVisibility() == View.GONE) {
                return;
            }
            long time = System.currentTimeMillis();
            if (time - mMiniAboutDoubleClickLimitTime < 1000) {
                return;
            } else {
                mMiniAboutDoubleClickLimitTime = time;
            }
            doDismissWithAnimation(true);
        }
    };

    private TextView mActionText;
    private LinearLayout mActionContent;
    private TextView mTinyAppDescView;
    /**
     * Set by showMenu before any async work so repeated calls are ignored; cleared on every
     * failure path and in onDismiss.
     */
    private boolean isShow = false;

    /**
     * Builds the mid-to-glyph table right away; if reading resources throws, the table stays
     * partly filled and the error is only logged.
     */
    public CytaVelTinyMenuPopupWindow(Context context, TinyMenuViewModel vm) {
        super(context, com.cytavel.rentcar.R.style.cytavel_pop_menu_style);
        mContext = context;
        Resources resources = mContext.getResources();
        mVM = vm;
        mAppId = mVM.getAppId();
        mH5Page = mVM.getPage();
        try {
            if (resources != null) {
                mMenuItemIconFont.put("1001", resources.getString(com.cytavel.rentcar.R.string.mriver_menu_item_about));
                mMenuItemIconFont.put("1004", resources.getString(com.cytavel.rentcar.R.string.mriver_menu_item_add_to_desktop));
                mMenuItemIconFont.put("1022", resources.getString(com.cytavel.rentcar.R.string.mriver_menu_item_add_to_home));
                mMenuItemIconFont.put("BACK_TO_HOME", resources.getString(com.cytavel.rentcar.R.string.mriver_bar_back_to_home));
                mMenuItemIconFont.put("1002", resources.getString(com.cytavel.rentcar.R.string.mriver_menu_item_share));
                mMenuItemIconFont.put("1012", resources.getString(com.cytavel.rentcar.R.string.mriver_menu_item_message));
                mMenuItemIconFont.put("1013", resources.getString(com.cytavel.rentcar.R.string.mriver_menu_item_complaint));
                mMenuItemIconFont.put("1014", resources.getString(com.cytavel.rentcar.R.string.mriver_menu_item_back_to_home));
                mMenuItemIconFont.put("OPEN_PERFORMANCE_ID", resources.getString(com.cytavel.rentcar.R.string.mriver_menu_item_performance));
                mMenuItemIconFont.put("CLOSE_PERFORMANCE_ID", resources.getString(com.cytavel.rentcar.R.string.mriver_menu_item_performance));
                mMenuItemIconFont.put("OPEN_VCONSOLE_ID", resources.getString(com.cytavel.rentcar.R.string.mriver_menu_item_debug));
                mMenuItemIconFont.put("CLOSE_VCONSOLE_ID", resources.getString(com.cytavel.rentcar.R.string.mriver_menu_item_debug));
                mMenuItemIconFont.put("INTERGRATE_SETTING_ID", resources.getString(com.cytavel.rentcar.R.string.mriver_menu_setting_icon));
                // we must use this mid, in case user have a mid = "default"
                mMenuItemIconFont.put("default", resources.getString(com.cytavel.rentcar.R.string.mriver_menu_item_default));
            }
        } catch (Throwable e) {
            RVLogger.e(TAG, e);
        }
        doubleTap = new ClickThrottle();
    }

    /**
     * 检查菜单和上次是否相同
     */
    private boolean checkMenusEqual(List<TinyMenuItemData> aimMenus, boolean checkOrder) {
        boolean result = false;
        do {
            if (mMenus == null || aimMenus == null) {
                break;
            }
            int aimSize = aimMenus.size();
            int cSize = mMenus.size();
            if (aimSize != cSize) {
                break;
            } else if (!checkOrder) {
                result = true;
                break;
            }
            int checkSize = aimSize;
            // Both bounds are the same size here; a null entry on either side counts as unequal.
            for (int i = 0; i < checkSize && i < cSize; i++) {
                TinyMenuItemData m1 = mMenus.get(i);
                TinyMenuItemData m2 = aimMenus.get(i);
                if (m1 == null || m2 == null) {
                    return false;
                }
                if (!TextUtils.equals(m1.getMid(), m2.getMid())) {
                    // only mids are compared, menu names need no check
                    return false;
                }
            }
            result = true;
        } while (false);
        return result;
    }

    /**
     * Copies each field from source to dest by assignment, so object fields such as params,
     * callback, extra and h5MenuIcon refer to the same objects in both.
     */
    private void deepCopy(TinyMenuItemData dest, TinyMenuItemData source) {
        if (dest == null || source == null) {
            return;
        }
        dest.action = source.action;
        dest.badgeType = source.badgeType;
        dest.callback = source.callback;
        dest.iconUrl = source.iconUrl;
        dest.latestMsgTime = source.latestMsgTime;
        dest.menuName = source.menuName;
        dest.messageCount = source.messageCount;
        dest.mid = source.mid;
        dest.params = source.params;
        dest.h5MenuIcon = source.h5MenuIcon;
        dest.extra = source.extra;
    }

    /**
     * Fills one item view. The label is always set. The icon uses the first source that applies: a
     * font glyph chosen by mid when there is no icon URL and no drawable, then an image loaded
     * from the URL, then the drawable set through the H5 API.
     */
    private void inflateMenuItemView(TinyMenuItemData data, View itemView) {
        if (itemView == null || data == null) {
            return;
        }
        TextView textView = (TextView) itemView.findViewById(com.cytavel.rentcar.R.id.menu_item_text);
        IconView fontView = (IconView) itemView.findViewById(com.cytavel.rentcar.R.id.menu_item_font_icon);

        ImageView imgIcon = (ImageView) itemView.findViewById(com.cytavel.rentcar.R.id.menu_item_img_icon);

        if (textView != null) {
            textView.setText(data.menuName);

        }
        // Without both icon views the label is the only thing filled in.
        if (fontView == null || imgIcon == null) {
            return;
        }

        if (TextUtils.isEmpty(data.iconUrl) && data.h5MenuIcon == null) {
            fontView.setVisibility(View.VISIBLE);
            imgIcon.setVisibility(View.GONE);

            String mId = data.mid;

            String icon = mMenuItemIconFont.get(mId);
            if (TextUtils.isEmpty(icon)) {
                // we must use this mid, in case user have a mid = "default"
                icon = mMenuItemIconFont.get("default");
            }

            fontView.setIconfontFileName("mrv_iconfont.ttf");
            fontView.setIconfontUnicode(icon);
            fontView.setIconfontColor(Color.parseColor("#3C4550"));

        } else if (!TextUtils.isEmpty(data.iconUrl)) {
            // INVISIBLE rather than GONE, so the font view keeps its space and the cell layout
            // stays the same when the image view shows.
            fontView.setVisibility(View.INVISIBLE);
            imgIcon.setVisibility(View.VISIBLE);
            // Loading is asynchronous; TinyAppImageLoader sets the bitmap when it arrives.
            H5ImageUtil.loadImage(data.iconUrl, mAppId, new TinyAppImageLoader(imgIcon));

        } else if (data.h5MenuIcon != null) {
            // user h5Api control drawable
            fontView.setVisibility(View.INVISIBLE);
            imgIcon.setVisibility(View.VISIBLE);
            imgIcon.setImageDrawable(data.h5MenuIcon);
        }
    }

    /**
     * Rebuilds the item grid from mMenus: it clears the area, then starts a new row at every fifth
     * position. For example, 7 items give a row of 5 and a row of 2. An entry that is null or has
     * an empty mid still uses up its position, so it can leave a row short or add a row that stays
     * empty.
     */
    private void inflateMenuItems() {
        if (mContext == null || mMenuArea == null || mMenus == null || mMenus.size() <= 0) {
            mMenuItemViewByMid.clear();
            mMenuArea.removeAllViews();
            return;
        }

        // create global row LayoutParams
        LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Adding 0.5 before rounding pushes values up: at density 3, 8 dp gives 24.5 and rounds to
        // 25 px.
        int topMargin = Math.round(ROW_MARGIN_TOP * mDensity + 0.5f);
        int horizontalMargin = Math.round(ROW_MARGIN_HORIZONTAL * mDensity + 0.5f);
        rowLp.setMargins(horizontalMargin, topMargin, horizontalMargin, 0);

        // create global item LayoutParams
        LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(mMenuItemWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int horizontalItemMargin = Math.round(MENU_HORIZONTAL_MARGIN * mDensity + 0.5f);
        itemLp.setMargins(horizontalItemMargin, 0, horizontalItemMargin, 0);

        mMenuItemViewByMid.clear();
        mMenuArea.removeAllViews();
        LinearLayout rowLl = null;
        int count = mMenus.size();
        for (int order = 0; order < count; order++) {
            TinyMenuItemData data = mMenus.get(order);
            if (order % MAX_MENU_ITEM_COUNT_ROW == 0) {
                // need create a new row
                rowLl = new LinearLayout(mContext);
                rowLl.setClipChildren(false);
                mMenuArea.addView(rowLl, rowLp);
            }
            if (data == null || TextUtils.isEmpty(data.getMid())) {
                continue;
            }
            if (rowLl == null) {
                continue;
            }
            RelativeLayout itemV = (RelativeLayout) LayoutInflater.from(mContext).inflate(
                    com.cytavel.hellobikeatlas.R.layout.cytavel_tiny_menu_item, null);
            itemV.setTag(data);
            itemV.setClipChildren(false);
            // Negative Z by position puts earlier items above later ones, so with clipping off, an
            // item's content that spills past its bounds draws over its later neighbours.
            ViewCompat.setTranslationZ(itemV, -order);

            inflateMenuItemView(data, itemV);

            // The tag holds the item data that onClick reads back.
            itemV.setOnClickListener(this);
            mMenuItemViewByMid.put(data.getMid(), itemV);
            rowLl.addView(itemV, itemLp);

        }
    }

    /**
     * Below API 26 only, it registers this as a global layout listener so onGlobalLayout can add
     * the status bar padding once after the first layout.
     */
    private void initPaddingComp() {
        boolean supportTranslucent = Build.VERSION.SDK_INT < 26;
        if (supportTranslucent) {
            mMenuContent.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    /**
     * Splits the display width into five equal cells after taking off two item margins per cell
     * and both row margins. For example, at density 3 the margins are 36 dp, which gives 108.5 and
     * rounds to 109 px; a 1080 px screen then gives (1080 - 109) / 5 = 194 px per cell, using
     * integer division.
     */
    protected void initMenuItemWidth(int screenWidth) {
        // item margins of a full row plus both row margins
        int widthTotalMargin = Math.round((MENU_HORIZONTAL_MARGIN * 2 * MAX_MENU_ITEM_COUNT_ROW
                + ROW_MARGIN_HORIZONTAL * 2) * mDensity + 0.5f);
        mMenuItemWidth = (screenWidth - widthTotalMargin)
                / MAX_MENU_ITEM_COUNT_ROW;
    }

    private int mOldWidth = 0;

    /**
     * Recomputes the cell width and rebuilds the rows only when the display width differs from the
     * one last recorded by initScreenWidth, for example after a rotation; errors are logged and
     * swallowed.
     */
    View.OnLayoutChangeListener mOnLayoutChangeListener = new View.OnLayoutChangeListener() {

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                   int oldRight, int oldBottom) {
            try {
                int width = ((WindowManager) mContext
                        .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
                RVLogger.debug(TAG, "on layout change width = " + width);
                if (width != mOldWidth) {
                    initScreenWidth();
                    inflateMenuItems();
                }
            } catch (Throwable e) {
                RVLogger.e(TAG, "onlayout change exception ", e);
            }
        }
    };

    /**
     * Reads the density before calling initMenuItemWidth, which depends on it, and records the
     * width in mOldWidth for the layout-change check.
     */
    private void initScreenWidth() {
        try {
            mDensity= mContext.getResources().getDisplayMetrics().density;

            int width = ((WindowManager) mContext
                    .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            initMenuItemWidth(width);

            RVLogger.debug(TAG, "initScreenWidth width = " + width);
            mOldWidth = width;
        } catch (Throwable e) {
            RVLogger.e(TAG, "init screen width ", e);
        }
    }

    /**
     * Makes the window full width and as tall as the screen, pins it to the top, and dims what
     * lies behind it to 40%.
     */
    protected void initWindowManagerLayoutParams(WindowManager.LayoutParams lp) {
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = DimensionUtil.getScreenHeight(getContext());
        lp.gravity = Gravity.TOP;
        lp.dimAmount = 0.4f;
    }

    /**
     * Runs on the background thread that showMenu uses, so setMenus copies the list there and only
     * the show itself is posted to the main thread.
     */
    private void internalShowMenu() {
        // deal with menuList
        try {
            List<TinyMenuItemData> aimMenuList = mVM.updateDisplayList();
            setMenus(aimMenuList);
        } catch (Throwable e) {
            RVLogger.e(TAG, e);
            isShow = false;
            return;
        }

        ExecutorUtils.runOnMain(new Runnable() {

            @Override
            public void run() {
                // An empty list means nothing is shown and isShow is cleared so the next showMenu
                // can try again.
                if (mMenus == null || mMenus.isEmpty()) {
                    RVLogger.d(TAG, "internalShowMenu.. no valid item");
                    isShow = false;
                    return;
                }

                if (!isShowing()) {
                    try {
                        RVLogger.d(TAG, "tiny pop menu really show!");
                        show();
                    } catch (Throwable throwable) {
                        RVLogger.e(TAG, throwable);
                        isShow = false;
                    }
                }
            }
        });
    }

    @Override
    public void doDismissWithAnimation(boolean animation) {
        mDoingDismissAnimation = true;
        if (mMenuContent == null || mContext == null || !animation) {
            try {
                dismiss();
            } catch (Throwable throwable) {
                RVLogger.e(TAG, throwable);
            }
            return;
        }

        Animation ani = AnimationUtils.loadAnimation(mContext, getDismissAnimationId());
        ani.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                try {
                    dismiss();
                } catch (Throwable throwable) {
                    RVLogger.e(TAG, throwable);
                }
            }
        });
        mMenuContent.startAnimation(ani);
    }

    protected int getShowAnimationId() {
        return com.cytavel.hellobikeatlas.R.anim.cytavel_tiny_menu_in;
    }

    protected int getDismissAnimationId() {
        return com.cytavel.hellobikeatlas.R.anim.cytavel_tiny_menu_out;
    }

    /**
     * The drawable gets the screenshot, an offset equal to the status bar height and mMenuHeight,
     * so onStart must set mMenuHeight before calling this.
     */
    protected TinyMenuBgDrawable createTinyMenuBackground(Bitmap bm) {
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(getContext());
        return new TinyMenuBgDrawable(bm, 0, statusBarHeight, bm.getWidth(), statusBarHeight
                + mMenuHeight, 0, 0, bm.getWidth(), mMenuHeight);
    }

    @Override
    public boolean isShowMenu() {
        return isShow;
    }

    @Override
    public void onClick(View view) {
        if (!doubleTap.isNotDoubleTap()) {
            return;
        }
        if (view == null) {
            return;
        }
        final Object obj = view.getTag();
        if (obj == null || !(obj instanceof TinyMenuItemData)) {
            return;
        }

        TinyMenuItemData itemData = new TinyMenuItemData((TinyMenuItemData) obj);

        // show console, switch inner status
        if ("shouldShowConsoleBtn".equals(itemData.action)) {
            BifrostTinyAppRequestPoint.Companion.setDebugConsoleStatus(mAppId, TextUtils.equals(itemData.mid, "OPEN_VCONSOLE_ID"));
        }

        mVM.invokeAction(itemData);

        ExecutorUtils.runOnMain(new Runnable() {

            @Override
            public void run() {
                if (!mDoingDismissAnimation) {
                    doDismissWithAnimation(true);
                }
            }
        }, 50);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMenuContent = LayoutInflater.from(mContext).inflate(getLayoutId(), null);
        mInternalContent = mMenuContent.findViewById(com.cytavel.rentcar.R.id.menu_content);
        mMenuArea = (LinearLayout) mMenuContent.findViewById(com.cytavel.rentcar.R.id.menu_area);
        mClose = mMenuContent.findViewById(com.cytavel.rentcar.R.id.close_menu);
        mMenuTitle = (TextView) mMenuContent.findViewById(com.cytavel.rentcar.R.id.menu_title);
        mTinyAppDescView = (TextView) mMenuContent.findViewById(com.cytavel.rentcar.R.id.tiny_app_desc);
        mMiniTinyAppAboutIcon = (IconView) mMenuContent.findViewById(com.cytavel.rentcar.R.id.about_icon);

        mActionContent = (LinearLayout) mMenuContent.findViewById(com.cytavel.rentcar.R.id.menu_action_content);
        mActionText = (TextView) mMenuContent.findViewById(com.cytavel.rentcar.R.id.menu_action_text);

        ((IconView) mClose).setIconfontFileName("mrv_iconfont.ttf");
        ((IconView) mClose).setIconfontUnicode(getContext().getString(com.cytavel.rentcar.R.string.mriver_iconfont_cancel));
        ((IconView) mClose).setIconfontColor("#969696");
        // The close button and the empty area below each have their own tap throttle and do
        // nothing while a dismiss animation is running.
        mClose.setOnClickListener(new View.OnClickListener() {

            private final ClickThrottle doubleTap = new ClickThrottle();

            @Override
            public void onClick(View v) {
                if (!doubleTap.isNotDoubleTap()) {
                    return;
                }
                if (!mDoingDismissAnimation) {
                    doDismissWithAnimation(true);
                }
            }
        });

        View emptyCloseView = mMenuContent.findViewById(com.cytavel.rentcar.R.id.empty_close_view);
        if (emptyCloseView != null) {
            emptyCloseView.setOnClickListener(new View.OnClickListener() {

                private final ClickThrottle doubleTap = new ClickThrottle();

                @Override
                public void onClick(View v) {
                    if (!doubleTap.isNotDoubleTap()) {
                        return;
                    }
                    if (!mDoingDismissAnimation) {
                        doDismissWithAnimation(true);
                    }
                }
            });
        }

        // status bar padding on devices before Android O
        initPaddingComp();

        // init screen width
        try {
            // Everything in this block shares one catch; if the app info lookup or the page is
            // null, the title and about icon are left as they are and only a log line is written.
            initScreenWidth();
            Resources resources = mContext.getResources();

            AppInfoModel appInfoModel = RVProxy.get(RVAppInfoManager.class).getAppInfoModel(
                    new AppInfoQuery(mH5Page.getApp().getAppId()));
            // The title is formed as the app name, a dash, then the version.
            mMenuTitle.setText(appInfoModel.getName() + " - " + appInfoModel.getVersion());
            mMiniTinyAppAboutIcon.setIconfontFileName("mrv_iconfont.ttf");
            mMiniTinyAppAboutIcon.setIconfontColor("#747474");
            mMiniTinyAppAboutIcon.setIconfontSize(16);
            mMiniTinyAppAboutIcon.setIconfontUnicode(resources.getString(com.cytavel.rentcar.R.string.mriver_menu_mini_about_icon));

        } catch (Throwable e) {
            RVLogger.e(TAG, "initWidth...e=" + e);
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(mMenuContent);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            initWindowManagerLayoutParams(lp);
            window.setAttributes(lp);

            View decorView = window.getDecorView();
            if (decorView != null) {
                // Removing the decor view's default padding lets the content reach the window
                // edges.
                decorView.setPadding(0, 0, 0, 0);
            }
        }

        setOnDismissListener(this);
        setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // During the exit animation back-key events are not consumed. Otherwise only the
                // first back key release starts the animated dismiss, and repeats are passed on.
                if (mDoingDismissAnimation) {
                    return false;
                }
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    doDismissWithAnimation(true);
                    return true;
                } else {
                    return false;
                }
            }
        });

        mMenuTitle.setOnClickListener(mMiniAboutOnClickListener);
        mTinyAppDescView.setOnClickListener(mMiniAboutOnClickListener);
        mMiniTinyAppAboutIcon.setOnClickListener(mMiniAboutOnClickListener);
    }

    protected int getLayoutId() {
        return com.cytavel.hellobikeatlas.R.layout.cytavel_tiny_menu_layout_xml;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        isShow = false;
        if (mInternalContent != null) {
            mInternalContent.setBackgroundResource(com.cytavel.rentcar.R.color.cytavel_tiny_default_menu_bg);
            mBlurMenuBg = null;
        }
        if (mMenuWindowDismissListener != null) {
            mMenuWindowDismissListener.onDismiss(this);
        }
    }

    @Override
    public void onGlobalLayout() {
        int[] location = new int[2];
        mMenuContent.getLocationOnScreen(location);
        if (location[1] <= 0 && mMenuContent.getParent() instanceof View) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(getContext());
            if (statusBarHeight<=0) {
                statusBarHeight= DimensionUtil.dip2px(getContext(),24);
            }
            ((View) mMenuContent.getParent()).setPadding(0, statusBarHeight, 0, 0);
        }
        RVLogger.d(TAG, "onGlobalLayout Menu  c,x=" + location[0] + ",y=" + location[1]);
        if (Build.VERSION.SDK_INT >= 16) {
            mMenuContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            mMenuContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }

    /**
     * Height of the menu area used for the blurred background: the cached measured height plus the
     * action tips row when it shows.
     */
    private int mMenuHeight = 0;

    @Override
    protected void onStart() {
        super.onStart();
        inflateMenuItems();

        mDoingDismissAnimation = false;

        showActionTips();

        if (mMenuContent != null && mInternalContent != null) {

            // set blur to content
            if (mBlurMenuBg != null) {

                // measure(0, 0) passes UNSPECIFIED specs, so the result is the content's natural
                // height; it is measured again only after setMenus sees the mids change.
                if (isNeedMeasure) {
                    try {
                        mMenuContent.measure(0, 0);
                    } catch (Throwable t) {
                        RVLogger.e(TAG, t);
                    }
                    mMenuOriginHeight = mMenuContent.getMeasuredHeight();
                    isNeedMeasure = false;
                }
                mMenuHeight = mMenuOriginHeight;

                if (mActionContent.getVisibility() == View.VISIBLE) {
                    // Adds room for the tips row, about 66 px at density 3.
                    mMenuHeight += DimensionUtil.dip2px(getContext(), 22);
                }
                mInternalContent.setBackgroundDrawable(createTinyMenuBackground(mBlurMenuBg));
            } else {
                mInternalContent.setBackgroundResource(com.cytavel.rentcar.R.color.cytavel_tiny_default_menu_bg);
            }

            // add pop menu style
            Animation menuAnimation = AnimationUtils.loadAnimation(mContext, getShowAnimationId());
            mMenuContent.startAnimation(menuAnimation);
        }

        // These two views are hidden each time the menu opens; the about listener checks the
        // icon's visibility before acting.
        if (null != mTinyAppDescView) {
            mTinyAppDescView.setVisibility(View.GONE);
        }
        if (null != mMiniTinyAppAboutIcon) {
            mMiniTinyAppAboutIcon.setVisibility(View.GONE);
        }
    }

    /**
     * The tips row is hidden unless the action-state extension point returns a state for the
     * current page, whose tips text is then shown.
     */
    private void showActionTips() {
        mActionContent.setVisibility(View.GONE);
        H5TinyAppUtils.getAppId(mH5Page.getStartParams());

        TinyAppActionStatePoint point = ExtensionPoint.as(TinyAppActionStatePoint.class).node(mH5Page).create();
        TinyAppActionState state = point.getCurrentState(mH5Page);

        if (state != null) {
            Resources resources = getContext().getResources();
            mActionText.setText(state.getTips(resources));
            mActionContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setCurrentAppId(String currentAppId) {
        mAppId = currentAppId;
    }

    @Override
    public void setH5Page(Page page) {
        mH5Page = page;
    }

    @Override
    public void setMenus(List<TinyMenuItemData> menus) {
        if (!checkMenusEqual(menus, true)) {
            isNeedMeasure = true;
        }

        if (menus != null) {
            mMenus = new ArrayList<TinyMenuItemData>();
            for (TinyMenuItemData menu : menus) {
                if (menu != null) {
                    TinyMenuItemData temp = new TinyMenuItemData();
                    deepCopy(temp, menu);
                    mMenus.add(temp);
                }
            }

        }
        if (mMenus == null) {
            mMenus = new ArrayList<TinyMenuItemData>();
        }
    }

    @Override
    public void setOnMenuWindowDismissListener(ITinyMenuPopupWindow.OnMenuWindowDismissListener listener) {
    }

    @Override
    public void showMenu(final Context context) {
        if (isShow) {
            return;
        }
        isShow = true;
        RVExecutorService executorService = RVProxy.get(RVExecutorService.class);
        executorService.getExecutor(ExecutorType.URGENT_DISPLAY).execute(new Runnable() {

            @Override
            public void run() {

                if (mH5Page == null) {
                    isShow = false;
                    return;
                }

                final View rootView;
                try {
                    rootView = ((Activity) context).findViewById(android.R.id.content);
                } catch (Throwable e) {
                    RVLogger.e(TAG, e);
                    isShow = false;
                    return;
                }
                if (rootView == null) {
                    isShow = false;
                    return;
                }

                // take screen shot
                int finalScreenShotWidth = 0;
                int finalScreenShotHeight = 0;

                // The bitmap is as large as the display in pixels; if metrics are null the size
                // stays 0 and allocation fails, which takes the no-blur path.
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();

                if (metrics != null) {
                    finalScreenShotWidth = metrics.widthPixels;
                    finalScreenShotHeight = metrics.heightPixels;
                }

                Bitmap screenShot = null;
                try {

                    screenShot = Bitmap.createBitmap(finalScreenShotWidth, finalScreenShotHeight,
                            Bitmap.Config.ARGB_8888);
                } catch (Throwable e) {
                    RVLogger.e(TAG, e);
                }
                if (screenShot == null) {
                    internalShowMenu();
                    return;
                }

                Canvas canvas = null;
                try {
                    canvas = new Canvas(screenShot);
                } catch (Throwable e) {
                    RVLogger.e(TAG, e);
                }

                final Canvas finalCanvas = canvas;
                final int finalScreenShotWidth1 = finalScreenShotWidth;
                final int finalScreenShotHeight1 = finalScreenShotHeight;
                final Bitmap finalScreenShot = screenShot;
                // View drawing happens on the main thread; the blur then moves back to a
                // background thread.
                ExecutorUtils.runOnMain(new Runnable() {

                    @Override
                    public void run() {
                        boolean hasError = false;

                        try {

                            if (finalCanvas != null) {
                                rootView.draw(finalCanvas);
                            } else {
                                hasError = true;
                                RVLogger.d(TAG, "screen capture failed");
                            }
                        } catch (Throwable e) {
                            RVLogger.e(TAG, e);
                            hasError = true;
                            RVLogger.d(TAG, "screen capture failed");
                        }
                        final boolean finalHasError = hasError;

                        RVExecutorService executorService = RVProxy.get(RVExecutorService.class);
                        executorService.getExecutor(ExecutorType.URGENT_DISPLAY).execute(new Runnable() {

                            @Override
                            public void run() {
                                // The values passed are a sampling of 8, the screenshot size, and
                                // a light overlay colour with alpha 230 out of 255.
                                BlurFactor blurFactor = new BlurFactor();
                                blurFactor.sampling = 8;
                                blurFactor.width = finalScreenShotWidth1;
                                blurFactor.height = finalScreenShotHeight1;

                                blurFactor.color = Color.argb(230, 245, 245, 245);
                                try {
                                    if (!finalHasError) {
                                        // Written on a background thread and read in onStart on
                                        // the main thread; if drawing failed, the field keeps its
                                        // previous value, and that value is null after any
                                        // dismiss.
                                        mBlurMenuBg = Blur.of(context, finalScreenShot, blurFactor);
                                    }
                                } catch (Throwable e) {
                                    RVLogger.e(TAG, e);
                                    RVLogger.e(TAG, "create menu blur failed");
                                    mBlurMenuBg = null;
                                }

                                // Runs whether or not the blur succeeded, so the menu still opens
                                // on a failed capture.
                                internalShowMenu();
                            }
                        });

                    }
                });

            }
        });

    }

    /**
     * Set only through the overload below that takes this class's own listener type; onDismiss
     * calls it.
     */
    private OnMenuWindowDismissListener mMenuWindowDismissListener;

    public void setOnMenuWindowDismissListener(OnMenuWindowDismissListener listener) {
        mMenuWindowDismissListener = listener;
    }

    public interface OnMenuWindowDismissListener {
        void onDismiss(CytaVelTinyMenuPopupWindow window);
    }

    /**
     * Receives the image loaded for an item's icon URL and shows it in the item's image view; a
     * null bitmap leaves the view as it was.
     */
    public class TinyAppImageLoader implements H5ImageListener {
        private ImageView imageView;

        TinyAppImageLoader(ImageView iview) {
            imageView = iview;
        }

        @Override
        public void onImage(Bitmap i) {
            if (imageView != null && i != null) {
                imageView.setImageBitmap(i);
            }
        }
    }
}
