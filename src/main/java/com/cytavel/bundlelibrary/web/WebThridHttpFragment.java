/*
 * A WebFragment variant for pages hosted in WebThirdHttpActivity. It always shows a close button,
 * and its back arrow goes back through the page history before finishing that host. It reports the
 * initial url and every later url passed to onUrlLoading as an "appWebTracking" event. When a
 * "hybrid_intercept" argument is present, a HybridInterceptor gets the first chance at each url
 * before the inherited scheme handling.
 */
package com.cytavel.bundlelibrary.web;

import android.os.Bundle;
import android.view.View;

import com.dalbelio.hybrid.plugin.HybridInterceptor;
import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.publicbundle.util.StringUtils2;

import java.util.HashMap;

public class WebThridHttpFragment extends WebFragment {

    /**
     * Empty urls are not reported.
     */
    private void trackUrl(String url) {
        if (StringUtils2.isNotEmpty(url)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("url", url);
            UbtUtil.addPlatformCustomEvent("appWebTracking", map);
        }
    }

    private void closePage() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Used for the hardware back key. Unlike handleLeftBack, it returns true after finishing, so
     * the activity does not also run its default back action.
     */
    private boolean goBackOrFinish() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        if (getActivity() instanceof WebThirdHttpActivity) {
            getActivity().finish();
            return true;
        }
        return false;
    }

    @Override
    protected void bindViews(View root) {
        // super.bindViews binds topBar first. The listeners set afterwards replace the left-arrow
        // listener that WebFragment installed.
        super.bindViews(root);
        topBar.setLeftCloseVisible(true);
        topBar.setOnLeftCloseClickListener(new TopBar.OnLeftCloseClickListener() {
            @Override
            public void onCloseClick() {
                closePage();
            }
        });
        topBar.setOnLeftClickListener(new TopBar.OnLeftActionClickListener() {
            @Override
            public void onAction() {
                handleLeftBack();
            }
        });
        Bundle bundle = getArguments();
        if (bundle != null) {
            trackUrl(bundle.getString("url"));
        }
    }

    @Override
    public void setWebTitle(String title) {
        setTitle(title);
    }

    /**
     * Replaces the inherited onUrlLoading without calling it, so the only effect here is tracking.
     */
    @Override
    public void onUrlLoading(String url) {
        trackUrl(url);
    }

    /**
     * Runs only when both "hybrid_intercept" and the url are non-empty. A fresh interceptor is
     * built on every call. super.bindViews also calls this method for the initial url, so a match
     * there finishes the activity the same way an inherited scheme match does.
     */
    @Override
    protected boolean shouldOverrideSchemeUrl(String url) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String hybridIntercept = bundle.getString("hybrid_intercept");
            if (hybridIntercept!=null && !hybridIntercept.isEmpty() && url != null && !url.isEmpty()) {
                HybridInterceptor hybridInterceptor = new HybridInterceptor();
                hybridInterceptor.setExtraData(hybridIntercept);
                boolean intercept = hybridInterceptor.intercept(url);
                if (intercept) {
                    hybridInterceptor.handlePostIntercept(getActivity(), url);
                    return true;
                }
            }
        }
        return super.shouldOverrideSchemeUrl(url);
    }

    @Override
    public void handleBack() {
        handleLeftBack();
    }

    @Override
    public boolean onBackKeyPressed() {
        return goBackOrFinish();
    }

    @Override
    public boolean handleBackPressed() {
        return handleLeftBack();
    }

    /**
     * Goes back through the WebView history when it can and returns true. Otherwise it finishes
     * only a WebThirdHttpActivity host and returns false even then.
     */
    protected boolean handleLeftBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        if (getActivity() instanceof WebThirdHttpActivity) {
            getActivity().finish();
        }
        return false;
    }
}
