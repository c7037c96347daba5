/*
 * Parses a JSON reply to pull out and persist an API key, and hands request building, signing and
 * header supply to DeviceUploadRequest and to one SignatureHelper instance. parseApiKey returns
 * the key only when the reply's integer status field is 1 and a nested JSON string carries a
 * non-empty value. Every other outcome, including malformed JSON, yields an empty string.
 */
package com.amap.api.col.core;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class ApiKeyResponseHandler implements DeviceIdentifiers.ResponseParser {

    private SignatureHelper cipherHelper = new SignatureHelper();

    @Override
    public final BaseRequest3 createResponse(byte[] data, Map<String, String> headers) {
        return new DeviceUploadRequest(data, headers);
    }

    @Override
    public final String getToken() {
        int mode = SignatureHelper.mode;
        return null;
    }


    @Override
    public final String parseApiKey(Context mContext, String e) {
        try {
            JSONObject jsonObject = new JSONObject(e);
            int code = jsonObject.optInt(AppConstants.decode("UY29kZQ"));
            // Status 1 is the only value that leads on. Any other code, or a missing field (which
            // optInt reads as 0), falls through to the empty-string return.
            if(code == 1) {
                String data = jsonObject.optString(AppConstants.decode("FZGF0YQ"));
                JSONObject dataObject = new JSONObject(data);
                String apiKey = dataObject.optString(AppConstants.decode("FYWRpdQ"));

                if(!TextUtils.isEmpty(apiKey)) {
                    ApiKeyStore apiKeyStore = ApiKeyStore.getInstance(mContext);
                    apiKeyStore.save(apiKey);
                    return apiKey;
                }
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }

        return "";
    }

    @Override
    public final String encrypt(String str, String cbId, String version, String time) {
        return cipherHelper.generate(str, cbId, version, time);
    }

    @Override
    public final Map<String, String> getHeaders() {
        return cipherHelper.getHeaders();
    }
}
