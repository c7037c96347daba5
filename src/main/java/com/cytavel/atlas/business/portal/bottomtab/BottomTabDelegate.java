/*
 * Contract for the component that shows unread badges on bottom tabs by tag and reports the
 * current tab.
 */
package com.cytavel.atlas.business.portal.bottomtab;

import com.cytavel.platform.service.bottomtab.BottomDotStyle;

public interface BottomTabDelegate {

    /**
     * 根据tag显示未读标识
     */
    void showMsgNumberByTag(final String tag, final int number, final BottomDotStyle style);

    /**
     * 获取当前所在的 Tab
     */
    String getCurrentTab();
}
