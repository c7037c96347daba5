package com.cytavel.hiubt;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.cytavel.hiubt.utils.DeviceUtils2;
import com.cytavel.hiubt.utils.IpUtils;
import com.cytavel.hiubt.utils.NetworkUtils2;

import java.util.HashMap;

public abstract class BaseBasicInfoProvider implements BasicInfoProvider {

    private Context context;

    protected String extraInfo;

    private String screenWidth;

    private String screenHeight;

    private String appName;

    private String appVersion;

    /**
     * IpUtils is initialised here so that getIp and getWanIp have it ready before getBasicInfo is
     * first called.
     */
    public BaseBasicInfoProvider(Context context) {
        this.context = context;
        IpUtils.init(context);
    }

    @Override
    public HashMap<String, String> getBasicInfo() {
        HashMap<String, String> basicInfos = new HashMap<>();
        basicInfos.put("appName", getAppName());
        basicInfos.put("appVersion", getAppVersion());
        basicInfos.put("carrier", getCarrier());
        basicInfos.put("deviceModel", getDeviceModel());
        basicInfos.put("ip", getIp());
        basicInfos.put("WANIP", getWanIp());
        basicInfos.put("manufacturer", getManufacturer());
        basicInfos.put("network", getNetwork());
        basicInfos.put("os", getOs());
        basicInfos.put("osVersion", getOsVersion());
        basicInfos.put("platform", getPlatform());
        basicInfos.put("ssid", getSsid());
        basicInfos.put("screenHeight", getScreenHeight());
        basicInfos.put("screenWidth", getScreenWidth());
        basicInfos.put("sdkVersion", getSdkVersion());
        basicInfos.put("userGuid", getUserGuid());
        basicInfos.put("userNewId", getUserNewId());
        basicInfos.put("fingerPrintHash", getFingerPrintHash());
        basicInfos.put("channelId", getChannelId());
        basicInfos.put("clientid", getClientId());
        // Device ID, OAID and location fields are added only when isBusinessDisabled() returns
        // false. Otherwise those keys are absent from the map, not present with null values.
        if (!HiUbtManager.getInstance().isBusinessDisabled()) {
            basicInfos.put("deviceId", getDeviceId());
            basicInfos.put("oaid", getOaid());
            basicInfos.put("adCode", getAdCode());
            basicInfos.put("cityCode", getCityCode());
            basicInfos.put("cityName", getCityName());
            basicInfos.put("latitude", getLatitude());
            basicInfos.put("longitude", getLongitude());
        }
        return basicInfos;
    }

    public Context getContext() {
        return context;
    }

    public String getSdkVersion() {
        return "1.0";
    }

    public String getWanIp() {
        return  IpUtils.getWanIp();
    }

    public String getFingerPrintHash() {
        return null;
    }

    public String getAppName() {
        if(appName != null) {
            return appName;
        }
        // Only a non-empty name is cached, so an empty or null result is looked up again on the
        // next call.
        String currentAppName = getContext().getApplicationInfo()
                .loadLabel(getContext().getPackageManager()).toString();
        if (!TextUtils.isEmpty(currentAppName)) {
            appName = currentAppName;
        }
        return appName;
    }

    public String getAppVersion() {
        if(!TextUtils.isEmpty(appVersion)) {
            return appVersion;
        }
        // Once the version name is non-empty it is cached. If the package lookup fails, the
        // exception is swallowed and the cached value is returned, which may still be null.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if(info != null) {
                appVersion = info.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return appVersion;
    }

    public String getCarrier() {
        return DeviceUtils2.getOperatorName(context);
    }

    public String getPlatform() {
        return "Android";
    }

    /**
     * Defaults to an empty string; subclasses override it to supply an ID.
     */
    public String getDeviceId() {
        return "";
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getManufacturer() {
        return Build.BRAND;
    }

    public String getOs() {
        return "Android";
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getScreenWidth() {
        if(this.screenWidth != null) {
            return screenWidth;
        }
        int width = DeviceUtils2.getScreenWidth(context);
        // A width of 0 is treated as unknown: nothing is cached, null is returned, and the next
        // call tries again.
        if(width != 0) {
            this.screenWidth = String.valueOf(width);
        }
        return this.screenWidth;
    }

    public String getScreenHeight() {
        if(this.screenHeight != null) {
            return screenHeight;
        }
        int height = DeviceUtils2.getScreenHeight(context);
        // As with width, a height of 0 is not cached and gives null.
        if(height != 0) {
            this.screenHeight = String.valueOf(height);
        }
        return this.screenHeight;
    }

    public String getNetwork() {
        return NetworkUtils2.getNetworkType(getContext());
    }

    public String getIp() {
        return IpUtils.getLocalIp();
    }

}
