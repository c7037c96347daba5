/*
 * Hosts a WebThridHttpFragment in http_root_view under the shared fixed tag. The fragment is
 * reused when one is found under that tag, and its arguments are set to the current intent extras
 * on every init(). Back presses go to onBackKeyPressed(), which goes back through the page history
 * or finishes this activity. WebActivityUtil sees both creation and destruction.
 */
package com.cytavel.bundlelibrary.web;

import android.os.Bundle;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.web.util.WebActivityUtil;
import com.cytavel.hellobikeatlas.R;

public class WebThirdHttpActivity extends BaseBackActivity {
    private WebThridHttpFragment fragment;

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
        // The cast relies on only a WebThridHttpFragment being stored under this tag in this
        // activity.
        fragment = (WebThridHttpFragment) getSupportFragmentManager()
                .findFragmentByTag(tag);
        if (fragment == null) {
            fragment = new WebThridHttpFragment();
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
        // The default back action runs when there is no fragment or when it returns false.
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
