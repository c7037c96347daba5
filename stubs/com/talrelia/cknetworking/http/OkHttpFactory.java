package com.talrelia.cknetworking.http;

import com.talrelia.cknetworking.socketmanager.CKNetworking;

import okhttp3.OkHttpClient;

/**
 * Stand-in for the CKNetworking library's OkHttp factory (com.talrelia.cknetworking, not served):
 * the client that the app built for the library (CKNetworking.buildClient), else a plain one.
 */
public class OkHttpFactory {

    public static OkHttpClient createClient() {
        return CKNetworking.client().getClient();
    }
}
