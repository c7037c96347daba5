/*
 * Subscribes the app to the remote config centre after NetTask. run builds three A/B-test matchers
 * that read the app version, the user's phone and the current city when asked, and hashes the
 * stored user GUID. It picks the gateway URL from envTag or from a configured server and builds a
 * Retrofit with crypto turned off for that URL. All of this goes into one ConfigCenterConfig,
 * handed to ConfigCenterManager.applyConfig as the last step after the GUID provider is set.
 */
package com.cytavel.atlas.application.task;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.MetaDataUtils;
import com.cytavel.bundlelibrary.util.AppInfoUtils;
import com.cytavel.configcenterclient.ClientInfo;
import com.cytavel.configcenterclient.ConfigCenterConfig;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.configcenterclient.Md5Utils;
import com.cytavel.configcenterclient.UserGuidHolder;
import com.cytavel.configcenterclient.abtest.InCitysMatcher;
import com.cytavel.configcenterclient.abtest.PhoneSuffixMatcher;
import com.cytavel.configcenterclient.abtest.VersionRangeMatcher;
import com.cytavel.dbbundle.helper.UserDbHelper;
import com.cytavel.gateway.GatewayConfig;
import com.cytavel.mapbundle.MapLocationManager;
import com.cytavel.networking.http.core.HttpSdk;
import com.cytavel.networking.http.core.UrlTestMonitor;
import com.cytavel.startup.task.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Retrofit;

public class TangramInitTask extends Task {

    private static final String TANGRAM_PLATFORM_CODE = "Android";
    private static final String TANGRAM_APP_CODE = "HelloRentAPP";

    private final String envTag;
    private final boolean isRelease;

    public TangramInitTask(boolean isRelease, String envTag) {
        this.isRelease = isRelease;
        this.envTag = envTag;
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        return Collections.singletonList(NetTask.class);
    }

    @Override
    public void run() {
        Context context = mContext;
        // A raw list holding the matchers in the order added below: version, then phone, then
        // city.
        List matchers = new ArrayList<>();
        // Each matcher reads its value when called, so later logins or location changes are seen;
        // the phone matcher returns the full stored phone number from getSuffix.
        VersionRangeMatcher versionMatcher = new VersionRangeMatcher() {
            @Override
            public String getAppVersion() {
                return AppInfoUtils.getVersionName(context);
            }
        };
        PhoneSuffixMatcher phoneMatcher = new PhoneSuffixMatcher() {

            @Override
            public String getSuffix() {
                return UserDbHelper.getInstance().getUserInfo().getPhone();
            }
        };
        InCitysMatcher cityMatcher = new InCitysMatcher() {

            @Override
            public String getAdCode() {
                return MapLocationManager.getInstance().getAdCode();
            }

            @Override
            public String getCityName() {
                return MapLocationManager.getInstance().getCity();
            }
        };
        /*
         * 将需要订阅配置的模块名放入 module 数组
         */
        String[] module = new String[]{
                "abTest",
                "grayRelease",
                "Platform",
                "eVehicle",
                "hitch",
                "pay",
                "moments",
                "eBike",
                "bike",
                "TrainTicket",
                "h5offline",
                "Risk",
                TANGRAM_APP_CODE

        };

        matchers.add(versionMatcher);
        matchers.add(phoneMatcher);
        matchers.add(cityMatcher);

        // With no stored GUID, null goes into ClientInfo and hashing is skipped. A stored GUID is
        // sent as its MD5 hash, while the provider set below returns it unhashed.
        String userGuid = UserDbHelper.getInstance().getUserInfo().getGuid();
        if (userGuid != null) {
            userGuid = Md5Utils.md5(userGuid);
        }

        String baseUrl;
        // Only dev, uat and fat are matched; pro and any other tag use the default gateway.
        switch (envTag) {
            case "dev":
                baseUrl = "https://dev-mobileconfig-gateway.app.example/api";
                break;
            case "uat":
                baseUrl = "https://uat-mobileconfig-gateway.app.example/api";
                break;
            case "fat":
                baseUrl = "https://fat-mobileconfig-gateway.app.example/api";
                break;
            default:
                baseUrl = "https://mobileconfig-gateway.app.example/api";
                break;
        }

        // A configured server (GatewayConfig.setServerUrl) serves the config centre in place of
        // the environment's address.
        String serverUrl = GatewayConfig.getInstance().getServerUrl();
        // E.g. a configured server X gives X/api, and the envTag choice is ignored.
        final String configUrl = serverUrl != null ? serverUrl + "/api" : baseUrl;

        // The metadata value is read, but the built-in app code is used
        TextUtils.isEmpty(MetaDataUtils.getMetaDataInApp("TANGRAM_APP_CODE"));

        // The version name is read once here, while the version matcher reads it again on each
        // call.
        ClientInfo clientInfo = new ClientInfo(
                TANGRAM_APP_CODE,
                TANGRAM_PLATFORM_CODE,
                AppInfoUtils.getVersionName(context),
                userGuid,
                module,
                "",
                "",
                ""
        );

        Retrofit retrofit = HttpSdk.createRetrofit(new UrlTestMonitor() {

            @Override
            public String url() {
                return configUrl;
            }

            // Crypto is turned off only for this Retrofit, through a config with enabled set to
            // false.
            @Override
            public CryptoConfig customCryptoConfig() {
                CryptoConfig config = new CryptoConfig();
                config.setEnabled(false);
                return config;
            }

            @Override
            public void onTestFailed() {
            }
        });

        // Debug is on for non-release builds. configUrl goes to both the Retrofit monitor and the
        // config.
        ConfigCenterConfig configCenterConfig = new ConfigCenterConfig(retrofit, matchers, clientInfo, !isRelease, configUrl);
        // The provider reads the GUID again on each call instead of using the hash fixed in
        // clientInfo.
        UserGuidHolder.INSTANCE.setUserGuidProvider(() -> UserDbHelper.getInstance().getUserInfo().getGuid());
        ConfigCenterManager.getInstance().applyConfig(configCenterConfig);
    }
}
