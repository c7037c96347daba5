package com.cytavel.ads.base.http;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/** What the ads library needs to make its HTTP calls: its Retrofit and a client builder. */
public interface RetrofitConfig {
    Retrofit getRetrofit();

    OkHttpClient initOkHttpClient(Interceptor... interceptors);
}
