/*
 * Receives events from map JavaScript and turns them into native map updates and listener
 * callbacks. JavaScript reaches it either through the individual @JavascriptInterface methods or
 * through nativeCall, which picks a handler by method name and unboxes positional arguments. Most
 * handlers resolve an overlay by id through the overlay manager and fetch the listener list for
 * one AMap listener interface from the listener manager. They then post a Runnable through the map
 * delegate that calls every listener while holding the list's own lock. Camera movement also
 * updates the shared camera state, and marker drags move the marker before any listener is told.
 */
package com.autonavi.amap.mapcore;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.amap.api.col.core.AppInfoHelper;
import com.amap.api.col.core.CrashReporter;
import com.amap.api.col.core.MapJsBridge;
import com.amap.api.col.core.DebugFlags;
import com.amap.api.col.core.CameraManager2;
import com.amap.api.col.core.OverlayManager;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.IAMapJsCallback;
import com.amap.api.maps.model.BaseOverlay;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

import java.util.List;

public class AMapJSCallBack implements IAMapJsCallback {
    /**
     * Used only when recording render and launch times.
     */
    private final Context mContext;
    private final AmapDelegateListenerManager listenerManager;
    private final OverlayManager glOverlayLayer;
    /**
     * Camera state kept in step with JavaScript camera changes; every use checks it for null
     * first.
     */
    private final CameraManager2 glMapState;
    /**
     * Told when the JavaScript worker reports that it has initialised.
     */
    private final MapJsBridge aMapJsCall;

    public AMapJSCallBack(Context mContext, AmapDelegateListenerManager listenerManager,
                          OverlayManager glOverlayLayer, CameraManager2 glMapState, MapJsBridge aMapJsCall) {
        this.listenerManager = listenerManager;
        this.glOverlayLayer = glOverlayLayer;
        this.glMapState = glMapState;
        this.mContext = mContext;
        this.aMapJsCall = aMapJsCall;
    }

    @JavascriptInterface
    public void initWorker() {
        // The bridge is notified before anything else; the log line after it is written only in
        // debug builds.
        aMapJsCall.onWorkerInit();

        if (DebugFlags.enabled) {
            CrashReporter.log("JAVA-JS代码加载完成");
        }
    }

    @JavascriptInterface
    public void log(String message) {
        if (DebugFlags.enabled) {
            // Only the text before the first colon is kept, trimmed, so "tile load : 12ms" is
            // logged as "tile load"; with debug off the message is dropped entirely.
            if (message.contains(":")) {
                message = message.split(":")[0].trim();
            }

            CrashReporter.log(message);
        }
    }

    @Override
    @JavascriptInterface
    public void nativeCall(String method, Object[] args) {
        // A null method name is ignored silently.
        if (method == null) return;

        if ("log".equals(method)) {
            // Each branch that needs arguments returns quietly when args is null, so JavaScript
            // that omits them produces no event.
            if (args == null) return;
            log(args[0].toString());
        } else if ("onMapLoadComplete".equals(method)) {
            onMapLoadComplete();
        } else if ("onMapRenderComplete".equals(method)) {
            onMapRenderComplete();
        } else if ("initWorker".equals(method)) {
            initWorker();
        } else if ("onMapClick".equals(method)) {
            if (args == null) return;
            // The casts unbox by type, so args[0] and args[1] must arrive as Double instances; an
            // Integer there throws ClassCastException out of nativeCall.
            onMapClick((double) args[0], (double) args[1]);
        } else if ("onMapChange".equals(method)) {
            if (args == null) return;
            // Positional order is lat, lng, zoom, bearing, tilt; the first two must be Double and
            // the last three Float.
            onMapChange((double) args[0], (double) args[1], (float) args[2], (float) args[3], (float) args[4]);
        } else if ("onMapChangeFinish".equals(method)) {
            if (args == null) return;
            onMapChangeFinish((double) args[0], (double) args[1], (float) args[2], (float) args[3], (float) args[4]);
        } else if ("onMapBoundsChange".equals(method)) {
            if (args == null) return;
            // Bounds arrive as minLat, minLng, maxLat, maxLng.
            onMapBoundsChange((double) args[0], (double) args[1], (double) args[2], (double) args[3]);
        } else if ("onMarkerClick".equals(method)) {
            if (args == null) return;
            onMarkerClick((String) args[0]);
        } else if ("onMarkerDragstart".equals(method)) {
            if (args == null) return;
            onMarkerDragstart((String) args[0], (double) args[1], (double) args[2]);
        } else if ("onMarkerDragging".equals(method)) {
            if (args == null) return;
            onMarkerDragging((String) args[0], (double) args[1], (double) args[2]);
        } else if ("onMarkerDragend".equals(method)) {
            if (args == null) return;
            onMarkerDragend((String) args[0], (double) args[1], (double) args[2]);
        } else if ("onPolylineClick".equals(method)) {
            if (args == null) return;
            onPolylineClick((String) args[0]);
        } else {
            // Unknown names go through log, so they are visible only when debug flags are on.
            log(method + " not found!!! ");
        }
    }

    @JavascriptInterface
    public void onPolylineClick(final String overlayId) {
        // An id the overlay manager does not know ends the event with no callbacks.
        final BaseOverlay overlay = glOverlayLayer.getOverlay(overlayId);
        if (overlay == null) {
            return;
        }

        // Listener lists are keyed by the hashCode of the listener interface's Class object; a
        // null list means none was registered under that key.
        final List<AMap.OnPolylineClickListener>
                listeners = listenerManager.getListenerList(AMap.OnPolylineClickListener.class.hashCode());
        if (listeners == null) {
            return;
        }

        glOverlayLayer.getMapDelegate().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Holding the list's monitor keeps size() and get(i) consistent while code
                    // elsewhere that locks the same list adds or removes listeners.
                    synchronized (listeners) {
                        for (int i = 0; i < listeners.size(); i++) {
                            listeners.get(i).onPolylineClick((Polyline) overlay);
                        }
                    }

                } catch (Throwable e) {
                    // Catching Throwable keeps a failing listener from escaping the posted task;
                    // listeners after it in the list are skipped for this event only.
                    e.printStackTrace();
                    CrashReporter.reportException(e);
                }
            }
        });
    }

    /**
     * Shared by all three drag handlers; it runs synchronously, so the marker already sits at the
     * reported point when the posted listeners run.
     */
    private void onMarkerDrag(final Marker marker, double lat, double lng) {
        try {
            marker.setPosition(new LatLng(lat, lng));
        } catch (Exception e) {
            // A failed move is printed and swallowed so drag listeners are still notified.
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void onMarkerDragstart(String overlayId, final double lat, final double lng) {
        final Marker marker = (Marker) glOverlayLayer.getOverlay(overlayId);
        if (marker == null) {
            return;
        }

        // The marker moves even when no drag listener is registered.
        onMarkerDrag(marker, lat, lng);
        final List<AMap.OnMarkerDragListener>
                listeners = listenerManager.getListenerList(AMap.OnMarkerDragListener.class.hashCode());
        if (listeners == null) {
            return;
        }

        glOverlayLayer.getMapDelegate().post(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (listeners) {
                        for (int i = 0; i < listeners.size(); i++) {
                            listeners.get(i).onMarkerDragStart(marker);
                        }
                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                    CrashReporter.reportException(e);
                }
            }
        });
    }

    @JavascriptInterface
    public void onMarkerDragging(String overlayId, final double lat, final double lng) {
        final Marker marker = (Marker) glOverlayLayer.getOverlay(overlayId);
        if (marker == null) {
            return;
        }

        // Each drag step moves the marker to the latest reported coordinate before notifying
        // listeners.
        onMarkerDrag(marker, lat, lng);
        final List<AMap.OnMarkerDragListener>
                listeners = listenerManager.getListenerList(AMap.OnMarkerDragListener.class.hashCode());
        if (listeners == null) {
            return;
        }

        glOverlayLayer.getMapDelegate().post(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (listeners) {
                        for (int i = 0; i < listeners.size(); i++) {
                            listeners.get(i).onMarkerDrag(marker);
                        }
                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                    CrashReporter.reportException(e);
                }
            }
        });
    }

    @JavascriptInterface
    public void onMarkerDragend(String overlayId, final double lat, final double lng) {
        final Marker marker = (Marker) glOverlayLayer.getOverlay(overlayId);
        if (marker == null) {
            return;
        }

        // The final drag position is applied before onMarkerDragEnd runs, so listeners read the
        // end position from the marker.
        onMarkerDrag(marker, lat, lng);
        final List<AMap.OnMarkerDragListener>
                listeners = listenerManager.getListenerList(AMap.OnMarkerDragListener.class.hashCode());
        if (listeners == null) {
            return;
        }

        glOverlayLayer.getMapDelegate().post(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (listeners) {
                        for (int i = 0; i < listeners.size(); i++) {
                            listeners.get(i).onMarkerDragEnd(marker);
                        }
                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                    CrashReporter.reportException(e);
                }
            }
        });
    }

    @JavascriptInterface
    public void onMapClick(final double lat, final double lng) {
        final List<AMap.OnMapClickListener>
                listeners = listenerManager.getListenerList(AMap.OnMapClickListener.class.hashCode());
        if (listeners == null) {
            return;
        }

        glOverlayLayer.getMapDelegate().post(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (listeners) {
                        for (int i = 0; i < listeners.size(); i++) {
                            // A fresh LatLng is built for each listener, so one listener changing
                            // its copy cannot affect the next.
                            listeners.get(i).onMapClick(new LatLng(lat, lng));
                        }
                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                    CrashReporter.reportException(e);
                }
            }
        });
    }

    @JavascriptInterface
    public void onMarkerClick(String overlayId) {
        final BaseOverlay overlay = glOverlayLayer.getOverlay(overlayId);
        if (overlay == null) {
            return;
        }

        final List<AMap.OnMarkerClickListener>
                listeners = listenerManager.getListenerList(AMap.OnMarkerClickListener.class.hashCode());
        if (listeners == null) {
            // With no click listeners the default tap behaviour runs immediately on the calling
            // thread instead of being posted.
            onMarkerTap((Marker) overlay);
            return;
        }

        glOverlayLayer.getMapDelegate().post(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (listeners) {
                        boolean monitoring = false;
                        for (int i = 0; i < listeners.size(); i++) {
                            // The non-short-circuit |= calls every listener even after one returns
                            // true; for results false then true, monitoring ends true and the
                            // default is skipped.
                            monitoring |= listeners.get(i).onMarkerClick((Marker) overlay);
                        }
                        // a listener that consumed the click skips the default behaviour
                        if (monitoring) return;
                    }
                    // The default tap runs outside the synchronized block, so the list is not
                    // locked while the camera moves.
                    onMarkerTap((Marker) overlay);
                } catch (Throwable e) {
                    e.printStackTrace();
                    CrashReporter.reportException(e);
                }
            }
        });
    }

    /**
     * Shows the info window first, then centres the camera on the marker; if the camera move
     * throws, the info window stays open.
     */
    private void onMarkerTap(final Marker marker) {
        marker.showInfoWindow();
        try {
            //自动center移动
            glOverlayLayer.getMapDelegate().moveCamera(CameraUpdateFactory.changeLatLng(marker.getPosition()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void onMapBoundsChange(double minLat, double minLng, double maxLat, double maxLng) {
        if (glMapState != null) glMapState.getClass();
    }

    @JavascriptInterface
    public void onMapChange(final double lat, final double lng, final float zoom, final float bearing, final float tilt) {
        // Camera state is updated before the listener lookup, so it tracks JavaScript even when
        // nobody listens.
        if (glMapState != null) glMapState.updateCamera(lat, lng, zoom, bearing, tilt);

        final List<AMap.OnCameraChangeListener>
                listeners = listenerManager.getListenerList(AMap.OnCameraChangeListener.class.hashCode());
        if (listeners == null) return;

        glOverlayLayer.getMapDelegate().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // One CameraPosition is built per event and the same instance is handed to
                    // every listener.
                    CameraPosition cameraPosition = CameraPosition.builder().target(new LatLng(lat, lng))
                            .zoom(zoom).bearing(bearing).tilt(tilt).build();

                    synchronized (listeners) {
                        for (int i = 0; i < listeners.size(); i++) {
                            listeners.get(i).onCameraChange(cameraPosition);
                        }
                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                    CrashReporter.reportException(e);
                }
            }
        });
    }

    @JavascriptInterface
    public void onMapChangeFinish(final double lat, final double lng, final float zoom, final float bearing, final float tilt) {
        // Unlike onMapChange, the final position is not written to the camera state; it only
        // reaches listeners.
        final List<AMap.OnCameraChangeListener>
                listeners = listenerManager.getListenerList(AMap.OnCameraChangeListener.class.hashCode());
        if (listeners == null) return;

        glOverlayLayer.getMapDelegate().post(new Runnable() {
            @Override
            public void run() {
                try {
                    CameraPosition cameraPosition = CameraPosition.builder().target(new LatLng(lat, lng))
                            .zoom(zoom).bearing(bearing).tilt(tilt).build();

                    synchronized (listeners) {
                        for (int i = 0; i < listeners.size(); i++) {
                            listeners.get(i).onCameraChangeFinish(cameraPosition);
                        }
                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                    CrashReporter.reportException(e);
                }
            }
        });
    }

    @JavascriptInterface
    public void onMapRenderComplete() {
        // The value CrashReporter.elapsedTime gives for the render-time key is passed to
        // AppInfoHelper with the context.
        AppInfoHelper.recordRenderTime(mContext, CrashReporter.elapsedTime("amap_3dmap_rendertime"));
        if (DebugFlags.enabled) CrashReporter.log("JAVA-JS首屏渲染完成");
    }

    @JavascriptInterface
    public void onMapLoadComplete() {
        // Launch time is recorded before the listener lookup, so it is stored even when no ready
        // listener exists.
        AppInfoHelper.recordLaunchTime(mContext, CrashReporter.elapsedTime("amap_3dmap_launchtime"));

        final List<AMap.OnMapReadyListener>
                listeners = listenerManager.getListenerList(AMap.OnMapReadyListener.class.hashCode());
        if (listeners == null) return;

        glOverlayLayer.getMapDelegate().post(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (listeners) {
                        for (int i = 0; i < listeners.size(); i++) {
                            // Listeners receive null rather than a map instance as the argument.
                            listeners.get(i).onMapReady(null);
                        }
                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                    CrashReporter.reportException(e);
                }
            }
        });
    }
}
