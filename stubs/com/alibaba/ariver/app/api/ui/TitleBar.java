// Stand-in for the mini-program engine's (mPaaS/ariver) page title bar type, which no registry serves: only the members the app calls.
package com.alibaba.ariver.app.api.ui;

import android.view.View;

/** A page's title bar; its content is the view shown above the page. */
public interface TitleBar {
    View getContent();
}
