package com.rentatix.sinan.engine;

import android.content.Context;

/**
 * Opens a survey's link (an out-link template's page) the way the host app opens URLs.
 */
public interface LinkStarter {
    void openUrl(Context context, String url);
}
