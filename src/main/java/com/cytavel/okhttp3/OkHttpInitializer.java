/*
 * Registers an AppInterceptor on the caller's OkHttpClient builder and logs each install call.
 */
package com.cytavel.okhttp3;

import android.util.Log;

import okhttp3.OkHttpClient;

public class OkHttpInitializer {
    public static void install(OkHttpClient.Builder builder) {
        Log.d("okhttp", "AppOkhttp init");
        builder.addInterceptor(new AppInterceptor());
    }
}
