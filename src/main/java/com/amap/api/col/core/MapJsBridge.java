/*
 * Drives a map page shown in an IAMapWebView by turning Java calls into JavaScript function calls.
 * Each public operation formats a "javascript:name(args)" string through buildJsCall and sends it
 * with loadUrl when no result is needed or evaluateJavascript when a ValueCallback must receive
 * one; calls made off the main thread are posted to a main-looper Handler, which replays them on
 * the UI thread. loadMapPage loads the bundled page once, createMap is held back until onMapReady
 * has been called, and destroyMap clears queued messages before sending its final call.
 */
package com.amap.api.col.core;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.IAMapWebView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.model.LatLng;

public class MapJsBridge {
    private Handler handler = null;
    private boolean isReady = false;
    private boolean createPending = false;
    private boolean isInitialized = false;
    private final IAMapWebView webView;

    public MapJsBridge(IAMapWebView iAMapWebView, boolean z) {
        this.webView = iAMapWebView;
        // Runs on the main looper so every web view call posted from another thread executes on
        // the UI thread.
        this.handler = new Handler(Looper.getMainLooper()) {

            @Override // android.os.Handler
            public void handleMessage(Message message) {
                super.handleMessage(message);
                try {
                    // A message with what 1 carries a script in its Bundle and a ValueCallback in
                    // obj and is evaluated; any other message carries a URL in obj and is loaded.
                    if (message.what == 1) {
                        String string = message.getData().getString("js_call_key");
                        ValueCallback valueCallback = (ValueCallback) message.obj;
                        if (Build.VERSION.SDK_INT >= 19) {
                            MapJsBridge.this.webView.evaluateJavascript(string, valueCallback);
                        }
                    } else if (MapJsBridge.this.webView != null && message.obj != null) {
                        MapJsBridge.this.webView.loadUrl(message.obj.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The flag chooses whether the page starts loading at construction or waits for an
        // explicit loadMapPage call.
        if (z) {
            loadMapPage();
        }
    }

    private void loadUrl(String str) {
        // On the main thread the URL is loaded at once; from any other thread it is queued and
        // loaded later, so ordering across threads follows the Handler queue.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            this.webView.loadUrl(str);
            return;
        }
        Message obtainMessage = this.handler.obtainMessage();
        obtainMessage.obj = str;
        this.handler.sendMessage(obtainMessage);
    }

    /**
     * Does nothing when the web view is null or the device runs below API 19, in which case the
     * callback is never invoked.
     */
    private void callJsWithCallback(String str, ValueCallback<String> valueCallback, Object... objArr) {
        IAMapWebView iAMapWebView = this.webView;
        if (iAMapWebView != null) {
            String buildJsCall = buildJsCall(str, objArr);
            if (DebugFlags.enabled) {
                Logger2.log(111, new Object[]{MapJsBridge.class.getSimpleName(), "callJsWithCallback", buildJsCall});
            }
            if (Build.VERSION.SDK_INT >= 19) {
                if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                    this.webView.evaluateJavascript(buildJsCall, valueCallback);
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("js_call_key", buildJsCall);
                Message obtainMessage = this.handler.obtainMessage();
                obtainMessage.what = 1;
                obtainMessage.setData(bundle);
                obtainMessage.obj = valueCallback;
                this.handler.sendMessage(obtainMessage);
            }
        }
    }

    private void callJs(String str, Object... objArr) {
        if (this.webView != null) {
            String buildJsCall = buildJsCall(str, objArr);
            if (DebugFlags.enabled) {
                Logger2.log(111, new Object[]{MapJsBridge.class.getSimpleName(), "callJS", buildJsCall});
            }
            loadUrl(buildJsCall);
        }
    }

    private String buildJsCall(String str, Object... objArr) {
        // Arguments are joined with commas; strings are wrapped in double quotes as given and
        // other objects use toString. For example, showTraffic(true) yields
        // "javascript:showTraffic(true)" and setZooms(3f, 18f) yields
        // "javascript:setZooms(3.0,18.0)".
        StringBuffer stringBuffer = new StringBuffer();
        if (objArr != null) {
            int length = objArr.length;
            int i = 0;
            while (i < length) {
                Object obj = objArr[i];
                // Null arguments are left out of the list.
                if (obj != null) {
                    if (obj instanceof String) {
                        stringBuffer.append('\"');
                        stringBuffer.append(obj.toString());
                        stringBuffer.append('\"');
                    } else {
                        stringBuffer.append(obj.toString());
                    }
                    if (i != length - 1) {
                        stringBuffer.append(",");
                    }
                }
                i++;
            }
        }
        return String.format("javascript:%s(%s)", str, stringBuffer.toString());
    }

    public void createMap() {
        boolean z;
        // If the page is ready the call is sent now and the pending flag cleared; otherwise only
        // the flag is set, and onMapReady replays this method.
        if (this.isReady) {
            callJs("createMap", new Object[0]);
            z = false;
        } else {
            z = true;
        }
        this.createPending = z;
    }

    public void lngLatToScreen(double d, double d2, ValueCallback<String> valueCallback) {
        // The result arrives later through valueCallback, not as a return value.
        callJsWithCallback("lngLatToScreen", valueCallback, new JsFormattedArg(String.format("", Double.valueOf(d2), Double.valueOf(d))));
    }

    public void setZooms(float f, float f2) {
        callJs("setZooms", Float.valueOf(f), Float.valueOf(f2));
    }

    public void screenToLngLat(float f, float f2, ValueCallback<String> valueCallback) {
        callJsWithCallback("screenToLngLat", valueCallback, new JsFormattedArg(String.format("", Float.valueOf(f), Float.valueOf(f2))));
    }

    public void setMapStyle(int i, String str) {
        callJs("setMapStyle", Integer.valueOf(i), "");
    }

    public void moveCamera(CameraUpdate cameraUpdate, boolean z, float f) {
        // Does nothing unless both the update and its delegate exist; the delegate type's ordinal
        // then picks one of three ways to send it.
        if (cameraUpdate != null && cameraUpdate.getCameraUpdateFactoryDelegate() != null) {
            int i = cameraUpdate.getCameraUpdateFactoryDelegate().nowType.ordinal();
            if (i == 1 || i == 7 || i == 9) {
                // These types are rewritten as an absolute zoom of f plus the update's amount;
                // with f 10 and amount 1.5 the page receives zoomTo(11.5).
                cameraUpdate = CameraUpdateFactory.zoomTo(f + cameraUpdate.getCameraUpdateFactoryDelegate().amount);
                callJs("moveCamera", cameraUpdate.toString(), Boolean.valueOf(z));
                callJs("moveCamera", cameraUpdate.toString(), Boolean.valueOf(z));
            } else if (i == 12 || i == 13) {
                // Bounds are sent as northeast and southwest corners with the animate flag;
                // padding is divided by screen density, so a paddingTop of 60 pixels at density 3
                // is sent as 20.
                callJs("setBounds", cameraUpdate.getCameraUpdateFactoryDelegate().bounds.northeast, cameraUpdate.getCameraUpdateFactoryDelegate().bounds.southwest, Boolean.valueOf(z), new JsFormattedArg(String.format("", Float.valueOf(((float) cameraUpdate.getCameraUpdateFactoryDelegate().paddingTop) / DisplayScale.getDensity()), Float.valueOf(((float) cameraUpdate.getCameraUpdateFactoryDelegate().paddingBottom) / DisplayScale.getDensity()), Float.valueOf(((float) cameraUpdate.getCameraUpdateFactoryDelegate().paddingLeft) / DisplayScale.getDensity()), Float.valueOf(((float) cameraUpdate.getCameraUpdateFactoryDelegate().paddingRight) / DisplayScale.getDensity()))));
            } else {
                callJs("moveCamera", cameraUpdate.toString(), Boolean.valueOf(z));
            }
        }
    }

    public void setLimitBounds(LatLng latLng, LatLng latLng2) {
        callJs("setLimitBounds", latLng, latLng2);
    }

    public void addOverlay(String str, String str2) {
        // A null JSON payload is skipped rather than sent.
        if (str2 != null) {
            callJs("addOverlay", str, str2);
        }
    }

    public void setTouchZoomCenter(boolean z) {
        // The options object travels as a quoted string, so setTouchZoomCenter(true) produces
        // javascript:updateMapOptions("{'touchZoomCenter' : true }").
        callJs("updateMapOptions", "{'touchZoomCenter' : " + z + " }");
    }

    public void loadMapPage() {
        // isInitialized makes this run once per bridge, whether it is triggered by the constructor
        // or called directly.
        if (!this.isInitialized) {
            this.isInitialized = true;
            boolean loadWorldVectorMap = MapsInitializer.isLoadWorldVectorMap();
            String worldVectorMapStyle = MapsInitializer.getWorldVectorMapStyle();
            String mapLanguage = MapsInitializer.getMapLanguage();
            // The query string carries debug mode, worker preloading and language from
            // MapsInitializer; the world vector map setting adds its foreign style as an extra
            // parameter.
            loadUrl(loadWorldVectorMap ? String.format("file:///android_asset/liteAmap.html?platform=Androidf&foreignStyle=%s&isDebug=%s&isPreLoadWorkerJs=%s&language=%s", worldVectorMapStyle, Boolean.valueOf(MapsInitializer.isDebugMode()), Boolean.valueOf(MapsInitializer.isPreLoadWorkerJS()), mapLanguage) : String.format("file:///android_asset/liteAmap.html?platform=Androidf&isDebug=%s&isPreLoadWorkerJs=%s&language=%s", Boolean.valueOf(MapsInitializer.isDebugMode()), Boolean.valueOf(MapsInitializer.isPreLoadWorkerJS()), mapLanguage));
        }
    }

    public void removeOverlay(String str) {
        if (str != null) {
            callJs("removeOverlay", str);
        }
    }

    public void updateOverlay(String str, String str2) {
        // Empty, null or "{}" payloads are not sent; in debug mode they are logged instead.
        if (!"{}".equals(str2) && !TextUtils.isEmpty(str2)) {
            callJs("updateOverlay", str, str2);
        } else if (DebugFlags.enabled) {
            Logger2.log(111, new Object[]{MapJsBridge.class.getSimpleName(), "updateOverlay null json", str2});
        }
    }

    public void showMapBuilding(boolean z) {
        callJs("showMapBuilding", Boolean.valueOf(z));
    }

    public void destroyMap() {
        Handler handler2 = this.handler;
        if (handler2 != null) {
            // Removing all queued messages first stops calls posted earlier from running after the
            // map is destroyed; from a background thread the destroy call itself is queued after
            // this clearing.
            handler2.removeCallbacksAndMessages(null);
        }
        callJs("destroyMap", new Object[0]);
    }

    public void showMapLabel(boolean z) {
        callJs("showMapLabel", Boolean.valueOf(z));
    }

    public void onMapReady() {
        // Marks the page ready and sends a createMap that was requested too early.
        this.isReady = true;
        if (this.createPending) {
            createMap();
        }
    }

    public void setRotateEnabled(boolean z) {
        callJs("updateMapOptions", "{'rotateEnable' : " + z + " }");
    }

    public void setDragEnabled(boolean z) {
        callJs("updateMapOptions", "{'dragEnable' : " + z + " }");
    }

    public void setPitchEnabled(boolean z) {
        callJs("updateMapOptions", "{'pitchEnable' : " + z + " }");
    }

    public void showTraffic(boolean z) {
        callJs("showTraffic", Boolean.valueOf(z));
    }

    public void setZoomEnabled(boolean z) {
        callJs("updateMapOptions", "{'zoomEnable' : " + z + " }");
    }
}
