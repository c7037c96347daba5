/*
 * Shared instance that implements the platform's bottom tab bar by forwarding each call to a
 * BottomTabDelegate set through setDelegate. provideInstance gives the router that same INSTANCE.
 * Until a delegate is set, getCurrentTab yields an empty string and showMsgNumberByTag does
 * nothing.
 */
package com.cytavel.atlas.business.portal.bottomtab;

import com.cytavel.platform.service.bottomtab.BottomDotStyle;
import com.cytavel.platform.service.bottomtab.BottomTabBar;
import com.sankuai.waimai.router.annotation.RouterProvider;

public class BottomTabFacade implements BottomTabBar {

    public static final BottomTabFacade INSTANCE = new BottomTabFacade();

    @RouterProvider
    public static BottomTabFacade provideInstance() {
        return INSTANCE;
    }

    /**
     * Replacing the delegate redirects all later calls, and setting null returns the facade to its
     * no-op behaviour.
     */
    private BottomTabDelegate delegate = null;

    /**
     * 获取当前所在的 Tab
     */
    @Override
    public String getCurrentTab() {
        if (INSTANCE.delegate != null) {
            return delegate.getCurrentTab();
        }

        // An empty string, not null, when no delegate is set.
        return "";
    }

    public void setDelegate(BottomTabDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * 根据 tag 显示未读消息
     *
     */
    @Override
    public void showMsgNumberByTag(String tag, int number, BottomDotStyle style) {
        if (INSTANCE.delegate != null) {
            delegate.showMsgNumberByTag(tag, number, style);
        }
    }

}
