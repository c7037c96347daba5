/*
 * Sends HTTP requests for the "network" service through Retrofit clients built by HttpSdk and
 * returns results to the ServiceEntity's callback. get, post and uploadImage each build a new
 * client for the URL, with a custom timeout when the parameters carry the long-connection key,
 * then enqueue an asynchronous call. Each result, success or failure, reaches the callback as one
 * map with "code", "msg" and "data". A static table maps environment names from GatewayConfig to
 * SparrowNetworkEnviroment values, and gatewayUrl prefers a configured URL over the registry
 * default.
 */
package com.cytavel.sparrow.networkservice;

import android.text.TextUtils;

import com.cytavel.gateway.GatewayConfig;
import com.cytavel.gateway.enviroment.UrlRegistry;
import com.cytavel.networking.http.core.HiResponse;
import com.cytavel.networking.http.core.HttpSdk;
import com.cytavel.networking.http.core.UrlTestMonitor;
import com.cytavel.sparrow_annotation.SparrowService;
import com.cytavel.sparrow_gateway.bases.BaseSparrowService;
import com.cytavel.sparrow_gateway.entity.ServiceEntity;
import com.cytavel.sparrow_gateway.utils.StringUtils;
import com.cytavel.sparrow_invocation.network.SparrowNetworkCallback;
import com.cytavel.sparrow_invocation.network.SparrowNetworkEnviroment;
import com.cytavel.sparrow_invocation.network.SparrowNetworkService;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

@SparrowService("network")
public class NetworkService extends BaseSparrowService implements SparrowNetworkService {

    /**
     * When request parameters contain this key, its value becomes the timeout for that request's
     * client.
     */
    public static final String net_connect_railway_key = "long_connect_railway_ticket";
    /**
     * Default used when the key is present but its value is empty or cannot be parsed; it is
     * passed as both timeouts to HttpSdk.createRetrofit.
     */
    public static final long net_connect_railway_value = 30L;

    /**
     * Static, so shared by all instances; filled once by the static block when the class loads.
     */
    private static Map<String, SparrowNetworkEnviroment> envMaps = new HashMap<>();

    /**
     * Failures carry no payload, so "data" is null in the resulting map.
     */
    private void _doErrorResultCallback(int code, String msg, ServiceEntity serviceEntity) {
        _doRequestResultCallback(code, msg, null, serviceEntity);
    }

    /**
     * The same parameter map both configures the client, where it may set the timeout, and is sent
     * as the request parameters; isGet picks the GET or POST endpoint.
     */
    private void _doRequest(String url, HashMap<String,Object> maps, SparrowNetworkCallback callback, ServiceEntity entity, boolean isGet) {
        SparrowNetworkRequestService networkService = _getSparrowNetworkRequestService(url, maps);

        Call<HiResponse<Object>> call;
        if(isGet) {
            call = networkService.get(url, maps);
        } else {
            call = networkService.post(url, maps);
        }

        // enqueue runs the call asynchronously, so this method returns before any result reaches
        // the callback.
        call.enqueue(_getRequestCallback(entity));
    }

    private void _doRequestResultCallback(int code, String msg, Object data, ServiceEntity serviceEntity) {
        Map<String, Object> results = new HashMap<>();
        results.put("code", code);
        results.put("msg", msg);
        results.put("data", data);
        serviceEntity.getCallback().onCallback(results);
    }

    private Callback<HiResponse<Object>> _getRequestCallback(final ServiceEntity serviceEntity) {
        return new Callback<HiResponse<Object>>() {
            @Override
            public void onFailure(Call<HiResponse<Object>> hiResponseRequestCall, Throwable e) {
                // Any transport failure, such as a timeout or no connection, is reported with code
                // 404 and the exception's message.
                _doErrorResultCallback(404, e.getMessage(), serviceEntity);
            }

            @Override
            public void onResponse(Call<HiResponse<Object>> hiResponseRequestCall, Response<HiResponse<Object>> httpResponse) {
                // A 2xx response with a body passes its own code, msg and data through unchanged;
                // a non-2xx status or an empty body takes the error path, e.g. an HTTP 500 yields
                // code 500, the HTTP reason as msg, and null data.
                if (httpResponse.isSuccessful() && httpResponse.body() != null) {
                    HiResponse<Object> response = httpResponse.body();
                    _doRequestResultCallback(response.getCode(), response.getMsg(), response.getData(), serviceEntity);
                } else {
                    _doErrorResultCallback(httpResponse.code(), httpResponse.message(), serviceEntity);
                }
            }
        };
    }

    private SparrowNetworkRequestService _getSparrowNetworkRequestService(String url, Map params) {
        Retrofit apiClient;

        // Example: a value of "60" gives a timeout of 60 instead of 30; "abc" makes parseLong
        // throw, which is logged, and 30 stays.
        if (params != null && params.containsKey(net_connect_railway_key)) {
            long timeout = net_connect_railway_value;
            try {
                Object time = params.get(net_connect_railway_key);
                if (time != null && !TextUtils.isEmpty(time.toString())) {
                    timeout = Long.parseLong(time.toString());
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            // The monitor only supplies the URL; its test-failure hook does nothing.
            apiClient = HttpSdk.createRetrofit(new UrlTestMonitor() {
                @Override
                public String url() {
                    return url;
                }

                @Override
                public void onTestFailed() {

                }
            }, timeout, timeout);
        } else {
            // Without the key, HttpSdk's own default timeouts apply.
            apiClient = HttpSdk.createRetrofit(new UrlTestMonitor() {
                @Override
                public String url() {
                    return url;
                }

                @Override
                public void onTestFailed() {

                }
            });
        }

        return apiClient.create(SparrowNetworkRequestService.class);
    }

    /**
     * Uses the URL configured for the request name, and falls back to the registry base URL when
     * that one is blank.
     */
    @Override
    public String gatewayUrl(String requestName) {
        GatewayConfig manager = GatewayConfig.getInstance();
        String url = manager.getServiceConfig(requestName).getUrl();
        return StringUtils.isBlank(url) ? UrlRegistry.getBaseUrl(requestName) : url;
    }

    @Override
    public void get(String url, Map maps, SparrowNetworkCallback callback, ServiceEntity entity) {
        // The cast requires callers to pass a HashMap; any other Map type throws
        // ClassCastException here.
        _doRequest(url, (HashMap<String, Object>)maps, callback, entity, true);
    }

    @Override
    public SparrowNetworkEnviroment getNetworkEnviroment() {
        String type = GatewayConfig.getInstance().getEnvName();
        // Empty or unlisted environment names, e.g. "staging", map to UnKnown.
        if (type.length() == 0 || !envMaps.containsKey(type)) {
            return SparrowNetworkEnviroment.UnKnown;
        }
        return envMaps.get(type);
    }

    @Override
    public void post(String url, Map maps, SparrowNetworkCallback callback, ServiceEntity entity) {
        _doRequest(url, (HashMap<String, Object>)maps, callback, entity, false);
    }

    /**
     * Reads the file as a Base64 string, passing 800 to Base64Utils.encodeFile, and sends it with
     * the "action" parameter; an unreadable file or a missing or non-string action ends with code
     * 1001 and no request is sent.
     */
    @Override
    public void uploadImage(String url, String filePath, Map maps, SparrowNetworkCallback callback, ServiceEntity entity) {
        SparrowNetworkRequestService networkService = _getSparrowNetworkRequestService(url, maps);

        // Stays null when encoding throws, which the check below turns into the 1001 error.
        UploadRequest request = null;
        try {
            String encodeStr = Base64Utils.encodeFile(filePath, 800);
            request = new UploadRequest(encodeStr);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Object action = maps.get("action");
        if (request == null || !(action instanceof String)) {
            _doErrorResultCallback(1001, "参数错误", entity);
            return;
        }
        request.setAction((String) action);

        Call<HiResponse<Object>> call = networkService.uploadImg(request);
        //异步
        call.enqueue(_getRequestCallback(entity));
    }

    static {
        // Several names share one environment: "dev" and "devTest" both map to DEBUG, and "uat"
        // and "vuat" both map to UAT.
        envMaps.put("dev", SparrowNetworkEnviroment.DEBUG);
        envMaps.put("devTest", SparrowNetworkEnviroment.DEBUG);
        envMaps.put("fat", SparrowNetworkEnviroment.FAT);
        envMaps.put("uat", SparrowNetworkEnviroment.UAT);
        envMaps.put("vuat", SparrowNetworkEnviroment.UAT);
        envMaps.put("pro", SparrowNetworkEnviroment.RELEASE);
        envMaps.put("pre", SparrowNetworkEnviroment.PRE);
    }
}
