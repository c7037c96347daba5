/*
 * Sets up HiUbt tracking after AppEnvironmentTask. run caches the channel and calls initUbt, which
 * builds a UbtConfig and passes it to HiUbtManager.init, then turns app-list reporting on or off
 * from the privacy state. The config creates its BasicInfoProvider on first request; the provider
 * reads user, location, device and session values on demand. Privacy mode and offline mode are
 * read from the config centre's Platform module the first time they are asked for, then cached.
 */
package com.cytavel.atlas.application.task;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.blankj.utilcode.util.AppUtils;
import com.cytavel.atlas.application.App;
import com.cytavel.atlas.utils.FingerprintUtils;
import com.cytavel.atlas.utils.OaidProvider;
import com.cytavel.atlas.utils.PermissionPrefs;
import com.cytavel.atlas.utils.PrivacyPolicyPrefs;
import com.cytavel.bundlelibrary.util.AppInfoUtils;
import com.cytavel.bundlelibrary.util.ClientIdUtil;
import com.cytavel.configcenterclient.ConfigAccessor;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.gateway.GatewayConfig;
import com.cytavel.hiubt.BaseBasicInfoProvider;
import com.cytavel.hiubt.BasicInfoProvider;
import com.cytavel.hiubt.HiUbtManager;
import com.cytavel.hiubt.UbtConfig;
import com.cytavel.mapbundle.MapLocationManager;
import com.cytavel.publicbundle.sp.SharedPrefsHelper;
import com.cytavel.startup.task.MainTask;
import com.cytavel.startup.task.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class UbtTask extends MainTask {

    /**
     * Taken once when the task is built, then used by the provider's street, district, city and
     * coordinate getters.
     */
    MapLocationManager locationManager = MapLocationManager.getInstance();

    private final String env;
    boolean isRelease;

    public UbtTask(boolean isRelease, String env) {
        this.isRelease = isRelease;
        this.env = env;
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> list = new ArrayList<>();
        list.add(AppEnvironmentTask.class);
        return list;
    }

    @Override
    public void run() {
        // The channel is cached before initUbt, so the provider's getChannelId returns the stored
        // value without another lookup.
        cachedChannelId = AppInfoUtils.getChannel(mContext);
        initUbt();
    }

    String cachedChannelId;

    private static final String SSID_KEY = "sp_app_ssid";
    private String cachedUbtSSid;

    /**
     * These live on the task, not on the config, and cache the answer of isPrivacyMode after its
     * first read.
     */
    boolean hasEncryptInit;
    boolean mEncryptEnable;

    /**
     * Checks the in-memory value first, then the sp_app_ssid preference. If neither holds one, it
     * makes a random UUID with dashes removed (32 hex characters) and stores it, so later calls
     * and launches reuse it until the preference is cleared.
     */
    final String getUbtSSid() {
        if (cachedUbtSSid != null) {
            return cachedUbtSSid;
        }
        String ssid = SharedPrefsHelper.getInstance(mContext).getStringOrNull(SSID_KEY);
        if (TextUtils.isEmpty(ssid)) {
            ssid = UUID.randomUUID().toString().replace("-", "");
            SharedPrefsHelper.getInstance(mContext).putString(SSID_KEY, ssid);
        }
        return cachedUbtSSid = ssid;
    }

    /**
     * Maps environment names to collector hosts: devTest joins dev, vuat joins uat, and pro and
     * any unknown name use the production host.
     */
    private String getUbtServerUrl(String environmentName) {
        if ("pro".equals(environmentName)) {
            return "https://ubt.app.example/yukon_logging";
        } else {
            switch (environmentName) {
                case "dev":
                case "devTest":
                    return "https://dev-ubt.app.example/yukon_logging";
                case "fat":
                    return "https://fat-ubt.app.example/yukon_logging";
                case "uat":
                case "vuat":
                    return "https://uat-ubt.app.example/yukon_logging";
                default:
                    return "https://ubt.app.example/yukon_logging";
            }
        }
    }

    /**
     * Unknown env names keep the uat default, so e.g. "devTest" gets the uat metrics host here.
     */
    private void hiUbtInit() {
        String url = "https://uat-apmgw.app.example/metrics";
        switch (env) {
            case "dev":
                url = "https://dev-apmgw.app.example/metrics";
                break;
            case "fat":
                url = "https://fat-apmgw.app.example/metrics";
                break;
            case "uat":
                url = "https://uat-apmgw.app.example/metrics";
                break;
            case "pro":
                url = "https://apmgw.app.example/metrics";
                break;
            case "pre":
                url = "https://pre-apmgw.app.example/metrics";
                break;
        }
        // A configured server (GatewayConfig.setServerUrl) takes the records in place of the
        // environment's collector.
        String configured = GatewayConfig.getInstance().getServerUrl();
        // With a configured server X the value is X/ubt; otherwise it is the env-chosen metrics
        // URL.
        final String serverUrl = configured != null ? configured + "/ubt" : url;
        // HiUbt
        UbtConfig config = new UbtConfig() {

            // null means the setting has not been read yet; after the first isOfflineMode call,
            // the cached answer is kept for the life of this config.
            private Boolean notUploadDeviceIdCache = null;

            @Override
            public BasicInfoProvider getBasicInfoProvider() {
                // The provider is stored in the inherited basicInfoProvider on first call and
                // reused after that; appName is read once, when it is created.
                if (basicInfoProvider == null) {
                    String appName = AppUtils.getAppName();
                    basicInfoProvider = new BaseBasicInfoProvider(mContext) {


                        @Override
                        public String getAppName() {
                            return appName;
                        }

                        @Override
                        public String getSsid() {
                            return getUbtSSid();
                        }

                        @Override
                        public String getOaid() {
                            // extraInfo caches the OAID, and a null or empty value is fetched
                            // again on the next call.
                            if (TextUtils.isEmpty(extraInfo)) {
                                extraInfo = OaidProvider.INSTANCE.getOaid();
                            }
                            return extraInfo;
                        }

                        @Override
                        public String getUserId() {
                            return App.component().getUserInfo().getUserId();
                        }

                        @Override
                        public String getCustomerId() {
                            return App.component().getUserInfo().getCustomerId();
                        }

                        @Override
                        public String getFingerPrintHash() {
                            return FingerprintUtils.getFingerprint(mContext);
                        }

                        @Override
                        public String getStreet() {
                            return locationManager.getStreet();
                        }

                        @Override
                        public String getDistrict() {
                            return locationManager.getDistrict();
                        }

                        @Override
                        public String getCity() {
                            return locationManager.getCity();
                        }

                        // With no last location, both latitude and longitude report "0".
                        @Override
                        public String getLatitude() {
                            AMapLocation lastLocation = locationManager.getLastLocation();
                            if (lastLocation == null) return "0";
                            return Double.toString(lastLocation.getLatitude());
                        }

                        @Override
                        public String getLongitude() {
                            AMapLocation lastLocation = locationManager.getLastLocation();
                            if (lastLocation == null) return "0";
                            return Double.toString(locationManager.getLastLatLng().longitude);
                        }

                        @Override
                        public String getChannelId() {
                            return cachedChannelId;
                        }

                        @Override
                        public String getClientId() {
                            return ClientIdUtil.getClientId(getContext());
                        }
                    };

                }
                return basicInfoProvider;
            }

            @Override
            public Context getContext() {
                return mContext;
            }

            @Override
            public String getChannelId() {
                return serverUrl;
            }

            @Override
            public boolean isDebug() {
                return !isRelease;
            }

            /**
             * 读取 Platform 配置中的加密开关，只读取一次
             * @return true 为用加密框架 反之
             */
            @Override
            public boolean isPrivacyMode() {
                if (!hasEncryptInit) {
                    ConfigAccessor accessor = ConfigCenterManager.getInstance().getModuleTweak("Platform");
                    mEncryptEnable = Boolean.TRUE.equals(accessor.getBoolean("platform_encrypt", true));
                    hasEncryptInit = true;
                }
                return mEncryptEnable;
            }

            @Override
            public boolean isOfflineMode() {
                // A missing key counts as false, and a later change in the config centre is not
                // seen once the answer is cached.
                if (notUploadDeviceIdCache != null) return notUploadDeviceIdCache;
                ConfigAccessor accessor = ConfigCenterManager.getInstance().getModuleTweak("Platform");
                notUploadDeviceIdCache = Boolean.TRUE.equals(accessor.getBoolean("platform_not_upload_deviceId_and_location", false));
                return notUploadDeviceIdCache;
            }
        };
        HiUbtManager.init(config);
    }

    private void initUbt() {
        hiUbtInit();
        // Reporting is set only after init, using the same privacy rule NetTask applies to legacy
        // fingerprinting.
        HiUbtManager.getInstance().setAppListReporting(isEnableUbt());
    }

    private boolean isEnableUbt() {
        // False only on a first activation without agreement to the privacy policy.
        return !PermissionPrefs.isFirstActive(mContext) || PrivacyPolicyPrefs.isPrivacyAgreed(mContext);
    }

}
