/*
 * Implements the map delegate over a web view. Map operations go to a MapJsBridge, overlays are
 * tracked by an OverlayManager, and camera state and zoom limits are held by CameraManager2.
 * Listeners registered through the setters are kept in an AmapDelegateListenerManager, which the
 * JavaScript callback object also receives. The constructor wires these collaborators in
 * dependency order, binds the callback object into the web view and starts an authentication
 * thread. Creation from other threads reaches the main looper through a Handler. Once destroy sets
 * the destroyed flag, the handler and the location and info-window setters stop acting, and all
 * overlays are removed.
 */
package com.amap.api.col.core;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapCallback;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.IAMapWebView;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.Projection;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.autonavi.amap.mapcore.AMapJSCallBack;
import com.autonavi.amap.mapcore.AmapDelegateListenerManager;

import java.util.ArrayList;

public class MapViewDelegate implements IMapDelegate {
    private final CameraManager2 cameraManager;
    private final Context context;
    private final MapJsBridge mapEngine;
    private MyLocationLayer locationController;
    private MapTypeController mapTypeController;
    private GestureController gestureController;
    private MapOverlayViewGroup mapContainerView;
    private final AMapJSCallBack jsCallBack;
    private final MapWebViewClient webViewClient;
    private final IAMapWebView webView;
    private final OverlayManager overlayManager;
    /**
     * Initialized before the constructor body runs, so it already exists when jsCallBack and the
     * controllers receive it; each setOn...Listener method stores into it.
     */
    private AmapDelegateListenerManager listenerManager = new AmapDelegateListenerManager();
    private InfoWindowManager infoWindowManager;
    private UiSettings uiSettings;
    private Projection projection;
    private boolean authStarted = false;
    /**
     * Set by destroy and never cleared; read by the handler and by the location and info-window
     * setters.
     */
    private boolean destroyed = false;
    private Thread authThread;

    public MapViewDelegate(IAMapWebView webview, Context context) {
        if (DebugFlags.debugEnabled) {
            CrashReporter.log("");
        }
        // The context parameter is reassigned to the application context, so MapOverlayViewGroup
        // and InfoWindowManager below also receive it rather than the caller's context.
        Context appContext = context.getApplicationContext();
        context = appContext;
        this.context = appContext;
        webView = webview;
        // Density is passed to DisplayScale before any collaborator below is constructed.
        DisplayScale.setDensity(appContext.getResources().getDisplayMetrics().density);
        webViewClient = new MapWebViewClient(this.context);
        startAuthThread();
        // Order matters: overlayManager needs mapEngine, cameraManager needs overlayManager,
        // jsCallBack needs all three, and bindJsInterface needs jsCallBack and webViewClient.
        mapEngine = new MapJsBridge(webview, MapsInitializer.isContainsJsMapAssets());
        overlayManager = new OverlayManager(this, mapEngine, webViewClient.getResourceProvider());
        cameraManager = new CameraManager2(this, overlayManager);
        jsCallBack = new AMapJSCallBack(this.context, listenerManager, overlayManager, cameraManager, mapEngine);
        bindJsInterface();
        mapContainerView = new MapOverlayViewGroup(context, this, overlayManager);
        infoWindowManager = new InfoWindowManager(context);
        // The container view must exist before the info window manager is given it; the manager is
        // then handed to overlayManager.
        infoWindowManager.setContainerView(this.mapContainerView);
        overlayManager.setInfoWindowManager(infoWindowManager);
        // Controllers are created last because they take mapEngine, listenerManager and
        // overlayManager.
        initControllers();
        if (DebugFlags.debugEnabled) {
            CrashReporter.log("JAVA\u5bf9\u8c61\u521d\u59cb\u5316\u5b8c\u6210:");
        }
    }

    private void startAuthThread() {
        // Starts at most one thread per delegate. authThread is assigned before start, so a failed
        // start is logged but never retried, and authStarted stays false.
        if (this.authThread == null) {
            this.authThread = new AuthThread(this.context, this);
            if (!this.authStarted) {
                try {
                    this.authThread.setName("AuthThread");
                    this.authThread.start();
                    this.authStarted = true;
                } catch (Throwable th) {
                    th.printStackTrace();
                    CrashReporter.logException(th);
                }
            }
        }
    }

    private void initControllers() {
        this.uiSettings = new UiSettings(new UiSettingsDelegate(this));
        this.projection = new Projection(new ProjectionHelper(this, mapEngine));
        this.locationController = new MyLocationLayer(this, this.listenerManager);
        this.mapTypeController = new MapTypeController(this, this.context, this.mapEngine);
        this.gestureController = new GestureController(this, this.context, this.listenerManager, this.overlayManager);
    }

    /**
     * As a field initializer, this runs before the constructor body. Messages are ignored once
     * destroyed, and what == 1 is the create request queued by onCreate. Runnables posted by
     * runOnMainThread are run by Handler dispatch as message callbacks, so they do not pass
     * through handleMessage or its destroyed check.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper()) {

        @Override // android.os.Handler
        public void handleMessage(Message message) {
            if (!MapViewDelegate.this.destroyed) {
                if (message.what == 1) {
                    MapViewDelegate.this.onCreate();
                }
                super.handleMessage(message);
            }
        }
    };

    private void bindJsInterface() {
        IAMapWebView iAMapWebView = this.webView;
        if (iAMapWebView != null) {
            // Exposes jsCallBack to page JavaScript under the name amapjs; with a null web view,
            // nothing is bound and no client is set.
            iAMapWebView.addAMapJavascriptInterface(this.jsCallBack, "amapjs");
            this.webView.setWebViewClient(this.webViewClient);
        }
    }

    public View getWebViewAsView() {
        // Returns null when the IAMapWebView implementation is not an Android View.
        Object obj = this.webView;
        if (obj instanceof View) {
            return (View) obj;
        }
        return null;
    }

    @Override
    public Projection getProjection() throws RemoteException {
        return this.projection;
    }

    @Override
    public Circle addCircle(CircleOptions options) {
        // Works on options.clone() and registers the circle under an id generated with the CIRCLE
        // prefix. Null options throw NullPointerException here, whereas addMarker returns null;
        // addPolygon and addPolyline follow this same path with their own prefixes.
        CircleOptions optionsClone = options.clone();
        String overlayId = overlayManager.generateId("CIRCLE");
        Circle circle = new Circle(overlayManager, optionsClone, overlayId);
        overlayManager.addOverlay(overlayId, circle, optionsClone);
        return circle;
    }

    @Override
    public Marker addMarker(MarkerOptions markerOptions) throws RemoteException {
        if (markerOptions == null) {
            return null;
        }
        MarkerOptions optionsClone = markerOptions.clone();
        // prepareMarkerOptions runs on the clone before the Marker is constructed, so both the
        // marker and overlayManager get the prepared options.
        overlayManager.prepareMarkerOptions(optionsClone);
        String markerId = overlayManager.generateId("MARKER");
        Marker marker = new Marker(overlayManager, optionsClone, markerId);
        overlayManager.addOverlay(markerId, marker, optionsClone);
        return marker;
    }

    @Override
    public Polygon addPolygon(PolygonOptions options) throws RemoteException {
        PolygonOptions optionsClone = options.clone();
        String overlayId = overlayManager.generateId("POLYGON");
        Polygon polygon = new Polygon(overlayManager, optionsClone, overlayId);
        overlayManager.addOverlay(overlayId, polygon, optionsClone);
        return polygon;
    }

    @Override
    public Polyline addPolyline(PolylineOptions options) throws RemoteException {
        PolylineOptions polylineOptionsClone = options.clone();
        String overlayId = overlayManager.generateId("POLYLINE");
        Polyline polyline = new Polyline(overlayManager, polylineOptionsClone, overlayId);
        overlayManager.addOverlay(overlayId, polyline, polylineOptionsClone);
        return polyline;
    }

    @Override
    public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) throws RemoteException {
        // Null entries are skipped, and entries without a position add a marker but do not widen
        // the bounds. For example, [a, null, b] with moveToCenter gives two markers and a camera
        // fit to a and b with padding 50. Any Throwable, including one from a null list, is logged
        // and the result becomes null.
        try {
            ArrayList<Marker> markers = new ArrayList<>();
            LatLngBounds.Builder builder = LatLngBounds.builder();
            for (int i = 0; i < options.size(); i++) {
                MarkerOptions options2 = options.get(i);
                if (options.get(i) != null) {
                    markers.add(addMarker(options2));
                    if (options2.getPosition() != null) {
                        builder.include(options2.getPosition());
                    }
                }
            }
            if (moveToCenter && markers.size() > 0) {
                moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
            }
            return markers;
        } catch (Throwable e) {
            CrashReporter.logException(e);
            return null;
        }
    }

    @Override
    public void setMaxZoomLevel(float zoom) {
        // Both limits are read back from cameraManager after the update, so the bridge receives
        // the pair cameraManager holds rather than the raw argument; setMinZoomLevel does the
        // same.
        cameraManager.setMaxZoom(zoom);
        mapEngine.setZoomLimits(cameraManager.getMaxZoom(), cameraManager.getMinZoom());
    }

    @Override
    public void setMapType(int type) {
        MapTypeController mapTypeController2 = mapTypeController;
        if (mapTypeController2 != null) {
            mapTypeController2.setMapType(type);
        }
    }

    @Override
    public void setInfoWindowAdapter(AMap.InfoWindowAdapter adapter) throws RemoteException {
        if (!this.destroyed) {
            InfoWindowManager infoWindowManager2 = infoWindowManager;
            if (infoWindowManager2 != null) {
                infoWindowManager2.setInfoWindowAdapter(adapter);
            }
        }
    }

    @Override
    public void setOnCameraChangeListener(AMap.OnCameraChangeListener listener) throws RemoteException {
        AmapDelegateListenerManager amapDelegateListenerManager = listenerManager;
        if (amapDelegateListenerManager != null) {
            // Each listener type is stored under the hashCode of its interface class; the other
            // setOn...Listener methods use the same scheme with their own interface.
            amapDelegateListenerManager.setListener(AMap.OnCameraChangeListener.class.hashCode(), listener);
        }
    }

    @Override
    public void setOnInfoWindowClickListener(AMap.OnInfoWindowClickListener listener) throws RemoteException {
        AmapDelegateListenerManager amapDelegateListenerManager = listenerManager;
        if (amapDelegateListenerManager != null) {
            amapDelegateListenerManager.setListener(AMap.OnInfoWindowClickListener.class.hashCode(), listener);
        }
    }

    @Override
    public void setOnMapClickListener(AMap.OnMapClickListener listener) throws RemoteException {
        AmapDelegateListenerManager amapDelegateListenerManager = listenerManager;
        if (amapDelegateListenerManager != null) {
            amapDelegateListenerManager.setListener(AMap.OnMapClickListener.class.hashCode(), listener);
        }
    }

    @Override
    public void setOnMapLongClickListener(AMap.OnMapLongClickListener listener) throws RemoteException {
        AmapDelegateListenerManager amapDelegateListenerManager = listenerManager;
        if (amapDelegateListenerManager != null) {
            amapDelegateListenerManager.setListener(AMap.OnMapLongClickListener.class.hashCode(), listener);
        }
    }

    @Override
    public void setOnMapReadyListener(AMap.OnMapReadyListener listener) throws RemoteException {
        AmapDelegateListenerManager amapDelegateListenerManager = listenerManager;
        if (amapDelegateListenerManager != null) {
            amapDelegateListenerManager.setListener(AMap.OnMapReadyListener.class.hashCode(), listener);
        }
    }

    @Override
    public void setOnMapTouchListener(AMap.OnMapTouchListener listener) throws RemoteException {
        AmapDelegateListenerManager amapDelegateListenerManager = listenerManager;
        if (amapDelegateListenerManager != null) {
            amapDelegateListenerManager.setListener(AMap.OnMapTouchListener.class.hashCode(), listener);
        }
    }

    @Override
    public void setOnMarkerClickListener(AMap.OnMarkerClickListener listener) {
        AmapDelegateListenerManager amapDelegateListenerManager = listenerManager;
        if (amapDelegateListenerManager != null) {
            amapDelegateListenerManager.setListener(AMap.OnMarkerClickListener.class.hashCode(), listener);
        }
    }

    @Override
    public void setOnMarkerDragListener(AMap.OnMarkerDragListener listener) throws RemoteException {
        AmapDelegateListenerManager amapDelegateListenerManager = listenerManager;
        if (amapDelegateListenerManager != null) {
            amapDelegateListenerManager.setListener(AMap.OnMarkerDragListener.class.hashCode(), listener);
        }
    }

    @Override
    public void setOnMyLocationChangeListener(AMap.OnMyLocationChangeListener listener) {
        AmapDelegateListenerManager amapDelegateListenerManager = listenerManager;
        if (amapDelegateListenerManager != null) {
            amapDelegateListenerManager.setListener(AMap.OnMyLocationChangeListener.class.hashCode(), listener);
        }
    }

    @Override
    public void setOnPolylineClickListener(AMap.OnPolylineClickListener listener) {
        AmapDelegateListenerManager amapDelegateListenerManager = listenerManager;
        if (amapDelegateListenerManager != null) {
            amapDelegateListenerManager.setListener(AMap.OnPolylineClickListener.class.hashCode(), listener);
        }
    }

    @Override
    public void moveCamera(CameraUpdate cameraUpdate) throws RemoteException {
        MapJsBridge mapJsBridge = mapEngine;
        if (mapJsBridge != null) {
            // moveCamera and animateCamera differ only in the animate flag (false here, true
            // there); both pass the current position from cameraManager's camera state.
            mapJsBridge.updateCamera(cameraUpdate, false, cameraManager.getCameraState().position);
        }
    }

    @Override
    public void setLocationSource(LocationSource source) throws RemoteException {
        if (!this.destroyed) {
            locationController.setLocationSource(source);
        }
    }

    @Override
    public void setMapStatusLimits(LatLngBounds latLngBounds) {
        // A null bounds is ignored; otherwise the corners go to the bridge northeast first, then
        // southwest.
        if (latLngBounds != null) {
            mapEngine.setMapStatusLimits(latLngBounds.northeast, latLngBounds.southwest);
        }
    }

    @Override
    public void setMyLocationStyle(MyLocationStyle style) throws RemoteException {
        if (!this.destroyed) {
            locationController.setMyLocationStyle(style);
        }
    }

    @Override
    public void runOnMainThread(Runnable runnable) {
        if (runnable != null) {
            // Runs inline when already on the main looper's thread and posts to the handler
            // otherwise; a null runnable is dropped.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                runnable.run();
            } else {
                handler.post(runnable);
            }
        }
    }

    @Override
    public void removeOverlay(String overlayId) {
        overlayManager.removeOverlay(overlayId);
    }

    @Override
    public void setAuthInfo(String authName, String authInfo, int customId) {
        MapWebViewClient mapWebViewClient = webViewClient;
        if (mapWebViewClient != null) {
            mapWebViewClient.setAuthInfo(authName, authInfo, customId, new AMapCallback() {

                @Override // com.amap.api.maps.AMapCallback
                public void onCallback(Object obj) {
                    // Refreshes the map only when the auth result is Boolean true.
                    if (((Boolean) obj)) {
                        MapViewDelegate.this.mapEngine.refresh();
                    }
                }
            });
        }
    }

    @Override
    public void setTrafficEnabled(boolean z) {
        mapEngine.setTrafficEnabled(z);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureController.onTouchEvent(event);
        // Forwards the event to gestureController and always returns false.
        return false;
    }

    @Override
    public String getSatelliteImageApprovalNumber() {
        // The loader runs first, then approval_number is read with an empty default; a null or
        // empty read comes back as "". getMapContentApprovalNumber reads the same key after a
        // different loader.
        AppInfoHelper.loadSatelliteApprovalNumber(this.context);
        String result = (String) Logger2.getValue(this.context, "approval_number", "", "");
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        return "";
    }

    @Override
    public void setMinZoomLevel(float zoom) {
        cameraManager.setMinZoom(zoom);
        mapEngine.setZoomLimits(cameraManager.getMaxZoom(), cameraManager.getMinZoom());
    }

    @Override
    public void setLogoPosition(int gravity) {
    }

    @Override
    public void animateCamera(CameraUpdate update) throws RemoteException {
        MapJsBridge mapJsBridge = mapEngine;
        if (mapJsBridge != null) {
            mapJsBridge.updateCamera(update, true, cameraManager.getCameraState().position);
        }
    }

    @Override
    public void setMyLocationEnabled(boolean z) throws RemoteException {
        if (!this.destroyed) {
            locationController.setMyLocationEnabled(z);
        }
    }

    @Override
    public CameraPosition getCameraPosition() throws RemoteException {
        return cameraManager.getCameraPosition();
    }

    @Override
    public void setBuildingsEnabled(boolean z) {
        mapEngine.setBuildingsEnabled(z);
    }

    @Override
    public void clear() throws RemoteException {
        // A null exception list removes every overlay.
        overlayManager.removeOverlaysExcept((String[]) null);
    }

    @Override
    public float getMaxZoomLevel() {
        return cameraManager.getMaxZoom();
    }

    @Override
    public void clear(boolean keepMyLocation) throws RemoteException {
        // Keeps the overlays whose ids the location layer reports; with no layer, every overlay is
        // removed.
        MyLocationLayer myLocationLayer = locationController;
        if (myLocationLayer != null) {
            overlayManager.removeOverlaysExcept(myLocationLayer.getOverlayIds());
        } else {
            overlayManager.removeOverlaysExcept((String[]) null);
        }
    }

    @Override
    public void destroy() {
        // destroyed is set first, so pending create messages and the guarded setters stop before
        // the overlays are removed and the bridge is destroyed.
        this.destroyed = true;
        overlayManager.removeOverlaysExcept((String[]) null);
        mapEngine.destroy();
    }

    @Override
    public MyLocationStyle getMyLocationStyle() throws RemoteException {
        MyLocationLayer myLocationLayer = locationController;
        if (myLocationLayer != null) {
            return myLocationLayer.getMyLocationStyle();
        }
        return null;
    }

    @Override
    public void setIndoorEnabled(boolean z) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void setMapTextEnabled(boolean z) throws RemoteException {
        mapEngine.setMapTextEnabled(z);
    }

    @Override
    public void onPause() {
    }

    @Override
    public int getMapType() throws RemoteException {
        MapTypeController mapTypeController2 = mapTypeController;
        if (mapTypeController2 != null) {
            return mapTypeController2.getMapType();
        }
        // Returns 1 when no controller exists.
        return 1;
    }

    @Override
    public void onStop() {
    }

    @Override
    public float getMinZoomLevel() {
        return cameraManager.getMinZoom();
    }

    @Override
    public UiSettings getUiSettings() throws RemoteException {
        return uiSettings;
    }

    @Override
    public MapJsBridge getMapJsBridge() {
        return this.mapEngine;
    }

    @Override
    public Location getMyLocation() throws RemoteException {
        MyLocationLayer myLocationLayer = locationController;
        if (myLocationLayer != null) {
            return myLocationLayer.getMyLocation();
        }
        return null;
    }

    @Override
    public String getMapContentApprovalNumber() {
        MapTypeController mapTypeController2 = mapTypeController;
        // Returns null with no controller or in satellite mode; otherwise it follows the same
        // load-then-read path as getSatelliteImageApprovalNumber.
        if (mapTypeController2 == null || mapTypeController2.isSatelliteMode()) {
            return null;
        }
        AppInfoHelper.loadMapApprovalNumber(this.context);
        String result = (String) Logger2.getValue(this.context, "approval_number", "", "");
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        return "";
    }

    @Override
    public View getMapContainerView() throws RemoteException {
        return this.mapContainerView;
    }

    @Override
    public void onCreate() {
        // For example, a call from a worker thread with no pending message 1 queues one.
        // handleMessage on the main looper then calls onCreate again, which takes the main-thread
        // branch and runs mapEngine.create(). A second off-thread call made before then is dropped
        // by hasMessages, so create is requested once.
        if (mapEngine != null) {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                mapEngine.create();
            } else if (!handler.hasMessages(1)) {
                // Off the main thread, let the handler run creation on the main looper.
                handler.sendEmptyMessage(1);
            }
        }
    }
}
