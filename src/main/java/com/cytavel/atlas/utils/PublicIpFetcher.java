/*
 * Keeps the device's public IP address up to date and forwards HTTP request outcomes to
 * NetStateMonitor. The singleton fetches the address on an io-scheduler thread when it is created
 * and again on every connectivity broadcast, storing the parsed result in ipAddress. As an HTTP
 * event listener it posts success or failure reports to the main thread. Internal calls are
 * skipped, and cached responses are skipped for successes.
 */
package com.cytavel.atlas.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talrelia.cknetworking.socketmanager.NetClient;
import com.talrelia.cknetworking.utils.NetworkUtil;
import com.cytavel.bundlelibrary.netstate.NetStateMonitor;
import com.cytavel.gateway.GatewayConfig;
import com.cytavel.networking.http.core.HttpEventListener;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import io.reactivex.schedulers.Schedulers;
import okhttp3.Response;

import org.json.JSONObject;

public class PublicIpFetcher extends HttpEventListener implements NetClient.HttpCallListener {

    /**
     * Written from the io thread by refreshIpAddress; holds an empty string after a failed or
     * rejected request.
     */
    private String ipAddress;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile PublicIpFetcher instance;

    /**
     * Only the context from the first getInstance call is used; later callers' contexts are
     * ignored.
     */
    private PublicIpFetcher(Context context) {
        fetchIpIfConnected(context);
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // CONNECTIVITY_ACTION is a sticky broadcast, so registering usually delivers the current
        // state at once and can start a second fetch right after the first.
        context.registerReceiver(new ConnectivityReceiver(), filter);
    }

    public static PublicIpFetcher getInstance(Context context) {
        if (instance == null) {
            synchronized (PublicIpFetcher.class) {
                if (instance == null) {
                    instance = new PublicIpFetcher(context);
                }
            }
        }
        return instance;
    }

    private void fetchIpIfConnected(Context context) {
        // Returns without fetching when NetworkUtil reports type 0; otherwise the blocking request
        // runs off the calling thread.
        if (NetworkUtil.getNetWorkType(context) == 0) {
            return;
        }
        // 在后台线程请求公网ip
        Schedulers.io().scheduleDirect(() -> refreshIpAddress());
    }

    private static void reportFailure() {
        NetStateMonitor.getInstance().onRequestFailed();
    }

    private static void reportSuccess() {
        NetStateMonitor.getInstance().onRequestSucceeded();
    }

    /**
     * Exceptions and unsuccessful responses both end up as onRequestFailed.
     */
    private static void reportException() {
        NetStateMonitor.getInstance().onRequestFailed();
    }

    private class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // 监听网络状态变化，获取公网ip
                fetchIpIfConnected(context);
            }
        }
    }

    private void refreshIpAddress() {
        this.ipAddress = requestIpAddress();
    }

    private static String IP_INFO_URL = "https://ip.service.example/service/getIpInfo";

    /**
     * A blocking GET that returns the ip field only when the JSON code is the string "0", and an
     * empty string otherwise. Example: {"code":"0","data":{"ip":"x"}} gives x, and {"code":"1"}
     * gives "". Any error while connecting, reading or parsing is swallowed and also yields "".
     */
    public String requestIpAddress() {
        String ipAddress = "";
        HttpURLConnection connection = null;
        try {
            // A configured server (GatewayConfig.setServerUrl) answers in place of the IP service.
            String serverUrl = GatewayConfig.getInstance().getServerUrl();
            // The configured server URL gets /service/getIpInfo appended as is; a null URL falls
            // back to IP_INFO_URL.
            URL infoUrl = new URL(serverUrl != null ? serverUrl + "/service/getIpInfo" : IP_INFO_URL);
            connection = (HttpURLConnection) infoUrl.openConnection();
            connection.setUseCaches(false);
            connection.setRequestMethod("GET");
            int responseCode = connection.getResponseCode();
            // Any status other than 200 leaves the result empty without reading the body.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder response = new StringBuilder();
                String line;
                // readLine drops line breaks, so a multi-line body is joined into one string
                // before parsing.
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
                reader.close();
                String responseString = response.toString();
                JSONObject responseJSON = new JSONObject(responseString);
                String code = responseJSON.getString("code");
                if (code.equals("0")) {
                    JSONObject data = responseJSON.getJSONObject("data");
                    ipAddress = data.getString("ip");
                }
            }
        } catch (Exception e) {
        } finally {
            // Inside finally, so disconnect is called on every path, including errors.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return ipAddress;
    }

    @Override
    public void onException(String url, long duration, Throwable e) {
        // Reports are posted to the main thread, so NetStateMonitor is only called from there
        // regardless of which thread invokes this listener.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                reportException();
            }
        });
    }

    @Override
    public void onResponse(Response response, String url, String method, String httpParams, long duration) {
        String innerCall = response.header("inner_call");
        // Only a header value of exactly "true" marks an internal call; a missing header or any
        // other value counts as external.
        boolean isInnerCall = !TextUtils.isEmpty(innerCall) && innerCall.equals("true");
        if (response.isSuccessful()) {
            boolean isCached = TextUtils.equals(response.header("cacheResponse"), "true");
            // 对于内部调用的请求和缓存的请求，不需要更新。
            if (isInnerCall || isCached) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    reportSuccess();
                }
            });
        } else {
            // 对于内部调用的失败请求不需要更新。
            if (isInnerCall) {
                return;
            }
            // The cached state is not checked here, so a failed response reports a failure even if
            // it carries the cacheResponse header.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    reportFailure();
                }
            });
        }
    }
}
