// Stand-in for com.mpaas.mriver.engine.MRRender (mPaaS mini-program engine's web render), which no registry serves: only the members the app calls.
package com.mpaas.mriver.engine;

import com.alibaba.ariver.engine.api.Render;
import com.alipay.mobile.nebula.webview.APWebView;

/** A page drawn by the engine's web view. */
public interface MRRender extends Render {
    APWebView getWebView();
}
