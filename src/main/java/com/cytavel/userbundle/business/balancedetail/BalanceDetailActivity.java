/*
 * Shows the balance detail screen as the view side of a presenter contract. init binds the views,
 * creates BalanceDetailPresenter with this activity and the balance container, and wires the
 * withdraw and recharge clicks to it; the presenter then pushes data back through the setter and
 * show methods. A tips bar appears only when its message is non-empty and its overtime window has
 * passed since the user last closed it, and the close time is kept in shared preferences. Detail
 * links open directly when there is one, or through a popup menu under the top bar when there are
 * several.
 */
package com.cytavel.userbundle.business.balancedetail;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cytavel.allpay.utils.DisplayUtils;
import com.cytavel.apm.matrix.HuskyAPM;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.bundlelibrary.util.IntentNavigator;
import com.cytavel.hiubt.HiUbtManager;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.ExposeEvent;
import com.cytavel.platform.balance.adapter.MenuAdapter;
import com.cytavel.platform.balance.model.response.DetailUrlData;
import com.cytavel.platform.balance.view.MenuListView;
import com.cytavel.publicbundle.sp.SharedPrefsHelper;
import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.balancedetail.model.entity.BalanceDetailEntity;
import com.cytavel.userbundle.business.balancedetail.presenter.BalanceDetailContract;
import com.cytavel.userbundle.business.balancedetail.presenter.BalanceDetailPresenter;
import com.cytavel.userbundle.business.balancedetail.view.MarqueeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 余额详情页
 */
public class BalanceDetailActivity extends BaseBackActivity implements
        BalanceDetailContract.BalanceDetailContractView {
    /**
     * Created and registered in init; the withdraw, recharge and right-action clicks all delegate
     * to it.
     */
    private BalanceDetailContract presenter;

    private TextView rechargeButton;
    private TextView withdrawButton;
    private RelativeLayout noticeLayout;
    private MarqueeView noticeView;

    /**
     * Views of the tips bar, bound in init and then filled and wired again each time showTips
     * runs.
     */
    private ViewGroup tipsView;
    private ImageView closeImage;
    private ImageView iconImage;
    private TextView messageView;
    private TextView actionView;
    private ImageView actionArrow;


    @Override
    public int getTopBarId() {
        return R.id.top_bar;
    }

    @Override
    public void showTips(final BalanceDetailEntity.Tips tips) {
        if (tips == null || TextUtils.isEmpty(tips.getMessage())) {
            tipsView.setVisibility(View.GONE);
            return;
        }
        // The stored close time is 0 when the bar has never been closed, so the elapsed value then
        // equals the current epoch time, far beyond any ordinary window, and the bar is shown.
        long tipsShownTime = getTipsShownTime();
        // The window is in seconds and is scaled with a long literal so the product is computed as
        // a long. Example: overtime 3600 and a close 600 seconds ago gives 600000 < 3600000, so
        // the bar stays hidden; once 3600 seconds have passed it shows again.
        boolean isNotOvertime = (System.currentTimeMillis() - tipsShownTime) < (tips.getOvertimeSeconds() * 1000L);
        if (isNotOvertime) {
            // 不超时，隐藏小条
            tipsView.setVisibility(View.GONE);
            return;
        }
        // Exposure is tracked only when the bar is actually made visible, after both hide checks
        // have passed.
        ExposeEvent exposeEvent = new ExposeEvent("bike","APP_\u4f59\u989d\u8be6\u60c5\u9875","balance_bubble","balance_bubble",1);
        HiUbtManager.getInstance().trackEvent(exposeEvent);
        tipsView.setVisibility(View.VISIBLE);
        // Listeners are replaced on every call. Closing is the only place the close time is saved,
        // so after a close the bar stays hidden until the overtime window has passed.
        closeImage.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ClickButtonEvent event = new ClickButtonEvent("bike","APP_\u4f59\u989d\u8be6\u60c5\u9875","Bubbl_close");
                HiUbtManager.getInstance().trackEvent(event);
                saveTipsShownTime();
                tipsView.setVisibility(View.GONE);
            }
        });

        // The icon is optional; an empty URL hides the image so no icon from an earlier call stays
        // visible.
        if (!TextUtils.isEmpty(tips.getIconUrl())) {
            iconImage.setVisibility(View.VISIBLE);
            Glide.with(this).load(tips.getIconUrl()).into(iconImage);
        } else {
            iconImage.setVisibility(View.GONE);
        }
       messageView.setText(tips.getMessage());
        // 是否提示文案跳转
        if (!TextUtils.isEmpty(tips.getAction())) {
            actionView.setVisibility(View.VISIBLE);
            actionView.setText(tips.getAction());
        } else {
            actionView.setVisibility(View.GONE);
        }
        // Color.parseColor throws on an unrecognised color string. The exception is caught so the
        // bar still shows, and the action text and arrow keep their current color, as they also do
        // when the color is empty.
        try {
            // 配置文字和箭头按钮颜色
            if (!TextUtils.isEmpty(tips.getActionColor())) {
                int textColor = Color.parseColor(tips.getActionColor());
                actionView.setTextColor(textColor);
                actionArrow.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
            // 配置跳转点击事件
            tipsView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // The whole bar is clickable, but a click is tracked and navigates only when
                    // an action URL is set; otherwise the tap does nothing.
                    if (!TextUtils.isEmpty(tips.getActionUrl())) {
                        ClickButtonEvent event = new ClickButtonEvent("bike","APP_\u4f59\u989d\u8be6\u60c5\u9875","balance_bubble");
                        HiUbtManager.getInstance().trackEvent(event);
                       IntentNavigator.from(BalanceDetailActivity.this).setUrl(tips.getActionUrl()).start();
                    }
                }
            });

        }


    @Override
    public void showNotice(List<String> noticeList) {
        if (noticeList == null || noticeList.isEmpty()) {
            noticeLayout.setVisibility(View.GONE);
        } else {
            noticeLayout.setVisibility(View.VISIBLE);

            // A single color resource id, not a resolved color value, is passed along with the
            // notices.
            List<Integer> colors = new ArrayList<>();
            colors.add(R.color.user_color_FF5600);
            noticeView.setDataAndScroll(noticeList, colors);
        }
    }

    @Override
    public void setWithdrawEnabled(boolean enabled) {
        withdrawButton.setEnabled(enabled);
    }

    @Override
    public void onPageLoadFinished() {
        HuskyAPM.pageLoadFinishTime(this);
    }

    /**
     * Handler for menu items. The popup is dismissed first, so it closes even when the entry is
     * null or has no URL. position must be a valid index into urlDatas.
     */
    private void openDetailUrl(PopupWindow popupWindow, List<DetailUrlData> urlDatas, int position) {
        popupWindow.dismiss();
        DetailUrlData data = urlDatas.get(position);
        if (data == null) {
            return;
        }
        if (!TextUtils.isEmpty(data.getDetailUrl())) {
            IntentNavigator.from(this).setUrl(data.getDetailUrl()).start();
        }
    }


    @Override
    public void showDetailUrlMenu(final List<DetailUrlData> urlDatas) {
        // Null or empty lists do nothing. A single entry opens its URL without a menu, so the
        // popup appears only for two or more entries.
        if (urlDatas == null || urlDatas.isEmpty()) {
            return;
        }
        if (urlDatas.size() == 1) {
            //直接打开
            DetailUrlData data = urlDatas.get(0);
            if (data == null) {
                return;
            }
            if (!TextUtils.isEmpty(data.getDetailUrl())) {
                IntentNavigator.from(this).setUrl(data.getDetailUrl()).start();
            }
            return;
        }
        // Menu items are built in list order, so a menu position maps to the same index in
        // urlDatas, which openDetailUrl relies on.
        List<MenuAdapter.MenuItem> menuItems = new ArrayList<>();
        for (DetailUrlData data : urlDatas) {
            MenuAdapter.MenuItem item = new MenuAdapter.MenuItem();
            item.setIconUrl(data.getIconUrl());
            item.setName(data.getTitle());
            menuItems.add(item);
        }
        MenuListView listView = new MenuListView(this);
        listView.setDataList(menuItems);
        final PopupWindow popupWindow = new PopupWindow(listView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // A transparent background together with outside-touchable lets a touch outside the popup
        // close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        // The popup was built with WRAP_CONTENT sizes, so getWidth and getHeight return
        // WRAP_CONTENT and toMeasureSpec turns them into UNSPECIFIED specs. The content then
        // measures its natural size before it is shown, and the x offset below depends on that.
        popupWindow.getContentView().measure(toMeasureSpec(popupWindow.getWidth()),
                toMeasureSpec(popupWindow.getHeight()));
        // Places the menu's right edge 12dp inside the top bar's right edge and lifts the menu 5dp
        // onto the bar. Example: a 1080px bar, a 400px menu and density 3 give 1080 - 400 - 36 =
        // 644px.
        int offsetX = topBar.getWidth() - popupWindow.getContentView().getMeasuredWidth()
                - DisplayUtils.dp2px(this, 12.0F);
        int offsetY = -DisplayUtils.dp2px(this, 5.0F);

        popupWindow.showAsDropDown(topBar, offsetX, offsetY, Gravity.START);
        // The lambda captures this popup and this list, so a chosen position dismisses this popup
        // and opens the matching entry.
        listView.setListener(position -> openDetailUrl(popupWindow, urlDatas, position));
    }

    /**
     * Maps a popup size to a measure spec: WRAP_CONTENT becomes UNSPECIFIED, and any other value
     * becomes EXACTLY with that size in pixels.
     */
    private static int toMeasureSpec(int size) {
        int mode = size == LinearLayout.LayoutParams.WRAP_CONTENT ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.EXACTLY;
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(size), mode);
    }

    @Override
    public void setWithdrawVisible(boolean visibility) {
        withdrawButton.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setBalance(String balance) {
        TextView balanceTextView = findViewById(R.id.tv_balance);
        balanceTextView.setText(balance);
    }

    @Override
    public void setRightActionVisible(boolean visible) {
        // Hiding is done by setting an empty action text rather than by changing any visibility.
        if (visible) {
            topBar.setRightAction(R.string.user_string_balance_detail);
        } else {
            topBar.setRightAction("");
        }
    }

    @Override
    protected void onRightActionClick() {
        this.presenter.onDetailClick();
    }

    @Override
    public void setRechargeAmount(String amount) {
        TextView rechargeTextView = findViewById(R.id.tv_balance_recharge);
        rechargeTextView.setText(amount);
    }

    @Override
    public void setGiftAmount(String amount) {
        TextView giftTextView = findViewById(R.id.tv_balance_gift);
        giftTextView.setText(amount);
    }

    @Override
    protected int getContentView() {
        // The layout comes from a different R class than the view ids used in this activity.
        return com.cytavel.hellobikeatlas.R.layout.user_activity_balance_detail;
    }

    @Override
    protected void init() {
        // super.init runs first; the topBar used in this class is inherited from the base
        // activity.
        super.init();

        // Starts the page-load timing that onPageLoadFinished ends.
        HuskyAPM.pageLoadStartTime(this);

        withdrawButton = findViewById(R.id.tv_withdraw);
        rechargeButton = findViewById(R.id.btn_recharge);
        noticeLayout = findViewById(R.id.notice_rl);
        noticeView = findViewById(R.id.notice_tv);

        tipsView = findViewById(R.id.viewTips);
        closeImage = findViewById(R.id.imgClose);
        iconImage = findViewById(R.id.imgIcon);
        messageView = findViewById(R.id.tvMessage);
        actionView = findViewById(R.id.tvAction);
        actionArrow = findViewById(R.id.imgActionArrow);

        // Views are bound before the presenter is created, so its calls into the view methods find
        // the fields already set; setPresenter then registers it with the base activity.
        presenter = new BalanceDetailPresenter(this,
                this, (LinearLayout) findViewById(R.id.balance_ll));
        setPresenter(presenter);

        withdrawButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                presenter.onWithdrawClick();
            }
        });
        rechargeButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                presenter.onRechargeClick();
            }
        });
    }

    @Override
    protected boolean isTintStatusBar() {
        return true;
    }

    /**
     * Writes the close time under the key that getTipsShownTime reads; showTips measures the
     * overtime window from this value.
     */
    private void saveTipsShownTime() {
        SharedPrefsHelper.getInstance(this).putLong("balance_tips_block_timestamp", System.currentTimeMillis());
    }

    /**
     * Returns 0 when nothing is stored; the boxed Long is unboxed where showTips subtracts it.
     */
    private Long getTipsShownTime() {
        return SharedPrefsHelper.getInstance(this).getLong("balance_tips_block_timestamp", 0L);
    }
}
