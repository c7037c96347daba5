/*
 * Entry activity for deep-link URIs. It stores every non-empty query parameter, then either routes
 * the link inside the running app or relaunches the app with the link as schemePath, and finishes
 * itself. Once the portal has launched, the link must pass its minVersion check and the BiFrost
 * check before it reaches ServiceRouter. Router errors other than -100 and -101 fall back to
 * handleRouteScheme. That fallback accepts only links whose scheme and host match the manifest
 * metadata, and it maps /main and /scan_qr to PortalActivity. It offers other paths to three
 * scheme activities by class name.
 */
package com.cytavel.atlas.business.scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.MetaDataUtils;
import com.cytavel.abtest.core.AbTestManager;
import com.cytavel.android.component.logger.core.HbLogger;
import com.cytavel.atlas.business.portal.PortalActivity;
import com.cytavel.atlas.business.portal.presenter.PortalPresenterImpl;
import com.cytavel.atlas.business.scheme.versioncontrol.SchemeVersionControlActivity;
import com.cytavel.bifrost.services.BiFrostServiceManager;
import com.cytavel.bundlelibrary.util.ActivityHelper;
import com.cytavel.bundlelibrary.util.AppVersionUtils;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.publicbundle.util.StringUtils2;
import com.cytavel.publicbundle.util.SystemUtils;
import com.cytavel.rent.store.ParamStore;
import com.cytavel.router.RouterRequest;
import com.cytavel.router.ServiceRouter;
import com.cytavel.router.callback.RequestListener;

import java.util.Set;

public class HostSchemeActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityHelper.init(this);
        super.onCreate(savedInstanceState);
        HbLogger.debug("hostschema","onCreate");
        handleIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        HbLogger.debug("hostschema","onNewIntent");
        handleIntent();
    }

    private void handleIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            finish();
            return;
        }
        // Parameters are stored before any routing decision, so links that end on the version
        // screen, or finish early, still leave their values in ParamStore. handleRouteScheme
        // stores the same values again.
        storeQueryParams(uri);

        //已经打开了app，则去验证协议最低版本
        if (PortalPresenterImpl.launched) {
            // Only a compareVersion result of exactly -1 counts as too old. A missing minVersion,
            // or any other result, lets the link through.
            if (isMinVersionNotMet(this, uri)) {
                Intent intentControl = new Intent(this, SchemeVersionControlActivity.class);
                startActivity(intentControl);
                finish();
                return;
            }

            // When BiFrost recognises the URL, nothing is routed here and the activity just
            // closes.
            if (BiFrostServiceManager.getBiFrostService().isBifrostUrl(this, uri.toString())) {
                finish();
                return;
            }

            Bundle extras = intent.getExtras();
            ServiceRouter.open(this, uri.toString())
                    .setCallback(new RequestListener() {
                        @Override
                        public void onSuccess(RouterRequest routerRequest) {
                            finish();
                        }

                        @Override
                        public void onError(RouterRequest routerRequest, int code) {
                            // Codes -100 and -101 end here. Any other error is retried through
                            // handleRouteScheme, which finishes on all of its own paths except the
                            // delayed ads route.
                            if (code == -100 || code == -101) {
                                finish();
                            } else {
                                handleRouteScheme();
                            }
                        }
                    })
                    .putExtra("is_from_scheme", true)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtras(extras)
                    .start();
        } else {//没有打开app
            // Cold start: the URI rides on the launch bundle as schemePath and is routed after the
            // app starts.
            Bundle bundle = new Bundle();
            bundle.putString("schemePath", uri.toString());
            SystemUtils.launchApp(this, getPackageName(), bundle);
            finish();
        }
    }


    /**
     * Same relaunch as the cold-start branch but without finish, so the caller must finish
     * afterwards.
     */
    private void routeSchemePath(Uri uri) {
        Bundle bundle = new Bundle();
        bundle.putString("schemePath", uri.toString());
        SystemUtils.launchApp(this, getPackageName(), bundle);
    }

    private void launchActivityByName(String activityName) {
        Intent intent = new Intent();
        intent.setClassName(this, activityName);
        // A failure to start, such as a class absent from this build, is only printed, so the next
        // candidate in createTargetIntent still gets tried.
        try {
            intent.setData(getIntent().getData());
            startActivity(intent);
            overridePendingTransition(R.anim.bl_alpha_in, R.anim.bl_alpha_out);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private boolean isMinVersionNotMet(Context context, Uri uri) {
        if (uri != null) {
            String minVersion = uri.getQueryParameter("minVersion");
            String currentVersion = AppVersionUtils.getAppVersion(context);
            if (StringUtils2.isNotEmpty(minVersion) && AppVersionUtils.compareVersion(currentVersion, minVersion) == -1) {
                return true;
            }
        }
        return false;
    }

    private Intent buildPortalIntent() {
        Intent intent = new Intent(this, PortalActivity.class);
        String bikeTypeStr = null;
        Uri uri = getIntent().getData();
        if (uri != null) {
            bikeTypeStr = uri.getQueryParameter("bikeType");
        }
        if (!TextUtils.isEmpty(bikeTypeStr)) {
            // A non-numeric bikeType such as "abc" throws NumberFormatException, which is printed,
            // and the extra is left out.
            try {
                intent.putExtra("bikeType", Integer.parseInt(bikeTypeStr));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return intent;
    }

    private static boolean isAdsOpenWebUri(Uri uri) {
        String scene = uri.getQueryParameter("scene");

        // /openWeb?scene=ads
        return "/openWeb".equalsIgnoreCase(uri.getPath()) && "ads".equalsIgnoreCase(scene);
    }

    private void handleRouteScheme() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri == null) {
            finish();
            return;
        }
        String scheme = uri.getScheme();
        String host = uri.getHost();
        // TextUtils.equals is null-safe, so a link with no scheme or host, or missing metadata,
        // falls to the else branch and only finishes.
        if (TextUtils.equals(MetaDataUtils.getMetaDataInApp("ROUTE_SCHEME_KEY"), scheme)
                && TextUtils.equals(MetaDataUtils.getMetaDataInApp("ROUTE_HOST_KEY"), host)) {
            String path = uri.getPath();
            if (TextUtils.isEmpty(path)) {
                finish();
                return;
            }
            String adSource = uri.getQueryParameter("adSource");
            storeQueryParams(uri);

            // A top activity other than this one means other app screens are alive, so the target
            // starts directly. A null name, or this activity on top, is handled as a dead app.
            String baseActivity = SystemUtils.getTopActivityNameCompat(this, false);
            HbLogger.debug("hbdeeplink", "--baseActivity" + baseActivity);

            if (baseActivity != null && !baseActivity.equalsIgnoreCase(getClass().getName())) {//app活着
                startTargetActivity(path, adSource);
            } else {//app 挂了
                if (isDeeplinkOptimized()) {//优化deeplink
                    HbLogger.debug("hbdeeplink", "命中deeplink优化");
                    if (PortalPresenterImpl.launched) {//已经启动处理
                        // Only ads openWeb links in an already launched portal get the 500 ms
                        // delay. This path returns without finish, and routeDelayed finishes the
                        // activity when it runs.
                        if (isAdsOpenWebUri(uri)) {
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(() -> routeDelayed(path, adSource), 500);//使用handler延迟跳转
                            return;
                        }
                    }
                    HbLogger.debug("hbdeeplink", "命中deeplink优化， 重新启动");
                } else {
                    HbLogger.debug("hbdeeplink", "未 命中deeplink优化， 重新启动");
                }
                // Every other dead-app case relaunches the app with the link as schemePath.
                routeSchemePath(uri);
            }
            finish();
        } else {
            finish();
        }
    }



    private void storeQueryParams(Uri uri) {
        if (uri == null) {
            return;
        }
        try {
            Set<String> queryParameterNames = uri.getQueryParameterNames();
            if (queryParameterNames == null || queryParameterNames.isEmpty()) {
                return;
            }
            for (String paramName : queryParameterNames) {
                String paramValue = uri.getQueryParameter(paramName);
                // Parameters with an empty name or value are skipped, so ?a=&b=1 stores only b. An
                // exception, such as from a non-hierarchical URI, is logged and stops storing the
                // rest.
                if (!TextUtils.isEmpty(paramName) && !TextUtils.isEmpty(paramValue)) {
                    ParamStore.putParam(paramName, paramValue);
                }
            }
        } catch (Exception e) {
            HbLogger.error("hostschema", "Failed to store schema params", e);
        }
    }


    private void routeDelayed(String path, String adSource) {
        HbLogger.debug("hbdeeplink", "触发延迟跳转");
        startTargetActivity(path, adSource);
        finish();
    }

    private boolean isDeeplinkOptimized() {
        //AB实验未分到版本202312181019450933时启用deeplink优化
        return !"202312181019450933".equals(AbTestManager.getInstance().getExperiment(this, "202312181019450798", "202312181019450927", null, null).getVersionID());
    }

    /**
     * path must be non-null for the switch, which handleRouteScheme ensures by rejecting empty
     * paths. Both known paths target PortalActivity with CLEAR_TOP and adSource, and /scan_qr also
     * sets scanQR. Any other path launches the three scheme activities in turn and returns null.
     */
    public Intent createTargetIntent(String path, String adSource) {
        Intent intent = null;
        switch (path) {
            case "/main":
                intent = buildPortalIntent();
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("adSource", adSource);
                break;
            case "/scan_qr":
                intent = new Intent(this, PortalActivity.class);
                intent.putExtra("scanQR", true);
                intent.putExtra("adSource", adSource);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            default:
                launchActivityByName("com.cytavel.userbundle.business.scheme.UserSchemeActivity");
                launchActivityByName("com.cytavel.advertbundle.business.scheme.AdvertSchemeActivity");
                launchActivityByName("com.cytavel.h5offline.scheme.HybridSchemeActivity");
                break;
        }
        return intent;
    }

    public void startTargetActivity(String path, String adSource) {
        Intent intent = createTargetIntent(path, adSource);
        if(intent == null)  return;
        // SINGLE_TOP together with the CLEAR_TOP set earlier reuses an existing PortalActivity and
        // delivers the intent to it instead of creating a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
}
