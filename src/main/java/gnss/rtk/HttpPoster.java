/*
 * Adapts HttpClient.requestString to the PostRequester interface, recording the outcome in a
 * Bundle and forwarding it to an optional callback.
 */
package gnss.rtk;

import android.os.Bundle;

/**
 * @file
 * @brief http poster
 */
public class HttpPoster implements PostRequester {

    @Override
    public Bundle post(String url, byte[] postData, final PostCallback callback) {
        // Success text goes under "msg_suc" and failure text under "msg_fail"; the Bundle is
        // returned right after the request call, so what it holds depends on when HttpClient runs
        // the callbacks.
        final Bundle result = new Bundle();
        HttpClient.requestString(url, postData, new HttpClient.StringCallback() {
            @Override
            public void onSuccess(String data) {
                result.putString("msg_suc", data);
                // callback may be null; the Bundle is still filled.
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailure(String data) {
                result.putString("msg_fail", data);
                if (callback != null) {
                    callback.onFailure(data);
                }
            }
        });
        return result;
    }
}
