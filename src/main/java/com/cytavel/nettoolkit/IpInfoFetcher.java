/*
 * Wraps two blocking lookups in RxJava Observables that run on the io scheduler and deliver to the
 * Android main thread. fetchIpInfo issues an HTTP GET, checks the JSON envelope, and hands the
 * inner "data" object to IpInfoParser. fetchNetworkIp asks a helper for connection state and type,
 * then picks one of two address lookups. Each Observable emits exactly one value and then
 * completes.
 */
package com.cytavel.nettoolkit;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.cytavel.nettoolkit.entity.OutIp;
import com.cytavel.nettoolkit.parse.IpInfoParser;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class IpInfoFetcher {

    public static final String[] emptyStrings = {"", "", "", "", "", ""};

    /**
     * Failures are only printed, never sent through onError. On any network, HTTP or JSON failure,
     * data stays "" and the parser returns an unfilled OutIp, so subscribers always receive one
     * item.
     */
    public static Observable<OutIp> fetchIpInfo() {
        return Observable.create(new ObservableOnSubscribe<OutIp>() {
            @Override
            public void subscribe(ObservableEmitter<OutIp> emitter) throws Exception {
                String data = "";
                InputStream inputStream = null;
                try {
                    URL url = new URL("https://ip.rideapp.example/service/getIpInfo");
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(30 * 1000);
                    connection.setReadTimeout(30 * 1000);
                    connection.setRequestProperty("User-Agent", "Chrome/75.0.3770.100");
                    connection.setRequestProperty("Accept", "application/json");
                    connection.setUseCaches(false);
                    int responseCode = connection.getResponseCode();
                    // Any status other than 200 skips reading entirely, so data remains empty.
                    if (responseCode == 200) {
                        inputStream = connection.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                        String msg = null;
                        StringBuilder buffer = new StringBuilder();
                        while ((msg = reader.readLine()) != null) {
                            // Lines are rejoined with "\n" because readLine strips terminators;
                            // JSON parsing tolerates the extra whitespace.
                            buffer.append(msg).append("\n");
                        }
                        JSONObject dataJson = new JSONObject(buffer.toString());
                        String responseCodeStr = dataJson.getString("code");
                        // The envelope's "code" must be the string "0" before "data" is used. A
                        // missing "code" or "data" key throws into the catch. The inner object is
                        // re-serialized because the parser takes a String.
                        if ("0".equals(responseCodeStr)) {
                            JSONObject dataObj = dataJson.getJSONObject("data");
                            data = dataObj.toString();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Only the stream is closed, and close errors are swallowed so emission below
                    // still runs.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
                emitter.onNext(IpInfoParser.parseIpInfo(data));
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public static Observable<String> fetchNetworkIp(Context context) {
        final Application app = (Application) context.getApplicationContext();
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // If this first check is false, both lookups are skipped and ip stays empty.
                boolean isNetConnected = com.netease.a.a_2.b(app);
                String netWorkType = com.netease.a.a_2.a(app);
                String ip = "";
                if (isNetConnected) {
                    // A network type equal to "WIFI" selects the context-based lookup; any other
                    // type, including null, uses the no-argument one.
                    if ("WIFI".equals(netWorkType)) {
                        ip = com.netease.a.a_2.d(app);
                    } else {
                        ip = com.netease.a.a_2.a();
                    }
                }
                // A null result becomes "" so onNext never receives null, which RxJava 2 rejects.
                if (TextUtils.isEmpty(ip)) {
                    ip = "";
                }
                emitter.onNext(ip);
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }
}
