/*
 * Hosts a plain BaseWebFragment under the same fixed tag and container as the other web
 * activities. On every init() the fragment's arguments are set to the current intent extras, for a
 * reused fragment and a new one alike. Back presses go to the fragment's onBackKeyPressed() first,
 * and creation and destruction are reported to WebActivityUtil.
 */
package com.cytavel.bundlelibrary.web;

import android.os.Bundle;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.web.util.WebActivityUtil;
import com.cytavel.hellobikeatlas.R;

public class WebHttpActivity extends BaseBackActivity {
    private BaseWebFragment fragment;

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
        // A fragment already registered under this tag is reused, so recreation does not add a
        // second one.
        fragment = (BaseWebFragment) getSupportFragmentManager()
                .findFragmentByTag(tag);
        if (fragment == null) {
            fragment = new BaseWebFragment();
        }
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
            .replace(com.cytavel.rentcar.R.id.http_root_view, fragment, tag).commitNowAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // The default back action runs when there is no fragment or when the fragment returns
        // false.
        if (fragment == null || !fragment.onBackKeyPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WebActivityUtil.onActivityDestroy(this);
    }
}
