/*
 * Rewrites a Uri into a signed form. signUrl fills in the version placeholder and API key,
 * collects the query's key=value pairs, and appends ts and scode computed by SignUtils over those
 * pairs. The result replaces the held uri, which getUri returns. params is only stored and
 * returned and plays no part in signing.
 */
package com.amap.api.col.core;

import android.content.Context;
import android.net.Uri;

import java.net.URL;
import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.Map;

/**
 * 对Url签名的类，主要负责计算签名及替换v=nativeJS的功能
 *
 */
public class SignedUrl {
    private Uri uri;
    private Map<String, String> params;
    private final String appKey;
    private final Context context;

    public SignedUrl(Uri uri, Map<String, String> params, Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
        this.uri = uri;
        this.params = params;
    }


    /**
     * Returns url unchanged if it already contains the key anywhere. Otherwise it replaces the
     * key=YOUR_API_KEY placeholder or appends the key, so /p?a=1 becomes /p?a=1&key=K and /p
     * becomes /p?key=K.
     */
    String appendKey(String url) {
        if(url.contains(appKey)) {
            return url;
        }
        if(url.contains("key=YOUR_API_KEY")) {
            return url.replace("key=YOUR_API_KEY", "key=" + appKey);
        } else {
            return url.contains("?") ? url + "&key=" + appKey : url + "?key=" + appKey;
        }
    }

    public void signUrl() {
        String signedUrl = this.uri.toString();
        if(signedUrl != null) {
            try {
                if(signedUrl.contains("v=nativeJSVersion")) {
                    signedUrl = signedUrl.replace("v=nativeJSVersion", "v=2.0");
                }
                signedUrl = this.appendKey(signedUrl);
                URL oldUri = new URL(signedUrl);
                String pathWithQuery = oldUri.getQuery();
                Hashtable<String, String> paramsString = new Hashtable<String, String>(16);
                if(pathWithQuery != null) {
                    // For the log init path, the query is URL-decoded before splitting. The
                    // signature then covers decoded values while the URL keeps its encoded form.
                    if(signedUrl.contains("restapi.amap.com/v3/log/init")) {
                        pathWithQuery = URLDecoder.decode(pathWithQuery, "utf-8");
                    }
                    String[] ts = pathWithQuery.split("&");

                    try {
                        for(String scode : ts) {
                            String[] e = scode.split("=");
                            String key = null;
                            String value = null;
                            // Only pieces that split into exactly two parts are kept: a=1 is used,
                            // while a bare flag or a=b=c is dropped.
                            if(e.length == 2) {
                                key = e[0];
                                value = e[1];
                            }

                            if(key != null && value != null) {
                                paramsString.put(key, value);
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                String ts1 = SignUtils.getTimestamp();
                String scode1 = SignUtils.sign(context, ts1, AppConstants.joinParams(paramsString));
                // The signature pair goes after & when the URL already had a query, and after ?
                // otherwise.
                if(pathWithQuery != null) {
                    signedUrl = signedUrl + "&" + "ts" + "=" + ts1 + "&" + "scode" + "=" + scode1;
                } else {
                    signedUrl = signedUrl + "?" + "ts" + "=" + ts1 + "&" + "scode" + "=" + scode1;
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
            // If any step threw, the uri becomes whatever string was reached, possibly with the
            // key added but no signature.
            this.uri = Uri.parse(signedUrl);
    }


    public void reparseUri() {
        uri = Uri.parse(uri.toString());
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Uri getUri() {
        return uri;
    }

    }
