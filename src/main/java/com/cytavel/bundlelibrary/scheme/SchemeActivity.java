/*
 * Entry activity for deep links. On creation it checks the incoming URI against
 * RouteSchemeConfig's scheme and host and takes the URI path as the route target. It then either
 * starts the target intent built by the subclass or relaunches the app with the full URI. Every
 * return path of handleIntent calls finish().
 */
package com.cytavel.bundlelibrary.scheme;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.ads.HBMobileAds;
import com.cytavel.bundlelibrary.util.ActivityHelper;
import com.cytavel.publicbundle.util.SystemUtils;

public abstract class SchemeActivity extends AppCompatActivity {

    private void handleIntent() {
        Intent intent = getIntent();
        Uri data = intent.getData();
        if (data == null) {
            finish();
            return;
        }
        
        //如果已经不是要求的scheme则拦截
        String scheme = data.getScheme();
        String host = data.getHost();
        // equals is called on the configured values, so a URI with a null scheme or host fails
        // this check instead of throwing.
        if (!(RouteSchemeConfig.getScheme().equals(scheme)
                && RouteSchemeConfig.getHost().equals(host))) {
            finish();
            return;
        }
        
        //拿到路由地址
        String target = data.getPath();
        if (TextUtils.isEmpty(target)) {
            finish();
            return;
        }
        //广告id
        String adSourceId = data.getQueryParameter("adSource");
        //拿app当前位置
        String topActivityName = SystemUtils.getTopActivityNameCompat(this, false);
        //dad=1 时记录scheme地址并设置召回策略
        String dad = data.getQueryParameter("dad");
        if (dad != null && dad.equals("1")) {
            HBMobileAds.setSchemeUrl(data.toString());
            HBMobileAds.setStrategy(101);
        }
        //当前位置不是入口页则直接跳转,否则带着路由地址启动应用
        if (topActivityName != null && !topActivityName.equalsIgnoreCase(getClass().getName())) {
            launchTarget(target, adSourceId);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("schemePath", data.toString());
            SystemUtils.launchApp(this, getPackageName(), bundle);
        }
        finish();
    }

    public void launchTarget(String target, String adSourceId) {
        Intent targetIntent = createTargetIntent(target, adSourceId);
        if (targetIntent == null) {
            return;
        }
        // NEW_TASK is needed because the activity may start with no task of its own. SINGLE_TOP
        // reuses the target when it is already on top of its task.
        targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(targetIntent);
    }

    public abstract Intent createTargetIntent(String target, String adSourceId);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityHelper.onPreCreate(this);
        super.onCreate(savedInstanceState);
        handleIntent();
    }
}
