/*
 * Exposes location features as the "location" service, where each public method takes a
 * ServiceEntity and answers through its callback. A shared status routine turns the
 * coarse-location permission into a small integer code. getCurrentLocation and startLocation go
 * ahead only when that code is 1, and requestLocationAuth requests the permission when it is not.
 * getLocationAuthStatus returns the code as is. Address and coordinate data are read from the
 * BundleManager singleton, whose collection startLocation begins. The two settings methods send
 * the user to the system location-source screen, one at once and one after a confirm dialog.
 */
package com.cytavel.sparrow.locationservice;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.PermissionChecker;

import com.amap.api.maps.model.LatLng;
import com.cytavel.atlas.utils.RapidClickGuard;
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.mapbundle.BundleManager;
import com.cytavel.sparrow_annotation.SparrowMethod;
import com.cytavel.sparrow_annotation.SparrowService;
import com.cytavel.sparrow_gateway.bases.BaseSparrowService;
import com.cytavel.sparrow_gateway.entity.ServiceEntity;
import com.cytavel.sparrow_gateway.utils.MapUtils;
import com.cytavel.sparrow_gateway.utils.StringUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SparrowService("location")
public class LocationService extends BaseSparrowService {

    /**
     * Coarse location is the single permission this service checks and requests.
     */
    private static final String LOCATION_PERMISSION = Manifest.permission.ACCESS_COARSE_LOCATION;

    /**
     * Only status 1 counts as allowed; denied, app-op blocked and every other state all read as
     * not allowed.
     */
    private boolean _checkLocationAllowed(Context context)
    {
        return _getLocationStatus(context) == 1;
    }

    // 返回值：1 已授权，2 已拒绝，0 被应用操作禁止，3 其他
    private int _getLocationStatus(Context context) {
        // Below API 23 there are no runtime permissions. The code returns 1 there, as location is
        // granted at install.
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.M) {
            // Apps targeting M or above are checked with the context's own method; apps targeting
            // below M go through PermissionChecker, the only branch that can report an app-op
            // denial as status 0.
            if (getTargetSdkVersion(context) >= Build.VERSION_CODES.M) {
                int permission = context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
                //已经授权
                if (permission == PackageManager.PERMISSION_GRANTED) {
                    return 1;
                } else if (permission == PermissionChecker.PERMISSION_DENIED) {
                    return 2;
                    // 没授权
                } else {
                    return 3;
                }
            } else {
                int permission = PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
                if (permission == PermissionChecker.PERMISSION_GRANTED) {
                    return 1;
                } else if(permission == PermissionChecker.PERMISSION_DENIED_APP_OP) {
                    return 0;
                } else if(permission == PermissionChecker.PERMISSION_DENIED) {
                    return 2;
                } else {
                    return 3;
                }
            }
        } else {
            return 1;
        }
    }

    /**
     * Reads the app's own targetSdkVersion from its package info; if the lookup fails it logs the
     * error and returns 0, which the status check treats as a target below M.
     */
    private static int getTargetSdkVersion(Context context) {
        int targetSdkVersion = 0;
        try {
            // 获取应用程序的信息
            final PackageInfo info = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0);
            // 得到该应用程序的targetSdkVersion
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return targetSdkVersion;
    }

    /**
     * When location is allowed, copies city, district, street, codes, coordinates and formatted
     * address from BundleManager into a map; when it is not, the callback still fires but with an
     * empty map, so callers must expect missing keys.
     */
    @SparrowMethod("getCurrentLocation")
    public void getCurrentLocation(final ServiceEntity serviceEntity) {
        Map<String, Object> result = new HashMap<>();
        if (_checkLocationAllowed(serviceEntity.getApplicationContext())) {
            BundleManager manager = BundleManager.getInstance();
            String cityCode = manager.getCityCode();
            String city = manager.getCity();
            String district = manager.getDistrict();
            String street = manager.getStreet();
            String cityAddress = manager.getFormattedAddress();
            String streetNumber = manager.getStreetNumber();
            String adCode = manager.getAdCode();
            LatLng latLng = manager.getLatLng();
            // The coordinates are split into separate "lat" and "long" entries rather than passed
            // as one object.
            double latitude = latLng.latitude;
            double longitude = latLng.longitude;
            MapUtils.put(result, "cityCode", cityCode);
            MapUtils.put(result, "city", city);
            //街道，号
            MapUtils.put(result, "street", street);
            //区、镇等，区划
            MapUtils.put(result, "district", district);
            //门牌
            MapUtils.put(result, "streetNumber", streetNumber);
            //行政区划
            MapUtils.put(result, "adCode", adCode);
            //经纬度
            MapUtils.put(result, "lat", latitude);
            MapUtils.put(result, "long", longitude);
            //地址字符串
            MapUtils.put(result, "formattedAddress", cityAddress);
        }
        // Placed outside the permission check so every call gets exactly one answer, allowed or
        // not.
        serviceEntity.getCallback().onCallback(result);
    }

    /**
     * Reports the current status code without requesting anything, e.g. 2 after the user has
     * refused the permission.
     */
    @SparrowMethod("getLocationAuthStatus")
    public void getLocationAuthStatus(final ServiceEntity serviceEntity) {
        int status = _getLocationStatus(serviceEntity.getApplicationContext());
        serviceEntity.getCallback().onCallback(status);
    }

    /**
     * Reports true as soon as the settings activity is started; the callback says nothing about
     * whether the user actually turned location on.
     */
    @SparrowMethod("openLocationSettings")
    public void openLocationSettings(final ServiceEntity serviceEntity) {
        Context context = serviceEntity.getApplicationContext();
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // The application context is not an activity, so starting an activity from it needs the
        // new-task flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        serviceEntity.getCallback().onCallback(true);
    }

    /**
     * Shows a confirm dialog asking the user to enable location; the callback gets true if they
     * choose to go to settings and false if they press the cancel button.
     */
    @SparrowMethod("requestAllowLocation")
    public void requestAllowLocation(final ServiceEntity serviceEntity) {
        String content = MapUtils.getStringValue(serviceEntity.getParams(),"content");
        // A missing or blank "content" parameter falls back to the default prompt text.
        if (StringUtils.isBlank(content)) {
            content = "请允许示例应用访问您的位置";
        }
        // The dialog is built on the caller's activity, while the settings intent below uses the
        // application context.
        EasyBikeDialog.Builder builder = new EasyBikeDialog.Builder(serviceEntity.getActivity());
        builder.setTitle("定位功能未开启");
        builder.setMessage(content);
        builder.setConfirmButton("去设置", new DialogInterface.OnClickListener() {
            // Each button holds its own guard, so a rapid second tap on the same button is ignored
            // and its callback does not fire twice.
            private final RapidClickGuard doubleTap = new RapidClickGuard();
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!doubleTap.isClickAllowed()) return;
                dialog.dismiss();
                Context context = serviceEntity.getApplicationContext();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                serviceEntity.getCallback().onCallback(true);
            }
        });
        builder.setCancelButton("暂不开启", new DialogInterface.OnClickListener() {
            private final RapidClickGuard doubleTap = new RapidClickGuard();
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!doubleTap.isClickAllowed()) return;
                dialog.dismiss();
                serviceEntity.getCallback().onCallback(false);
            }
        });
        builder.create().show();
    }

    /**
     * Requests the coarse-location permission only when it is not already allowed; the callback
     * receives 1 on grant and 2 on denial, matching the status codes, and 1 at once if already
     * allowed.
     */
    @SparrowMethod("requestLocationAuth")
    public void requestLocationAuth(final ServiceEntity serviceEntity) {
        if(!_checkLocationAllowed(serviceEntity.getApplicationContext())) {
            AndPermission.with(serviceEntity.getApplicationContext())
                    .runtime()
                    .permission(LOCATION_PERMISSION)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            serviceEntity.getCallback().onCallback(1);
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            serviceEntity.getCallback().onCallback(2);
                        }
                    })
                    .start();
        } else {
            serviceEntity.getCallback().onCallback(1);
        }
    }

    @SparrowMethod("startLocation")
    public void startLocation(final ServiceEntity serviceEntity) {
        if(_checkLocationAllowed(serviceEntity.getApplicationContext())) {
            // Starts location collection under the "sparrow_location" tag; the true sent next
            // means collection was started, not that a position is ready.
            BundleManager.getInstance().start(serviceEntity.getApplicationContext(), "sparrow_location");
            serviceEntity.getCallback().onCallback(true);
        } else {
            serviceEntity.getCallback().onCallback(false);
        }
    }

}
