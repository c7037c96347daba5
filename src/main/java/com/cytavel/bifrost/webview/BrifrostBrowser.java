/*
 * Activity that shows one web page in a BifrostWebView, taking its address from the "url" entry of
 * the intent's "extra" bundle and closing itself when that entry is missing or empty. The title
 * bar is hidden when the address carries hiddenNavBar=1, the view's back action finishes the
 * activity once web history is exhausted, and pause and resume are passed on to the web view.
 */
package com.cytavel.bifrost.webview;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.cytavel.bifrost.utils.NetUtils;
import com.cytavel.hellobikeatlas.R;

import java.util.Map;

public class BrifrostBrowser extends Activity {


    Bundle extraData;


    BifrostWebView webView;


    String loadUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extraData = getIntent().getBundleExtra("extra");
        String url = "";
        if (extraData != null) {
            url = extraData.getString("url", "");
        }
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }

        setContentView(R.layout.cytavel_bifrost_browser);

        webView = findViewById(com.cytavel.rentcar.R.id.bifrost_webview);
        // loadUrl is stored only after the load starts; initView reads it, so the assignment must
        // stay before that call.
        webView.loadUrl(url);
        loadUrl = url;
        initView();
        webView.setCallbacks(new BifrostWebView.BifrostWebViewCallbacks() {

            @Override
            public void onLoadingProgress(int progress) {

            }

            @Override
            public void onInitReady(boolean success) {

            }

            @Override
            public void onBackPressed() {
                finish();
            }
        });

    }


    private void initView() {
        try {
            Map<String, String> params = NetUtils.INSTANCE.getUrlParams(loadUrl);
            // Only the exact value "1" hides the bar; any exception while parsing the address is
            // swallowed and the bar stays visible.
            String hiddenNavBar = params.get("hiddenNavBar");
            if (hiddenNavBar != null && hiddenNavBar.equals("1")) {
                webView.showTitleBar(false);
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }
}
