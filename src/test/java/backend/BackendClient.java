package backend;

import android.content.Context;

import com.cytavel.networking.http.core.HttpConfig;
import com.cytavel.networking.http.core.HttpSdk;
import com.cytavel.networking.http.core.UrlConfig;
import com.cytavel.networking.http.core.UrlTestMonitor;

import java.util.function.Supplier;

import retrofit2.Retrofit;

/** The app's gateway client (HttpSdk) pointed at a test's backend stand-in. */
public final class BackendClient {

    private BackendClient() {
    }

    /**
     * HttpSdk set up for [backend] as [appId]: the key exchange at its /secretkey, requests to its
     * URL carrying token.get() (a signed-in user's token, or "").
     */
    public static void connect(Context app, BackendServer backend, String appId, Supplier<String> token) {
        HttpConfig config = new HttpConfig();
        config.setAppId(appId);
        config.setKeepAliveEnabled(false);
        config.setSecretUrl(backend.url() + "/secretkey");
        config.setUrlConfig(new UrlConfig() {
            @Override
            public String getBaseUrl() {
                return backend.url();
            }

            @Override
            public String getApiUrl() {
                return token.get();
            }

            @Override
            public String getH5Url() {
                return "";
            }
        });
        HttpSdk.INSTANCE.init(app, config);
    }

    /** A Retrofit on the app's client for the backend's /api, as the modules' configs take it. */
    public static Retrofit api(BackendServer backend) {
        return HttpSdk.createRetrofit(new UrlTestMonitor() {
            @Override
            public String url() {
                return backend.url() + "/api";
            }

            @Override
            public void onTestFailed() {
            }
        });
    }
}
