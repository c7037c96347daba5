/*
 * Answers web-page calls under the hybrid service name "SystemUtil". It returns device and app
 * facts such as channel, source id, device ids, a persisted session id, city data and
 * location-permission state. It also performs actions such as dialing, closing the page, going
 * home, saving a base64 image and downloading an APK. Each method reads the JSON model of the
 * JsCallProto and replies by callback id, usually callbackOk with a JSONObject, with callbackFail
 * or just a log entry when an exception is caught. Two fields carry state between calls: the time
 * of the last accepted download, used to drop repeat requests within one second, and a permission
 * helper that savePicture creates and onDestroy checks.
 */
package com.cytavel.bundlelibrary.web.hybrid.service;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.dalbelio.hybrid.BaseHybridService;
import com.dalbelio.hybrid.JsCallProto;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.bundlelibrary.business.view.MidToast;
import com.cytavel.bundlelibrary.permission.AppSettingsDialog;
import com.cytavel.bundlelibrary.util.AppInfoUtils;
import com.cytavel.bundlelibrary.web.util.BitmapUtils;
import com.cytavel.userbundle.business.versionupdate.download.ApkDownloader;
import com.cytavel.devicefingerprint.DeviceFingerprintHelper;
import com.cytavel.mapbundle.LocationCallback;
import com.cytavel.mapbundle.LocationManager2;
import com.cytavel.networking.crypto.utils.Prefs;
import com.cytavel.publicbundle.log.LogUtils;
import com.cytavel.publicbundle.util.StringUtils2;
import com.cytavel.publicbundle.util.SystemUtils;
import com.cytavel.publicbundle.sp.SharedPrefsHelper;
import com.cytavel.atlas.utils.ClickThrottle;
import com.cytavel.rentcar.R;
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.platform.d;
import com.yanzhenjie.platform.e;
import com.yanzhenjie.platform.g;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 系统功能 实现类
 *
 */
@HybridService(name = "SystemUtil")
public class HybridSystemService extends BaseHybridService {

    /**
     * Wall-clock millis of the last accepted downloadApk call; startApkDownload ignores calls that
     * arrive within 1000 ms of it.
     */
    private long lastDownloadTime = 0l;
    /**
     * Created on the first savePicture and reused by later ones; onDestroy touches it only when it
     * exists.
     */
    private d permissionPlatform;

    @HybridMethod
    public void call(JsCallProto proto) {
        try {
            // The model must carry a tel string; getString throws when it is missing, and the
            // error is only logged, with no callback to the page.
            JSONObject jsonObject = new JSONObject(proto.getModel());
            String tel = jsonObject.getString("tel");
            SystemUtils.dialPhone(getActivity(), tel);
        } catch (Exception e) {
            LogUtils.logWithTagAndThrowable("HybridSystemService", "h5 call phone error", e);
        }
    }

    @HybridMethod
    public void closeWebView() {
        try {
            // Finishing the hosting activity closes the page; with no activity nothing happens,
            // any exception is swallowed, and there is no callback id to answer.
            if (getActivity() != null) {
                getActivity().finish();
            }
        } catch (Exception e) {
        }
    }

    @HybridMethod
    public void downloadApk(JsCallProto proto) {
        // All the work, including the one-second throttle, happens in startApkDownload.
        startApkDownload(proto);
    }

    @HybridMethod
    @Deprecated
    public void getCityInfo(final JsCallProto proto) {
        try {
            // A cached fix answers at once; otherwise a fresh location is requested, and both its
            // success and failure callbacks reply with success carrying whatever buildCityInfo can
            // assemble.
            if (LocationManager2.getInstance().getLastLocation() != null) {
                getJsCallbackHandler().callbackOk(buildCityInfo(), proto.getCallbackId());
            } else {
                LocationManager2.getInstance().startLocation(getActivity(), new LocationCallback() {
                    @Override
                    public void onLocationFail(int code, String info) {
                        // Failure still answers with callbackOk, so the page receives the city
                        // fields LocationManager2 already holds, or null if building them threw.
                        getJsCallbackHandler().callbackOk(buildCityInfo(), proto.getCallbackId());
                    }

                    @Override
                    public void onLocationSuccess(AMapLocation aMapLocation) {
                        getJsCallbackHandler().callbackOk(buildCityInfo(), proto.getCallbackId());
                    }
                });
            }
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(proto.getCallbackId());
            LogUtils.logWithTagAndThrowable("HybridSystemService", "h5 getCityInfo error", e);
        }
    }

    @HybridMethod
    public void getLocateCityInfo(final JsCallProto proto) {
        // Same behaviour as getCityInfo under a second name, sharing its callback id handling.
        getCityInfo(proto);
    }

    @HybridMethod
    public void getDeviceFingerprintHash(final JsCallProto proto) {

        try {
            Prefs prefs = new Prefs(getActivity());
            // The stored fingerprint hash is always put under fingerprint-hash, even if it is
            // null; hello_token is added only when the device token is non-empty, so pages must
            // treat it as optional.
            String hash = prefs.getFingerprintHash();
            JSONObject result = new JSONObject();
            result.put("fingerprint-hash", hash);

            //增加token字段
            String deviceToken = DeviceFingerprintHelper.instance.getDeviceToken();
            if (deviceToken != null && !TextUtils.isEmpty(deviceToken)) {
                result.put("hello_token", deviceToken);
            }


            getJsCallbackHandler().callbackOk(result, proto.getCallbackId());

        } catch (Exception e) {

        }
    }

    @HybridMethod
    public void getDeviceId(final JsCallProto proto) {
        try {
            JSONObject result = new JSONObject();
            result.put("imei", StringUtils2.emptyToBlank(SystemUtils.getDeviceIdCompat(getActivity())));
            getJsCallbackHandler().callbackOk(result, proto.getCallbackId());
        } catch (Exception e) {

        }
    }

    @HybridMethod
    public void getPreInstallCode(final JsCallProto proto) {
        try {
            // Reports the app's channel under preInstallCode; errors are traced under this
            // method's name and returned as failure.
            String channelCode = AppInfoUtils.getChannel(getActivity());
            JSONObject result = new JSONObject();
            result.put("preInstallCode", channelCode);
            getJsCallbackHandler().callbackOk(result, proto.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(proto.getCallbackId());
            traceException(e, "HybridMethod:getPreInstallCode");
        }
    }

    @HybridMethod
    public void getPreChannelId(final JsCallProto proto) {
        try {
            JSONObject result = new JSONObject();
            String channel = AppInfoUtils.getChannel(getActivity());
            // Falls back to the source id when no channel is set, so preChannelId holds whichever
            // is available; for example channel "" and source id "s1" returns "s1".
            if (TextUtils.isEmpty(channel)) {
                channel = AppInfoUtils.getSourceId(getActivity());
            }
            result.put("preChannelId", channel);
            getJsCallbackHandler().callbackOk(result, proto.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(proto.getCallbackId());
            traceException(e, "HybridMethod:getPreChannelId");
        }
    }

    @HybridMethod
    public void getSourceId(final JsCallProto proto) {
        try {
            JSONObject result = new JSONObject();
            result.put("sourceId", AppInfoUtils.getSourceId(getActivity()));
            getJsCallbackHandler().callbackOk(result, proto.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(proto.getCallbackId());
            traceException(e, "HybridMethod:getSourceId");
        }
    }

    @HybridMethod
    public void getSSID(final JsCallProto proto) {
        try {
            JSONObject result = new JSONObject();
            Activity activity = getActivity();
            // The ssid is created once and stored under sp_app_ssid, so repeat calls and later
            // sessions return the same 32-character hex value, a UUID with its four hyphens
            // removed, until that preference is cleared.
            String ssid = SharedPrefsHelper.getInstance(activity).getStringOrNull("sp_app_ssid");
            if (TextUtils.isEmpty(ssid)) {
                ssid = UUID.randomUUID().toString().replace("-", "");
                SharedPrefsHelper.getInstance(activity).putString2("sp_app_ssid", ssid);
            }
            result.put("ssid", ssid);
            getJsCallbackHandler().callbackOk(result, proto.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(proto.getCallbackId());
            LogUtils.logWithTagAndThrowable("HybridSystemService", "h5 getSSID error", e);
        }
    }

    @HybridMethod
    public void isOpenLocationPermission(final JsCallProto proto) {
        try {
            Activity activity = getActivity();
            JSONObject result = new JSONObject();
            // Only coarse location is checked, so isOpen is true whenever ACCESS_COARSE_LOCATION
            // is held, even if fine location is not granted.
            String permission = Manifest.permission.ACCESS_COARSE_LOCATION;
            boolean isOpen = AndPermission.hasPermissions(activity, permission);//是否有定位权限
            result.put("isOpen", isOpen);
            getJsCallbackHandler().callbackOk(result, proto.getCallbackId());
        } catch (Exception e) {

        }
    }

    @HybridMethod
    public void jumpToHome() {
        // The home action goes to ModuleManager with the activity's base context and the NEW_TASK
        // and CLEAR_TOP flags; nothing is reported back to the page.
        ModuleManager.start(getActivity().getBaseContext(), "module.action.app.home", null, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a helper that savePicture actually created is touched here.
        if (permissionPlatform != null) {
            permissionPlatform.c();
        }
    }

    @HybridMethod
    public void savePicture(final JsCallProto proto) {
        try {
            // The helper is created on first use and kept in the field, so repeated saves share
            // one instance.
            if (permissionPlatform == null) {
                permissionPlatform = d.a();
            }
            // The image is saved only from the granted callback, and denial replies with failure;
            // decoding and writing happen in saveBitmapToGallery, not here.
            permissionPlatform.b(getActivity(), new e() {

                @Override
                public void onDenied(List<String> list, List<String> list1) {
                    getJsCallbackHandler().callbackFail(proto.getCallbackId());
                }

                @Override
                public void onGranted(List<String> list) {
                    saveBitmapToGallery(proto);
                }

            });
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(proto.getCallbackId());
            LogUtils.logWithTagAndThrowable("HybridSystemService", "h5 savePicture error", e);
        }
    }

    @HybridMethod
    public void showLocationAlert(final JsCallProto proto) {
        try {
            final Activity activity = getActivity();
            JSONObject jsonObject = new JSONObject(proto.getModel());
            String content = jsonObject.optString("content");


            // An empty or missing content value falls back to the built-in fine-location hint
            // string for the rationale.
            AppSettingsDialog appSettingsDialog =
                    new AppSettingsDialog.Builder(activity)
                            .setRationale(TextUtils.isEmpty(content) ? activity.getString(R.string.permission_dialog_fine_location_hint) : content)
                            .setTitle(R.string.permission_dialog_title)
                            .setPositiveButton(R.string.permission_dialog_ok)
                            .setNegativeButton(R.string.permission_dialog_cancel)
                            .build();

            // Each listener holds its own ClickThrottle, so a quick repeat tap on the same button
            // returns before dismiss runs again.
            appSettingsDialog.showDialog(new DialogInterface.OnClickListener() {
                private ClickThrottle clickThrottle = new ClickThrottle();

                @Override
                public void onClick(DialogInterface anInterface, int i) {
                    if (!clickThrottle.isNotDoubleTap()) {
                        return;
                    }
                    anInterface.dismiss();
                    d.a(activity, new g() {
                        @Override
                        public void a() {
                            // Success, with an empty payload, is sent only from inside this
                            // callback, not at the moment of the tap; the other listener only
                            // dismisses, so the page hears nothing when that path is taken.
                            getJsCallbackHandler().callbackOk("", proto.getCallbackId());

                        }
                    });
                }
            }, new DialogInterface.OnClickListener() {
                private ClickThrottle clickThrottle = new ClickThrottle();

                @Override
                public void onClick(DialogInterface anInterface, int i) {
                    if (!clickThrottle.isNotDoubleTap()) {
                        return;
                    }
                    anInterface.dismiss();
                }
            });

        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(proto.getCallbackId());
            LogUtils.logWithTagAndThrowable("HybridSystemService", "h5 showLocationAlert error", e);
        }
    }

    /**
     * Collects the current LocationManager2 fields; lat and lng read getLastLatLng, so when that
     * is null the exception is logged and the method returns null.
     */
    private JSONObject buildCityInfo() {
        try {
            JSONObject result = new JSONObject();
            result.put("cityCode", LocationManager2.getInstance().getCityCode());
            result.put("cityName", LocationManager2.getInstance().getCity());
            result.put("adCode", LocationManager2.getInstance().getAdCode());
            result.put("lat", LocationManager2.getInstance().getLastLatLng().latitude);
            result.put("lng", LocationManager2.getInstance().getLastLatLng().longitude);
            result.put("district", LocationManager2.getInstance().getDistrict());
            result.put("street", LocationManager2.getInstance().getStreet());
            result.put("streetNumber", LocationManager2.getInstance().getPoiName());
            return result;
        } catch (Exception e) {
            LogUtils.logWithTagAndThrowable("HybridSystemService", "h5 getCityInfo error", e);
        }
        return null;
    }

    private void saveBitmapToGallery(JsCallProto jsCallProto) {

        JSONObject result = null;
        Bitmap targetBitmap = null;
        FileOutputStream fileOutputStream = null;

        try {
            // The model must hold base64Data; a missing key throws and a string that does not
            // decode to a bitmap both end in callbackFail.
            result = new JSONObject(jsCallProto.getModel());
            String base64Str = result.getString("base64Data");
            targetBitmap = BitmapUtils.decodeBase64(base64Str);
            if (targetBitmap != null) {
                // Writes into the shared public Pictures directory, creating it if absent; the
                // file name is the current millisecond count plus .jpg.
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile();
                if (!dir.exists()) {
                    dir.mkdir();
                }
                String fileName = System.currentTimeMillis() + ".jpg";
                File targetFile = new File(dir, fileName);
                fileOutputStream = new FileOutputStream(targetFile);
                // Quality 100 is the highest JPEG setting; flushing before the broadcast means the
                // scanned file already holds the full image.
                targetBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();
                Activity activity = getActivity();
                // The media-scanner broadcast asks the system to index the new file so it appears
                // among the device's pictures, before the toast and the success reply.
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(targetFile)));
                MidToast.makeText(activity, activity.getResources().getString(R.string.bl_string_save_success), 0).show();
                getJsCallbackHandler().callbackOk("", jsCallProto.getCallbackId());
            } else {
                getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
            }
        } catch (Exception e) {
            e.printStackTrace();
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
        } finally {
            // The stream is closed whether saving succeeded or threw, and a close error is
            // ignored.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private void startApkDownload(JsCallProto proto) {
        try {
            Calendar calendar = Calendar.getInstance();
            long timeInMillis = calendar.getTimeInMillis();
            // Requests within 1000 ms of the last accepted one are dropped with no callback; for
            // example calls at t=5000 and t=5600 start one download, while one at t=6200 starts
            // another because 6200-5000 exceeds 1000.
            if (timeInMillis - lastDownloadTime > 1000) {
                lastDownloadTime = timeInMillis;
                String object = proto.getModel();
                JSONObject jsonObject = new JSONObject(object);
                String toast = jsonObject.optString("noticeTitle");
                String url = jsonObject.optString("downloadUrl");
                // Only the last path segment of fileName is kept, so a value such as dir/app
                // becomes app before .apk is appended below.
                String fileName = new File(jsonObject.optString("fileName")).getName();

                // An empty downloadUrl does nothing and sends no callback, though the call still
                // counts toward the throttle because lastDownloadTime was already updated.
                if (StringUtils2.isNotEmpty(url)) {
                    Activity activity = getActivity();
                    Context context = activity.getApplicationContext();
                    // Without noticeTitle, the app's channel string is passed to ApkDownloader in
                    // its place.
                    if (!StringUtils2.isNotEmpty(toast)) {
                        toast = AppInfoUtils.getChannel(activity);
                    }
                    String msg = activity.getString(R.string.msg_downloading);
                    // A given name gets .apk appended, for example app becomes app.apk; an empty
                    // one becomes App_extra_download followed by the current millis and .apk.
                    if (StringUtils2.isNotEmpty(fileName)) {
                        fileName += ".apk";
                    } else {
                        fileName = "App_extra_download" + System.currentTimeMillis() + ".apk";
                    }


                    new ApkDownloader(context, toast, msg, fileName, url).start();
                }
            }
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(proto.getCallbackId());
            LogUtils.logWithTagAndThrowable("HybridSystemService", "h5 downloadApk error", e);
        }
    }


}
