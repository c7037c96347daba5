/*
 * Builds the app's URI router configuration at startup and then initializes AppModule. The
 * router's app info reports a scheme and host read from manifest meta-data. Six interceptors each
 * inspect the request URI and either stop routing or rewrite the URI before handing it on with
 * onNext. envTag does two jobs: when it equals "pro" the warning toasts and logs are turned off,
 * and it is also forwarded to AppModule. isRelease gates two extra router calls, and the task
 * waits for DatabaseTask or NetTask depending on the v2 task-manager switch.
 */
package com.cytavel.atlas.application.task;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.blankj.utilcode.util.MetaDataUtils;
import com.cytavel.atlas.AppModule;
import com.cytavel.router.RouterCallback;
import com.cytavel.router.RouterInterceptor;
import com.cytavel.router.RouterRequest;
import com.cytavel.router.config.AppInfo2;
import com.cytavel.router.config.HelloRouter;
import com.cytavel.router.config.RouterConfig;
import com.cytavel.publicbundle.log.LogUtils;
import com.cytavel.startup.task.Task;
import com.cytavel.startup.v2.task.TaskManager;
import com.cytavel.ui.widget.HMUIToast;
import com.sankuai.waimai.router.b.f;

import java.util.ArrayList;
import java.util.List;

public class UriRouterTask extends Task {
    /**
     * Compared with "pro" to decide whether rewrite warnings are toasted and logged; a null value
     * is not equal to "pro", so warnings still appear.
     */
    private final String envTag;
    private final boolean isRelease;

    public UriRouterTask(boolean isRelease, String envTag) {
        this.envTag = envTag;
        this.isRelease = isRelease;
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> list = new ArrayList<>();
        // The single prerequisite follows the global v2 switch: DatabaseTask when it is on,
        // NetTask otherwise.
        list.add(TaskManager.getInstance().isV2Enable() ? DatabaseTask.class : NetTask.class);
        return list;
    }

    @Override
    public boolean needWait() {
        return true;
    }

    @Override
    public void run() {
        initUriRouter();
    }

    private void initUriRouter() {
        RouterConfig routerConfig = new RouterConfig();
        // Both values are captured as finals, so the anonymous AppInfo2 and the scheme-rewriting
        // interceptor use the same strings for every request.
        final String scheme = MetaDataUtils.getMetaDataInApp("ROUTE_SCHEME_KEY");
        final String host = MetaDataUtils.getMetaDataInApp("ROUTE_HOST_KEY");
        routerConfig.setAppInfo(new AppInfo2() {
            @Override
            public String getScheme() {
                return scheme;
            }

            @Override
            public String getHost() {
                return host;
            }
        });
        // The capacity of 6 matches the six interceptors added below. Each interceptor ends by
        // calling either onComplete or onNext on the callback, so no request is left without a
        // decision.
        List<RouterInterceptor> interceptors = new ArrayList<>(6);
        interceptors.add(new RouterInterceptor() {
            @Override
            protected void intercept(RouterRequest request, RouterCallback callback) {
                Uri uri = request.getUri();
                String usePort = uri.getQueryParameter("usePort");
                String shPath = uri.getPath();
                // Example: a URI with path /hitch and query usePort=1 matches and is stopped,
                // while usePort=0, or path /other with usePort=1, is passed on. The path must
                // match exactly, so "/hitch/" does not match.
                boolean shouldLogin = TextUtils.equals("1", usePort)
                        && (TextUtils.equals("/hitch", shPath) || TextUtils.equals("/app/home", shPath));
                if (shouldLogin) {
                    // Toasts need the main thread, so the toast is shown directly when already on
                    // it and posted to the main looper otherwise.
                    if (Looper.getMainLooper() == Looper.myLooper()) {
                        showToast();
                    } else {
                        new Handler(Looper.getMainLooper()).post(this::showToast);
                    }
                    callback.onComplete(0);//中途打断路由
                } else {
                    callback.onNext();//继续调用下一个拦截器
                }
            }

            private void showToast() {
                HMUIToast.toast(mContext, "此券为示例APP渠道专享");
            }
        });
        interceptors.add(new RouterInterceptor() {
            @Override
            protected void intercept(RouterRequest request, RouterCallback callback) {
                Uri wrong = request.getUri();
                boolean shouldHandleRoute = TextUtils.equals("demoapp", wrong.getScheme());
                if (shouldHandleRoute) {
                    // buildUpon keeps the path and query, so only the scheme and possibly the
                    // authority change.
                    Uri.Builder builder = request.getUri()
                            .buildUpon()
                            .scheme(scheme);
                    if (TextUtils.equals("demoapp.example", wrong.getHost())) {
                        builder.authority(host);
                    }
                    request.setUri(builder.build());
                    // The rewrite above happens in every environment; outside "pro" the original
                    // URI is additionally toasted on the main thread and logged.
                    if (!TextUtils.equals(envTag, "pro")) {
                        String message = "路由的scheme或者host错误，请尽快修复 == " + wrong;
                        new Handler(Looper.getMainLooper()).post(() -> showToast(wrong));
                        LogUtils.logError(message);
                    }
                }
                callback.onNext();
            }

            private void showToast(Uri wrong) {
                String message = "路由的scheme或者host错误，请尽快修复 == " + wrong;
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        });
        interceptors.add(new RouterInterceptor() {
            @Override
            protected void intercept(RouterRequest request, RouterCallback callback) {
                String shouldHandlePath = request.getUri().getPath();
                // Both old coupon paths map to /hitch/my/coupon, keeping scheme, host and query.
                // The new path is not exactly "/hitch", so the /hitch interceptor leaves it alone.
                boolean shouldHandle = TextUtils.equals(shouldHandlePath, "/coupon")
                        || TextUtils.equals(shouldHandlePath, "/user/myCoupon");
                if (shouldHandle) {
                    if (!TextUtils.equals("pro", envTag)) {
                        String message = "Path为【" + shouldHandlePath + "】路由不存在，请使用正确路由跳转！";
                        new Handler(Looper.getMainLooper()).post(() -> showToast(shouldHandlePath));
                        LogUtils.logError(message);
                    }
                    Uri uri = request.getUri().buildUpon().path("/hitch/my/coupon").build();
                    request.setUri(uri);
                }
                callback.onNext();
            }

            private void showToast(String shouldHandlePath) {
                String message = "Path为【" + shouldHandlePath + "】路由不存在，请使用正确路由跳转！";
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        });
        interceptors.add(new RouterInterceptor() {
            @Override
            protected void intercept(RouterRequest request, RouterCallback callback) {
                String shouldHandlePath = request.getUri().getPath();
                boolean shouldHandle = TextUtils.equals(shouldHandlePath, "/hitch");
                if (shouldHandle) {
                    if (!TextUtils.equals("pro", envTag)) {
                        String message = "Path为【" + shouldHandlePath + "】路由不存在，请使用正确路由跳转！";
                        new Handler(Looper.getMainLooper()).post(() -> showToast(shouldHandlePath));
                        LogUtils.logError(message);
                    }
                    // Example: .../hitch?tab=2 becomes .../app/home?tab=2&bottomTab=HitchDriver,
                    // while any other tab value, or none, gives bottomTab=HitchHome. The old tab
                    // parameter stays because appendQueryParameter adds rather than replaces.
                    String wrongTab = request.getUri().getQueryParameter("tab");
                    Uri uri = request.getUri()
                            .buildUpon()
                            .path("/app/home")
                            .appendQueryParameter("bottomTab",
                                    TextUtils.equals(wrongTab, "2") ? "HitchDriver" : "HitchHome")
                            .build();
                    request.setUri(uri);
                }
                callback.onNext();
            }

            private void showToast(String shouldHandlePath) {
                String message = "Path为【" + shouldHandlePath + "】路由不存在，请使用正确路由跳转！";
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        });
        interceptors.add(new RouterInterceptor() {
            @Override
            protected void intercept(RouterRequest request, RouterCallback callback) {
                String shouldHandlePath = request.getUri().getPath();
                // Both /order_list and /ride_list are sent to /hitch/my/order with scheme, host
                // and query kept.
                boolean shouldHandle = TextUtils.equals(shouldHandlePath, "/order_list")
                        || TextUtils.equals(shouldHandlePath, "/ride_list");
                if (shouldHandle) {
                    if (!TextUtils.equals("pro", envTag)) {
                        String message = "Path为【" + shouldHandlePath + "】路由不存在，请使用正确路由跳转！";
                        new Handler(Looper.getMainLooper()).post(() -> showToast(shouldHandlePath));
                        LogUtils.logError(message);
                    }
                    Uri uri = request.getUri().buildUpon().path("/hitch/my/order").build();
                    request.setUri(uri);
                }
                callback.onNext();
            }

            private void showToast(String shouldHandlePath) {
                String message = "Path为【" + shouldHandlePath + "】路由不存在，请使用正确路由跳转！";
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        });
        interceptors.add(new RouterInterceptor() {

            @Override
            protected void intercept(RouterRequest request, RouterCallback callback) {
                String walletBalance = "/wallet_balance";
                String shouldHandlePath = request.getUri().getPath();
                // Unlike the other rewrites, this one never warns. The match is exact, so
                // /wallet_balance becomes /wallet_balance/v2 and that new path does not match
                // again.
                boolean shouldHandle = TextUtils.equals(shouldHandlePath, walletBalance);
                if (shouldHandle) {
                    Uri uri = request.getUri().buildUpon().path(walletBalance + "/v2").build();
                    request.setUri(uri);
                }
                callback.onNext();
            }

        });
        routerConfig.setInterceptors(interceptors);
        //路由初始化
        HelloRouter.INSTANCE.initialize(mContext, routerConfig);
        // These two router calls are made only when the task was created with isRelease false.
        if (!isRelease) {
            com.sankuai.waimai.router.core.c_2.a(f.a);
            com.sankuai.waimai.router.core.c_2.a(true);
        }
        // AppModule is set up after the router, receiving envTag in a Bundle under the key
        // "envTag".
        Bundle arg = new Bundle();
        arg.putString("envTag", envTag);
        new AppModule().initialize(mContext, arg);
    }
}
