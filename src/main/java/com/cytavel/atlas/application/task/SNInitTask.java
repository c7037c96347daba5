/*
 * Starts the SinanManager and NpsNetClient engines after NetTask. Both get one EngineConfig, built
 * from a fresh OkHttp client, a Retrofit from HttpSdk and a template base URL taken from envTag or
 * from a configured server.
 */
package com.cytavel.atlas.application.task;

import com.cytavel.bundlelibrary.util.IntentNavigator;
import com.cytavel.gateway.GatewayConfig;
import com.cytavel.networking.http.core.HttpSdk;
import com.cytavel.networking.http.core.UrlTestMonitor;
import com.cytavel.startup.task.Task;
import com.cytavel.userbundle.environment.UserComponent;
import com.rentatix.sinan.engine.EngineConfig;
import com.rentatix.sinan.engine.SinanManager;
import com.rentatix.sinan.nps.engine.network.NpsNetClient;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class SNInitTask extends Task {

    private String envTag;
    private boolean isRelease;

    public SNInitTask(boolean isRelease, String envTag) {
        this.isRelease = isRelease;
        this.envTag = envTag;
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> list = new ArrayList<>();
        list.add(NetTask.class);
        return list;
    }

    @Override
    public boolean needWait() {
        return true;
    }

    @Override
    public void run() {
        String configUrl = "";
        // dev and any tag not listed share the dev path, so e.g. "pre" gets the dev templates.
        switch (envTag) {
            case "dev":
            default:
                configUrl = "https://compass-cdn.app.example/compass/dev/";
                break;
            case "fat":
                configUrl = "https://compass-cdn.app.example/compass/fat/";
                break;
            case "uat":
                configUrl = "https://compass-cdn.app.example/compass/uat/";
                break;
            case "pro":
                configUrl = "https://compass-cdn.app.example/compass/pro/";
                break;
        }
        // A configured server (GatewayConfig.setServerUrl) serves the templates in place of the
        // environment's CDN.
        String serverUrl = GatewayConfig.getInstance().getServerUrl();
        if (serverUrl != null) {
            configUrl = serverUrl + "/compass/";
        }

        // The client uses OkHttp defaults, without the interceptors and dispatcher of NetTask's
        // shared client.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .build();
        // The Retrofit's url() reads the user component's server environment and does not use
        // configUrl.
        Retrofit retrofit = HttpSdk.createRetrofit(new UrlTestMonitor() {
            @Override
            public String url() {
                return UserComponent.getInstance().getServerEnvironment().getUrl();
            }

            @Override
            public void onTestFailed() {

            }
        });

        // Links that the engine opens go through IntentNavigator, which uses the given context and
        // the link string.
        EngineConfig config = EngineConfig.builder()
                .client(okHttpClient)
                .retrofit(retrofit)
                .baseUrl(configUrl)
                .linkStarter(((context, s) -> IntentNavigator.with(context).navigate(s).start()))
                .build();

        // The same config object initializes both engines.
        SinanManager.initialize(config);
        NpsNetClient.initialize(config);
    }
}
