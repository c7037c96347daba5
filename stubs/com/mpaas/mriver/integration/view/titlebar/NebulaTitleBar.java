// Stand-in for com.mpaas.mriver.integration.view.titlebar.NebulaTitleBar (mPaaS mini-program engine title bar), which no registry serves: only the members the app calls.
package com.mpaas.mriver.integration.view.titlebar;

import android.view.View;

import com.alibaba.ariver.app.api.ui.TitleBar;
import com.mpaas.mriver.base.view.title.ITitleView;

/** A page's title bar holder. */
public class NebulaTitleBar implements TitleBar {
    private final ITitleView titleView;

    public NebulaTitleBar(ITitleView titleView) {
        this.titleView = titleView;
    }

    public ITitleView getTitleView() {
        return titleView;
    }

    @Override
    public View getContent() {
        return titleView.getContentView();
    }
}
