package com.cytavel.bifrost.services;

import android.content.Intent;
import android.view.View;

/**
 * An H5 page that the container opened inside a host screen (openH5Async): its view to add to the
 * host's layout, navigation, and the host's lifecycle and results handed on to it.
 */
public interface IBifrostWebViewDelegate {

    View getContentView();

    boolean canGoBack();

    void goBack();

    void loadUrl(String url);

    void reload();

    int getProgress(int progress);

    void handleOnActivityResult(int requestCode, int resultCode, Intent data);

    void onResumed();

    void onPaused();

    void onDestory();
}
