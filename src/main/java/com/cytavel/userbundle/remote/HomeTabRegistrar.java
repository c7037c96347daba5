/*
 * Home-tab registrar for the user module. registerPageTab registers UserGlobalReceiver with the
 * application's LocalBroadcastManager. registerTab attaches a TabManager callback that hides a
 * tab's fragment when it gives way. When the tab is tapped, the callback either sends a logged-out
 * user to login or tracks the click and shows the fragment. The static isFirstOpen flag lets a tab
 * with isTrack true open the login page once per process.
 */
package com.cytavel.userbundle.remote;

import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cytavel.bundlelibrary.util.FragmentUtils;
import com.cytavel.dbbundle.helper.UserDbHelper;
import com.cytavel.hiubt.HiUbtManager;
import com.cytavel.hiubt.event.BaseUbtEvent;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.middleware.tablibrary.manager.TabManager;
import com.cytavel.middleware.tablibrary.register.TabRegisterCallback;
import com.cytavel.middleware.tablibrary.tabconfig.TabInfoDraft;
import com.cytavel.routerprotocol.service.homepage.TabRegistrar;
import com.cytavel.userbundle.business.login.LoginActivity;
import com.cytavel.userbundle.login.TrackingGate;
import com.cytavel.userbundle.receiver.UserGlobalReceiver;

/**
 * 首页tab注册模块
 */
public class HomeTabRegistrar implements TabRegistrar {

    /**
     * Set once when the class loads, from the stored login token, so UserDbHelper must be usable
     * by then. True means there was no token at startup.
     */
    public static boolean isFirstOpen = !isLogin();
    /**
     * During field initialization the field is still null, so the getter builds the event; later
     * calls return the same instance.
     */
    private ClickButtonEvent mineTabClickBtnEvent = getMineTabClickEvent();
    private ClickButtonEvent walletTabClickBtnEvent = getWalletTabClickEvent();

    private com.cytavel.hiubt.event.ClickButtonEvent getMineTabClickEvent() {
        if (mineTabClickBtnEvent == null) {
            mineTabClickBtnEvent = new com.cytavel.hiubt.event.ClickButtonEvent("我的", "APP_首页", "APP_我的");
        }
        return mineTabClickBtnEvent;
    }

    private com.cytavel.hiubt.event.ClickButtonEvent getWalletTabClickEvent() {
        if (walletTabClickBtnEvent == null) {
            walletTabClickBtnEvent = new com.cytavel.hiubt.event.ClickButtonEvent("钱包", "APP_首页", "APP_钱包");
        }
        return walletTabClickBtnEvent;
    }

    protected static boolean isLogin() {
        // Logged in means the stored login info holds a non-empty token.
        return !TextUtils.isEmpty(UserDbHelper.getInstance().getLoginInfo().getToken());
    }

    @Override
    public void registerTabBasicInfo(Context context) {
    }

    @Override
    public void registerPageTab(Context context) {
        // A null context skips registration. Exceptions while registering are printed and
        // swallowed.
        if (context == null) return;
        try {
            registerReceiver(context.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private Class switchABTestMeFragment(Context context) {
        return null;
    }

    private void registerTab(String tag, Class pageClass, BaseUbtEvent clickBtnEvent, boolean isTrack) {
        TabManager.getInstance()
                .getTab(tag)
                // The tab library calls onSelected on the tab that gives way and onUnselected on
                // the tapped one.
                .setCallback(new TabRegisterCallback() {
                    @Override
                    public TabInfoDraft onSelected(Context context, int index) {
                        //切换到其他tab时隐藏当前Fragment
                        if (context instanceof FragmentActivity) {
                            FragmentManager supportFragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
                            FragmentUtils.hideFragment(supportFragmentManager, pageClass.getCanonicalName());
                        }
                        return TabManager.getInstance().getTab(tag).getData().getUnchecked();
                    }

                    @Override
                    public TabInfoDraft onUnselected(Context context, int index) {
                        //未登录且该tab需要登录时跳转登录页
                        if (!isLogin() && !isTrack) {
                            LoginActivity.start(context);
                            return null;
                        }
                        if (context instanceof FragmentActivity) {
                            TrackingGate.INSTANCE.track(() -> {
                                HiUbtManager.getInstance().trackEvent(clickBtnEvent);
                                return null;
                            });
                            //当前点击tab，显示切换的tab，添加或显示fragment
                            FragmentManager supportFragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
                            FragmentUtils.showFragment(context, supportFragmentManager, index, pageClass, false);

                            //未登录弹出登录页面
                            if (isFirstOpen && isTrack && !isLogin()) {
                                isFirstOpen = false;
                                LoginActivity.start(context);
                            }
                        }
                        // When the context is not a FragmentActivity, the checked style is still
                        // returned even though no fragment is shown.
                        return TabManager.getInstance().getTab(tag).getData().getChecked();
                    }
                });
    }

    private void registerReceiver(Context applicationContext) {
        IntentFilter intentFilter = new IntentFilter("com.cytavel.userbundle.action_notify");
        // Registered on the application context, so the receiver is not tied to any one activity.
        LocalBroadcastManager.getInstance(applicationContext).registerReceiver(
                new UserGlobalReceiver(),
                intentFilter
        );
    }
}
