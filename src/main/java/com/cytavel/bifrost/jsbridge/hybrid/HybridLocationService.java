/*
 * Answers location queries from the web page over the JS bridge, under the service name
 * "location". getCityInfo returns the cached city and coordinates when LocationManager2 already
 * holds a last location. Otherwise it starts a fresh location request and answers from that
 * request's callback. Both paths build the payload with getCityJson, which reads everything from
 * the shared LocationManager2 singleton. isLocationPermissionGranted reports only whether coarse
 * location permission is held.
 */
package com.cytavel.bifrost.jsbridge.hybrid;

import android.app.Activity;

import com.amap.api.location.AMapLocation;
import com.dalbelio.hybrid.BaseHybridService;
import com.dalbelio.hybrid.JsCallProto;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.mapbundle.LocationCallback;
import com.cytavel.mapbundle.LocationManager2;

import org.json.JSONObject;

/**
 * 定位相关
 */
@HybridService(name = "location")
@Deprecated
public class HybridLocationService extends BaseHybridService {

    /**
     * Builds the city payload from the singleton's current state. Any exception, including a
     * NullPointerException when getLastLatLng returns null, is traced and makes the method return
     * null, which callers pass to callbackOk as it is.
     */
    private JSONObject getCityJson() {
        try {
            JSONObject dataJson = new JSONObject();
            dataJson.put("cityCode", LocationManager2.getInstance().getCityCode());
            dataJson.put("cityName", LocationManager2.getInstance().getCity());
            dataJson.put("adCode", LocationManager2.getInstance().getAdCode());
            dataJson.put("lat", LocationManager2.getInstance().getLastLatLng().latitude);
            dataJson.put("lng", LocationManager2.getInstance().getLastLatLng().longitude);
            dataJson.put("district", LocationManager2.getInstance().getDistrict());
            dataJson.put("street", LocationManager2.getInstance().getStreet());
            dataJson.put("streetNumber", LocationManager2.getInstance().getPoiName());
            return dataJson;
        } catch (Exception e) {
            traceException(e, "HybridMethod:getCityInfo");
        }
        return null;

    }

    @HybridMethod
    public void getCityInfo(final JsCallProto jsCallProto) {
        try {
            AMapLocation location = LocationManager2.getInstance().getLastLocation();
            if (location != null) {
                // A non-null last location means the singleton already holds data, so the answer
                // is sent synchronously without a new fix.
                getJsCallbackHandler().callbackOk(getCityJson(), jsCallProto.getCallbackId());
            } else {
                LocationManager2.getInstance().startLocation(getActivity(), new LocationCallback() {
                    @Override
                    public void onLocationSuccess(AMapLocation aMapLocation) {
                        // The fix passed in is not read; the payload comes from the singleton
                        // through getCityJson.
                        getJsCallbackHandler().callbackOk(getCityJson(), jsCallProto.getCallbackId());
                    }

                    @Override
                    public void onLocationFail(int errCode, String errInfo) {
                        getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
                    }
                });
            }

        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
            traceException(e, "HybridMethod:getCityInfo");
        }
    }

    @HybridMethod
    public void isLocationPermissionGranted(final JsCallProto jsCallProto) {
        try {
            Activity activity = getActivity();

            JSONObject jsonObject = new JSONObject();
            // Only ACCESS_COARSE_LOCATION is checked, and the result goes back as a boolean under
            // isGranted.
            jsonObject.put("isGranted", com.yanzhenjie.permission.AndPermission.hasPermissions(activity, "android.permission.ACCESS_COARSE_LOCATION"));
            getJsCallbackHandler().callbackOk(jsonObject, jsCallProto.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
            traceException(e, "HybridMethod:isLocationPermissionGranted");
        }
    }
}
