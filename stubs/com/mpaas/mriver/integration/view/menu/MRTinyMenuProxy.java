// Stand-in for com.mpaas.mriver.integration.view.menu.MRTinyMenuProxy (mPaaS mini-program engine menu), which no registry serves: only the members the app calls.
package com.mpaas.mriver.integration.view.menu;

import android.content.Context;

import com.mpaas.mriver.integration.view.ITinyMenuPopupWindow;

/** Makes the host app's menu window for a view model. */
public class MRTinyMenuProxy {
    private final Factory factory;

    public MRTinyMenuProxy(Factory factory) {
        this.factory = factory;
    }

    public ITinyMenuPopupWindow create(Context context, TinyMenuViewModel model) {
        return factory.create(context, model);
    }

    public interface Factory {
        ITinyMenuPopupWindow create(Context context, TinyMenuViewModel model);
    }
}
