package com.efs.sdk.net;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the Umeng APM network monitor's interceptor (com.efs.sdk.net; the served one, in the Umeng APM AAR's
 * libs/, logs through the efs SDK, which is set up only after the privacy agreement: before it each
 * of its call events throws, so this class takes its place): logs each
 * request's URL, status and time on the wire.
 */
public class OkHttpInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        Log.d("EfsNet", request.method() + " " + request.url() + " -> " + response.code() + " in "
                + (System.nanoTime() - start) / 1_000_000 + " ms");
        return response;
    }
}
