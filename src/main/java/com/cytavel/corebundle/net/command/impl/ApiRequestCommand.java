/*
 * Generic API command that posts an ApiRequest to a URL and converts the response data into the
 * request's data class before calling the result callback. Before sending it stamps the app
 * version and, for requests carrying a token, the stored ticket. The loose JSON value in the
 * response is reshaped according to its runtime type.
 */
package com.cytavel.corebundle.net.command.impl;

import android.content.Context;
import android.text.TextUtils;

import com.talrelia.cknetworking.socketmanager.CKNetworking;
import com.talrelia.cknetworking.socketmanager.NetCallback;
import com.talrelia.cknetworking.utils.JsonUtils;
import com.cytavel.corebundle.check.AppVersions;
import com.cytavel.corebundle.net.command.contract.CommandResultCallback;
import com.cytavel.corebundle.net.model.api.ApiRequest;
import com.cytavel.corebundle.net.model.api.ApiResponse;
import com.cytavel.dbbundle.helper.UserDbHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Api请求命令
 */
public class ApiRequestCommand<Data> extends ApiCommand<ApiResponse> {
    private ApiRequest apiRequest;
    private String url;
    private CommandResultCallback<Data> callback;

    public ApiRequestCommand(Context context, ApiRequest apiRequest,
                             String url, boolean requireData, CommandResultCallback<Data> result) {
        super(context, requireData, result);
        this.apiRequest = apiRequest;
        this.url = url;
        this.callback = result;
    }

    @Override
    protected void request(NetCallback callback) {
        apiRequest.setVersion(AppVersions.getVersion(appContext));
        // The ticket is attached only when the request already has a token and the user database
        // holds a non-empty ticket; otherwise any ticket already on the request is left as is.
        if (!TextUtils.isEmpty(apiRequest.getToken())) {
            String ticket = UserDbHelper.getInstance().getDatabase().getTicket();
            if (!TextUtils.isEmpty(ticket)) {
                apiRequest.setTicket(ticket);
            }
        }
        CKNetworking.client().submitHttpRequest(url, apiRequest, callback);
    }

    @Override
    protected void handleSuccess(ApiResponse apiResponse) {
        // Results here go straight to the callback on the thread that delivered the response, not
        // through postToMain as failures in ApiCommand do.
        if (callback != null && !callback.isDestroy()) {
            Data data = null;
            Object info = apiResponse.getData();
            // Null data gives onSuccess(null) only when requireData is false; otherwise it reports
            // -1.
            if (info == null) {
                if (!requireData) {
                    callback.onSuccess(null);
                } else {
                    callback.onFailed(-1, "");
                }
                return;
            }
            // A Map is a parsed JSON object: it is serialized back to JSON and parsed into the
            // data class. The unchecked cast means a mismatched Data type surfaces only where the
            // caller uses the value.
            if (info instanceof Map) {
                try {
                    String json = JsonUtils.toJson(info);
                    data = (Data) JsonUtils.fromJson(json, apiRequest.getDataClazz());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (info instanceof String || info instanceof Boolean
                    || info instanceof Integer || info instanceof Double) {
                data = (Data) info;
            } else if (info instanceof List) {
                try {
                    JSONArray array = new JSONArray(JsonUtils.toJson(info));
                    data = (Data) JsonUtils.fromJson(array.toString(), apiRequest.getDataClazz());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Reached when parsing threw or the type was not handled; both report -99.
            if (data == null) {
                callback.onFailed(-99, "");
                return;
            }

            callback.onSuccess(data);
        }
    }
}
