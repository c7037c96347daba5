/*
 * Receives a link whose query holds a platform and a redirect URL, and starts the third-party
 * authorization for them without a screen of its own. onCreate runs handleRedirect, which hands
 * both values to a ThirdAuthManager. The activity finishes when the flow reports its end, when the
 * platform is empty, or when any step throws. The other lifecycle hooks only wrap their super
 * calls in page tracing.
 */
package com.cytavel.userbundle.business.ThirdAuth;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.efs.sdk.launch.LaunchManager;
import com.cytavel.allpay.utils.ActivityUtils;
import com.cytavel.userbundle.business.ThirdAuth.listener.ThirdAuthListener;
import com.cytavel.userbundle.business.ThirdAuth.manager.ThirdAuthManager;
import com.umeng.pagesdk.PageManger;

import java.util.HashMap;

/**
 * 授权处理中间层
 */
public class UserThirdAuthBridgeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        ActivityUtils.beforeCreate(this);
        super.onCreate(savedInstanceState);

        handleRedirect();

        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    @Override
    protected void onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true);
        PageManger.onTracePageBegin(this, "onStart", true);
        super.onStart();
        PageManger.onTracePageEnd(this, "onStart", true);
    }

    @Override
    protected void onResume() {
        PageManger.onTracePageBegin(this, "onResume", true);
        super.onResume();
        PageManger.onTracePageEnd(this, "onResume", true);
        LaunchManager.onTracePage(this, "page_onResume", false);
    }

    @Override
    protected void onPause() {
        PageManger.onTracePageBegin(this, "onPause", true);
        super.onPause();
        PageManger.onTracePageEnd(this, "onPause", true);
    }


    @Override
    protected void onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true);
        super.onStop();
    }

    @Override
    protected void onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true);
        super.onRestart();
    }

    private void handleRedirect() {
        try {
            // An intent without data leaves uri null; the call below then throws and the catch
            // closes the activity.
            Uri uri = getIntent().getData();
            String redirectUrl = uri.getQueryParameter("redirectUrl");
            String platform = uri.getQueryParameter("platform");
            // An empty or absent platform ends the flow at once, while an absent redirectUrl is
            // still passed on as null.
            if (TextUtils.isEmpty(platform)) {
                finish();
                return;
            }

            HashMap<String, Object> map = new HashMap<>();
            map.put("platform", platform);
            map.put("redirectUrl", redirectUrl);

            ThirdAuthManager thirdAuthManager = new ThirdAuthManager(UserThirdAuthBridgeActivity.this);
            // Only onAuthEnd closes the activity, so it stays open through the URL and result
            // callbacks, which keep the listener's default handling.
            thirdAuthManager.requestAuth(map, new ThirdAuthListener() {
                @Override
                public void onUrl(String url) {
                    super.onUrl(url);
                }

                @Override
                public void onAuthResult(Integer isAuth, String url) {
                    super.onAuthResult(isAuth, url);
                }

                @Override
                public void onAuthEnd(Integer authType, String url) {
                    super.onAuthEnd(authType, url);
                    finish();
                }
            });
        } catch (Exception e) {
            // Any exception while reading the link or starting the request closes the activity.
            finish();
        }
    }
}
