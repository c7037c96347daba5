/*
 * Hosts a WebFragment in the http_root_view container under a fixed tag. Each init() either reuses
 * the fragment the FragmentManager already holds under that tag, such as one restored after
 * recreation, or creates one from the intent extras. Back presses and new intents go to that
 * fragment first. Creation and destruction are reported to WebActivityUtil as a pair.
 */
package com.cytavel.bundlelibrary.web;

import android.content.Intent;
import android.os.Bundle;

import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.bundlelibrary.web.util.WebActivityUtil;
import com.cytavel.hellobikeatlas.R;

/**
 * 链接网页的activity
 * 可以带入style
 */
public class WebActivity extends BaseActivity {
    public static int STYLE_NORMAL = 0;
    public static int STYLE_TITLE_ONLY = 1;
    public static int STYLE_FULLSCREEN = 2;
    public static int STYLE_ALT = 3;
    private WebFragment webFragment;

    @Override
    protected int getContentView() {
        return R.layout.bl_activity_webhttp;
    }

    @Override
    protected void init() {
        super.init();
        final Bundle extras = getIntent().getExtras();
        WebActivityUtil.onActivityCreate(extras, this);
        final String tag = "TAG_WEB_HTTP_FRAGMENT";
        // After recreation the FragmentManager has already restored the fragment under this tag.
        // Finding it here avoids adding a second copy; the current extras are merged into its
        // arguments instead.
        webFragment = (WebFragment) getSupportFragmentManager()
                .findFragmentByTag(tag);
        if (webFragment == null) {
            webFragment = WebFragment.newInstance(getIntent().getExtras());
        } else {
            webFragment.updateArguments(getIntent().getExtras());
        }
        // commitNow attaches the fragment before init() returns. Allowing state loss lets the
        // commit go through even when the activity's state has already been saved.
        getSupportFragmentManager().beginTransaction().replace(com.cytavel.rentcar.R.id.http_root_view, webFragment, tag).commitNowAllowingStateLoss();
    }


    @Override
    public void onBackPressed() {
        // The default back action runs in three cases: there is no fragment, the fragment is not
        // attached, or handleBackPressed() returns false because it did not consume the press.
        if (webFragment == null || !webFragment.isAdded() || !webFragment.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WebActivityUtil.onActivityDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent() still returns the original intent here, because super.onNewIntent does not
        // replace it. The new extras are therefore passed straight to the fragment, which merges
        // them and reloads.
        if (webFragment != null) {
            webFragment.updateArguments(intent.getExtras());
        }
    }
}
