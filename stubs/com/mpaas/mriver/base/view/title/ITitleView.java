// Stand-in for com.mpaas.mriver.base.view.title.ITitleView (mPaaS mini-program engine title bar), which no registry serves: only the members the app calls.
package com.mpaas.mriver.base.view.title;

import android.view.View;

/** A mini-program page's title bar. */
public interface ITitleView {
    View getContentView();

    void setTitle(String title);

    void showBackButton(boolean show);

    void showOptionMenu(boolean show);

    void showHomeButton(boolean show);
}
