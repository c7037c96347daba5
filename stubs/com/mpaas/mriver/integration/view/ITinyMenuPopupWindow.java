// Stand-in for com.mpaas.mriver.integration.view.ITinyMenuPopupWindow (mPaaS mini-program engine menu), which no registry serves: only the members the app calls.
package com.mpaas.mriver.integration.view;

import android.content.Context;

import com.alibaba.ariver.app.api.Page;
import com.mpaas.mriver.integration.view.menu.TinyMenuItemData;

import java.util.List;

/** The "..." menu of a mini-program. */
public interface ITinyMenuPopupWindow {
    void setCurrentAppId(String appId);

    void setH5Page(Page page);

    void setMenus(List<TinyMenuItemData> menus);

    void showMenu(Context context);

    boolean isShowMenu();

    void doDismissWithAnimation(boolean animation);

    void setOnMenuWindowDismissListener(OnMenuWindowDismissListener listener);

    interface OnMenuWindowDismissListener {
        void onDismiss();
    }
}
