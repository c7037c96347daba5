/*
 * Wraps the push SDK for the app. init stores the Application and starts PushManager with debug
 * off. registerTags gathers tags from app metadata, version code, source id, current city and a
 * moments preference flag, and hands them to PushRegistrar. registerDeviceId binds the client id.
 * A single lazily created instance holds the Application, so registerDeviceId binds an empty id
 * unless init ran first. Outside the "pro" environment, the moments preference key and tag both
 * carry an environment suffix.
 */
package com.cytavel.atlas.business.push;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.MetaDataUtils;
import com.cytavel.atlas.config2.AppEnvManager;
import com.cytavel.bundlelibrary.util.ClientIdUtil;
import com.cytavel.bundlelibrary.util.AppInfoUtils;
import com.cytavel.mapbundle.LocationManager2;
import com.cytavel.publicbundle.log.LogUtils;
import com.cytavel.publicbundle.sp.SharedPrefsHelper;
import com.cytavel.publicbundle.util.VersionUtils;
import com.cytavel.push.PushManager;
import com.cytavel.push.core.PushRegistrar;

import java.util.HashSet;
import java.util.Set;

public class PushTagManager {

    /**
     * Created on the first getInstance call; every caller then shares it and its app field.
     */
    private static PushTagManager instance;
    /**
     * Set only by init; getDeviceId falls back to an empty string while this is null.
     */
    private Application app;
    private String logTag = PushTagManager.class.getSimpleName();

    public static PushTagManager getInstance() {
        if (instance == null) {
            instance = new PushTagManager();
        }
        return instance;
    }

    public void init(Application app) {
        this.app = app;
        initPush(app, false);
    }

    /**
     * init always passes false here; calling this directly lets a caller choose debug logging.
     */
    public void initPush(Application app, boolean debug) {
        PushManager.init(app);
        PushManager.setDebugEnabled(debug);
    }

    /**
     * Null or empty values are skipped, except the version code, which is always added as decimal
     * text (version 512 becomes "512"). Because the result is a HashSet, equal values collapse
     * into one tag, such as a city equal to its code.
     */
    private Set<String> collectTags(Context context) {
        Set<String> tags = new HashSet();
        String systemType = MetaDataUtils.getMetaDataInApp("SYSTEM_CODE_KEY");
        if (!TextUtils.isEmpty(systemType)) {
            tags.add(systemType);
        }

        int versionCode = VersionUtils.getVersionCode(context);
        LogUtils.logInfoWithTag(logTag, "versionCode:" + versionCode);
        tags.add("" + versionCode);

        String sourceId = AppInfoUtils.getSourceId(context);
        LogUtils.logInfoWithTag(logTag, "sourceId:" + sourceId);
        if (!TextUtils.isEmpty(sourceId)) {
            tags.add(sourceId);
        }

        String curCity = LocationManager2.getInstance().getCity();
        LogUtils.logInfoWithTag(logTag, "curCity:" + curCity);
        if (!TextUtils.isEmpty(curCity)) {
            tags.add(curCity);
        }

        String curCityCode = LocationManager2.getInstance().getCityCode();
        LogUtils.logInfoWithTag(logTag, "curCityCode:" + curCityCode);
        if (!TextUtils.isEmpty(curCityCode)) {
            tags.add(curCityCode);
        }

        String momentsTag = getMomentsTag(context);
        if (!TextUtils.isEmpty(momentsTag)) {
            tags.add(momentsTag);
        }

        return tags;
    }

    private String getDeviceId() {
        String deviceId = "";
        if (app != null) {
            deviceId = ClientIdUtil.getClientId(app);
        }
        return deviceId;
    }

    /**
     * Returns null unless the moments flag, read under an env-suffixed key from the
     * "com.cytavel.moments" preferences, is true. When it is, the tag is "Hello_moments" with the
     * same suffix.
     */
    private static String getMomentsTag(Context context) {
        String momentsTag = null;
        SharedPrefsHelper sharedPrefsHelper = SharedPrefsHelper.getInstance(context, "com.cytavel.moments");
        boolean enabled = sharedPrefsHelper.getBoolean(appendEnvSuffix("sp_comments"), false);
        if (enabled) {
            momentsTag = appendEnvSuffix("Hello_moments");
        }
        return momentsTag;
    }

    /**
     * Appends "_" and the environment name unless that name is "pro". With env "test",
     * "sp_comments" becomes "sp_comments_test"; an empty or null name yields "".
     */
    private static String appendEnvSuffix(String name) {
        String result = "";
        if (!TextUtils.isEmpty(name)) {
            String envName = AppEnvManager.getInstance().getConfig().getEnvName();
            result = name;
            if (!TextUtils.equals("pro", envName)) {
                result = name + "_" + envName;
            }
        }
        return result;
    }

    public void registerTags(Context context) {
        // The tag set is rebuilt on each call, so a change of city or preference reaches the push
        // SDK only when this is called again.
        PushRegistrar.setTags(collectTags(context));
    }

    public void registerDeviceId() {
        PushRegistrar.bindClientId(getDeviceId());
    }
}
