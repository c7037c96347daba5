/*
 * Builds one shared OkHttp client at startup and wires the app's networking stacks to it. run
 * calls initNet, which reads app metadata and the stored __sysTag, gets the key endpoint from
 * getSecretUrl and builds the client with createClient. That same client instance goes to
 * CKNetworking and to HttpSdk, so both use its dispatcher and interceptors. DoraemonKitDelegate is
 * stopped before the HiNet setup and started again after it. The HiNet config adds an application
 * interceptor that rewrites the bodies of a few named actions. Last, the platform, captcha and
 * security clients each get a Retrofit from the gateway.
 */
package com.cytavel.atlas.application.task;

import android.net.Uri;
import android.text.TextUtils;

import com.blankj.utilcode.util.MetaDataUtils;
import com.talrelia.cknetworking.socketmanager.CKNetworking;
import com.efs.sdk.net.OkHttpInterceptor;
import com.efs.sdk.net.OkHttpListener;
import com.cytavel.atlas.utils.ApkSignInfoInterceptor;
import com.cytavel.atlas.utils.PermissionPrefs;
import com.cytavel.atlas.utils.PrivacyPolicyPrefs;
import com.cytavel.atlas.utils.PublicIpFetcher;
import com.cytavel.atlas.utils.RequestInterceptor;
import com.cytavel.bundlelibrary.environment.manager.EnvironmentManager;
import com.cytavel.bundlelibrary.util.AppInfoUtils;
import com.cytavel.corebundle.net.CKNetworkingHelper;
import com.cytavel.corebundle.net.model.data.InitData;
import com.cytavel.dbbundle.helper.UserDbHelper;
import com.cytavel.devicefingerprint.DeviceFingerprint;
import com.cytavel.doraemonkitnoop.DoraemonKitDelegate;
import com.cytavel.gateway.ApiGateway;
import com.cytavel.gateway.GatewayConfig;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.logger.interceptor.LoggerNetInterceptor;
import com.cytavel.networking.http.core.HttpConfig;
import com.cytavel.networking.http.core.HttpSdk;
import com.cytavel.networking.http.core.ProviderRequestBody;
import com.cytavel.networking.http.core.UrlConfig;
import com.cytavel.platform.accountinfo.network.RetrofitProvider;
import com.cytavel.publicbundle.sp.SharedPrefsHelper;
import com.cytavel.publicbundle.util.VersionUtils;
import com.cytavel.securitykit.net.SecurityKitNetClient;
import com.cytavel.startup.task.MainTask;
import com.cytavel.startup.task.Task;
import com.cytavel.swipecaptchaimpl.net.SwipeCaptchaNetClient;
import com.cytavel.thread.pool.HelloThreadPool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetTask extends MainTask {

    private final String envTag;
    private final boolean isRelease;

    /**
     * isRelease turns CKNetworking logging off and HiNet keep-alive on; envTag picks the key host
     * and is passed to EnvironmentManager.
     */
    public NetTask(boolean isRelease, String envTag) {
        this.isRelease = isRelease;
        this.envTag = envTag;
    }

    /**
     * UbtTask is the only task declared as having to run before this one.
     */
    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> list = new ArrayList<>();
        list.add(UbtTask.class);
        return list;
    }

    @Override
    public void run() {
        initNet();
    }


    /**
     * The dispatcher runs calls on the pool from HelloThreadPool.Companion.getLazyInstance() and
     * allows four requests per host for each CPU core, e.g. 8 cores give 32; OkHttp's overall
     * request limit keeps its default. RequestInterceptor runs before ApkSignInfoInterceptor as
     * application interceptors, and the efs interceptor is a network interceptor, so it sees
     * requests as they are actually sent.
     */
    private OkHttpClient createClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HelloThreadPool pool = HelloThreadPool.Companion.getLazyInstance();
        Dispatcher dispatcher = new Dispatcher(pool);
        dispatcher.setMaxRequestsPerHost(Runtime.getRuntime().availableProcessors() * 4);
        builder.dispatcher(dispatcher);
        builder.addInterceptor(new RequestInterceptor(mContext));
        builder.addInterceptor(new ApkSignInfoInterceptor(mContext));
        builder.addNetworkInterceptor(new com.efs.sdk.net.OkHttpInterceptor());
        return builder.build();
    }

    /**
     * A configured server URL wins, with /secretkey appended. Otherwise envTag chooses among four
     * hosts, and any other tag, null included, falls back to the fat host; e.g. "uat" with no
     * server URL gives the uat host.
     */
    private String getSecretUrl() {
        // A configured server (GatewayConfig.setServerUrl) hands out the keys instead.
        String serverUrl = GatewayConfig.getInstance().getServerUrl();
        if (serverUrl != null) {
            return serverUrl + "/secretkey";
        }
        String url = "https://fat-api.app.example/secretkey";
        if ("dev".equals(envTag)) {
            url = "https://newdev-api.app.example/secretkey";
        } else if ("fat".equals(envTag)) {
            url = "https://fat-api.app.example/secretkey";
        } else if ("uat".equals(envTag)) {
            url = "https://uat-api.app.example/secretkey";
        } else if ("pro".equals(envTag)) {
            url = "https://api.app.example/secretkey";
        }
        return url;
    }

    /**
     * Inputs are read once and shared: systemCode becomes the CKNetworking system code and the
     * HiNet app id, the stored tag becomes both __sysTag and the HiNet user token, and secretUrl
     * feeds both crypto setups.
     */
    private void initNet() {
        String systemCode = MetaDataUtils.getMetaDataInApp("SYSTEM_CODE_KEY");
        // Legacy fingerprinting is on if the privacy policy was agreed to or this is not the first
        // activation; only a first activation without agreement leaves it off.
        DeviceFingerprint.setLegacyEnabled(PrivacyPolicyPrefs.isPrivacyAgreed(mContext) || !PermissionPrefs.isFirstActive(mContext));
        // This is null when nothing is stored, and the null is passed on to both InitData and
        // HttpConfig.
        String tag = SharedPrefsHelper.getInstance(mContext).getString("__sysTag", null);
        String secretUrl = getSecretUrl();
        EnvironmentManager environmentManager = EnvironmentManager.getInstance();
        environmentManager.setEnvironment(envTag);
        OkHttpClient client = createClient();
        // CKNetwork
        {
            InitData data = new InitData();
            data.setHasEnableLog(!isRelease);
            data.setChannel(AppInfoUtils.getChannel(mContext));
            data.setVersionName(AppInfoUtils.getVersionName(mContext));
            data.setVersionCode(VersionUtils.getVersionCode(mContext));
            data.setSystemCode(systemCode);
            data.setRelease(isRelease);
            data.set__sysTag(tag);
            data.setTcpReceiverPermission(mContext.getPackageName() + ".cknetworking.permission.tcpreceiver");
            // A missing or non-numeric APP_ID_KEY makes parseInt throw. The error is printed, the
            // app id is left unset, and setup continues.
            try {
                data.setAppid(Integer.parseInt(MetaDataUtils.getMetaDataInApp("APP_ID_KEY")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The shared client is installed before dynamic crypto is enabled and before
            // CKNetworkingHelper.init receives the data.
            CKNetworking.getInstance().buildClient(client);
            // 设置动态密钥
            CKNetworking.getInstance().enableDynamicCrypto(true, secretUrl);
            CKNetworkingHelper.init(mContext, data);
            // PublicIpFetcher.getInstance(mContext) is registered as a call listener here for
            // CKNetworking and again below through setCallListener for HiNet.
            CKNetworking.client().addHttpCallListener(PublicIpFetcher.getInstance(mContext));
        }

        // DoraemonKit
        {
            // Stopped here and started again only after HttpSdk.init, so the whole HiNet setup
            // runs while it is stopped.
            DoraemonKitDelegate.stop();
        }

        // HiNet
        {
            HttpConfig config = new HttpConfig();
            // getBaseUrl returns an empty string. The other two getters read the stored user info
            // each time they are called, not once at setup.
            config.setUrlConfig(new UrlConfig() {
                @Override
                public String getBaseUrl() {
                    return "";
                }

                @Override
                public String getApiUrl() {
                    return UserDbHelper.getInstance().getUserInfo().getToken();
                }

                @Override
                public String getH5Url() {
                    return UserDbHelper.getInstance().getUserInfo().getTicket();
                }
            });
            // The crypto interceptor is on unless NetCacheControl has been stored as false; an
            // absent key defaults to true.
            config.setCryptoInterceptorEnabled(SharedPrefsHelper.getInstance(mContext).getBoolean("NetCacheControl", true));
            config.setAppId(systemCode);
            config.setUserToken(tag);
            config.setUseStaticCrypto(true);
            config.setKeepAliveEnabled(isRelease);
            config.setCallListener(PublicIpFetcher.getInstance(mContext));
            // Capacity 2 fits the two application interceptors added below, the body rewriter
            // first and then the logger.
            List<Interceptor> interceptors = new ArrayList<>(2);
            interceptors.add(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    RequestBody requestBody = chain.request().body();
                    // couponSent records that the coupon request has gone out, couponResponse
                    // holds its response, and couponBody holds the body text once it is read; the
                    // catch uses all three to decide whether to resend, rethrow or rebuild.
                    boolean couponSent = false;
                    Response couponResponse = null;
                    String couponBody = null;
                    try {
                        if (requestBody instanceof ProviderRequestBody) {
                            ProviderRequestBody providerRequestBody = (ProviderRequestBody) requestBody;
                            String method = providerRequestBody.getAction();
                            if (TextUtils.equals(method, "use.msg.tab.getMessageList") || TextUtils.equals(method, "msg.user.has")) {
                                // If getValue is not valid JSON, the JSONObject constructor throws
                                // before anything is sent, and the catch falls through to send the
                                // original request unchanged.
                                Request request = chain.request().newBuilder().post(new ProviderRequestBody(
                                        providerRequestBody.getProvider(),
                                        providerRequestBody.getToken(),
                                        providerRequestBody.getClientId(),
                                        providerRequestBody.getTicket(),
                                        providerRequestBody.getSystemCode(),
                                        new JSONObject(providerRequestBody.getValue()).put("innerApp", "helloHitchApp").toString(),
                                        providerRequestBody.getAction(),
                                        providerRequestBody.isLogin()
                                )).build();
                                return chain.proceed(request);
                            } else if (TextUtils.equals(method, "user.account.exit")) {
                                Request request = chain.request().newBuilder().post(new ProviderRequestBody(
                                        providerRequestBody.getProvider(),
                                        providerRequestBody.getToken(),
                                        providerRequestBody.getClientId(),
                                        providerRequestBody.getTicket(),
                                        providerRequestBody.getSystemCode(),
                                        new JSONObject(providerRequestBody.getValue()).put("appName", "hello_shunfeng").toString(),
                                        providerRequestBody.getAction(),
                                        providerRequestBody.isLogin()
                                )).build();
                                return chain.proceed(request);
                            } else if (TextUtils.equals(method, "user.property.coupon.list")) {
                                couponSent = true;
                                Response response = chain.proceed(chain.request());
                                couponResponse = response;
                                if (response.isSuccessful()) {
                                    ResponseBody responseBody = response.body();
                                    if (responseBody != null) {
                                        // Appends usePort=1 to the target URL of coupons with usePort 1
                                        couponBody = responseBody.string();
                                        JSONObject result = new JSONObject(couponBody);
                                        // A missing code reads as -1, so only an explicit code of
                                        // 0 triggers the rewrite; any other code returns the same
                                        // JSON re-serialized.
                                        int code = result.optInt("code", -1);
                                        if (code == 0) {
                                            JSONObject data = result.optJSONObject("data");
                                            if (data != null) {
                                                JSONArray newResult = new JSONArray();
                                                JSONArray coupons = data.optJSONArray("coupons");
                                                if (coupons != null) {
                                                    // Null entries are dropped and all others are kept
                                                    // in order, changed or not; e.g. a targetUrl of
                                                    // /coupon?id=7 with usePort 1 becomes
                                                    // /coupon?id=7&usePort=1.
                                                    for (int i = 0; i < coupons.length(); i++) {
                                                        JSONObject object = coupons.optJSONObject(i);
                                                        if (object == null) continue;
                                                        if (1 == object.optInt("usePort")) {
                                                            try {
                                                                // A targetUrl that cannot be rebuilt is left as it
                                                                // was, and the coupon is still kept.
                                                                object.put("targetUrl", Uri.parse(object.optString("targetUrl")).buildUpon().appendQueryParameter("usePort", "1").build().toString());
                                                            } catch (Exception e) {
                                                            }
                                                        }
                                                        newResult.put(object);
                                                    }
                                                    // The array is replaced only when data holds a
                                                    // coupons array; otherwise data is written back
                                                    // without changes.
                                                    data.put("coupons", newResult);
                                                }
                                                result.put("data", data);
                                            }
                                        }
                                        // The new body keeps the original content type and holds
                                        // the rewritten JSON.
                                        return response.newBuilder().body(ResponseBody.create(responseBody.contentType(),
                                                result.toString())).build();
                                    }
                                }
                                // A response that is unsuccessful or has no body is passed through
                                // untouched and unread.
                                return response;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Once the coupon body has been read, a parse or rewrite error returns the
                        // original text in a fresh body.
                        if (couponBody != null) {
                            return couponResponse.newBuilder().body(ResponseBody.create(couponResponse.body().contentType(),
                                    couponBody)).build();
                        }
                        // An I/O error comes from a request already sent, and so does any error of the
                        // coupon list once it is sent: neither is sent again.
                        if (e instanceof IOException) throw (IOException) e;
                        if (couponSent) throw new IOException(e);
                    }
                    // This is reached for non-provider bodies, other actions, and errors thrown
                    // before anything was sent, such as invalid JSON in a message action's value.
                    return chain.proceed(chain.request());
                }
            });
            // Because the logger is added after the rewriter, it sees the rewritten request and
            // the coupon response before its rewrite.
            interceptors.add(new LoggerNetInterceptor(mContext));
            config.setAppInterceptors(interceptors);
            config.setExtraNetworkInterceptors(Collections.singletonList(new OkHttpInterceptor()));
            config.setClient(client);
            config.setLogEnabled(true);
            config.setSecretUrl(secretUrl);
            HttpSdk.addEventListener(new OkHttpListener());
            HttpSdk.INSTANCE.init(mContext, config);
        }
        {
            DoraemonKitDelegate.start();
        }

        // Each client gets the gateway's default Retrofit for its biz type; the platform one is
        // named here by the literal "platform".
        RetrofitProvider.INSTANCE.setRetrofit(ApiGateway.GatewayAccessor.getInstance().getRetrofitDefault("platform"));
        SwipeCaptchaNetClient.INSTANCE.initEnv(ApiGateway.GatewayAccessor.getInstance().getRetrofitDefault(BizTypeEnum.PLATFORM.getBizType()));
        SecurityKitNetClient.INSTANCE.initEnv(ApiGateway.GatewayAccessor.getInstance().getRetrofitDefault(BizTypeEnum.RISKCONTROL.getBizType()));
    }

}
