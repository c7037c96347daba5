// Stand-in for com.mpaas.mriver.base.view.title.TitleViewFactoryProxy (mPaaS mini-program engine title bar), which no registry serves: only the members the app calls.
package com.mpaas.mriver.base.view.title;

import android.content.Context;

import com.alibaba.ariver.app.api.App;

/** Makes the host app's title bar for an app's pages. */
public interface TitleViewFactoryProxy {
    ITitleView createTitle(Context context, App app);
}
