/*
 * Hosts the map view as its bottom child and places one info window view above the point overlay
 * chosen by showInfoWindow. showInfoWindow only records the overlay and marks the content changed.
 * redrawInfoWindow asks the map projection for the overlay's screen point, and projectionCallback
 * passes it to updateInfoWindow, which fetches or reuses the adapter's view, adds it with
 * MapLayoutParams and calls onLayout to place it. hideInfoWindow clears the overlay at once and
 * posts the view's removal. The fields overlay, infoView, cachedInfoView and infoWindowChanged
 * carry this state between calls, and adapter must be set before showInfoWindow records anything.
 */
package com.amap.api.col.core;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.amap.api.maps.AMapCallback;
import com.amap.api.maps.model.BasePointOverlay;
import com.amap.api.maps.model.Marker;
import com.autonavi.amap.mapcore.FPoint;

public class MapOverlayViewGroup extends ViewGroup implements InfoWindowDelegate {
    private Context context;
    /**
     *地图控制器
     */
    private OverlayManager mapController;
    /**
     * 地图主流程
     */
    private IMapDelegate mainHandler;
    // InfoWindow 属性
    private Drawable infoWindowBackground = null;
    /**
     * The info view currently added to this group, or null; updateInfoWindow replaces it and
     * hideInfoWindowTask removes it.
     */
    private View infoView;//弹出的infoview
    /**
     * Last view obtained from the adapter; updateInfoWindow reuses it while infoWindowChanged is
     * false instead of asking the adapter again.
     */
    private View cachedInfoView;
    /**
     * Supplies info window views and content; while it is null, showInfoWindow leaves overlay
     * unset, so no info window is built.
     */
    InfoWindowManager adapter;


    public MapOverlayViewGroup(Context context, IMapDelegate mapDelegate, OverlayManager overlayManager) {
        super(context);
        try {
            mapController = overlayManager;
            mainHandler = mapDelegate;
            this.context = context;
            new ContextInitializer(context);
            LayoutParams mapglsvp = new LayoutParams(LayoutParams.MATCH_PARENT,
              LayoutParams.MATCH_PARENT);
            // The delegate must be a MapDelegateImpl; any other type throws here, the catch below
            // reports it, and the group is left without a map view.
            MapDelegateImpl mapDelegateImpl = (MapDelegateImpl) mapDelegate;
            if (mapDelegateImpl.getMapView() != null) {
                // Index 0 keeps the map view first in child order, so an info window added later
                // is drawn on top of it.
                addView(mapDelegateImpl.getMapView(), 0, mapglsvp);
            }

        } catch (Throwable throwable) {
            throwable.printStackTrace();
            CrashReporter.report(throwable);
        }
    }


    /**
     * 根据view信息计算它的位置
     */
    private void layoutView(View child, int childWidth, int childHeight,
                            int l, int t, int alignment) {

        // l and t start at the anchor point and are shifted so the gravity side of the child lands
        // on it; with CENTER|BOTTOM, a 200 by 80 child and anchor (500, 400), the horizontal step
        // gives l = 400 and the vertical step gives t = 320, so the child spans (400, 320) to
        // (600, 400). A gravity value matching no case leaves that coordinate unchanged.
        switch (alignment & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                break;
            case Gravity.CENTER:
            case Gravity.CENTER_HORIZONTAL:
                l -= childWidth / 2;
                break;
            case Gravity.RIGHT:
                l -= childWidth;
                break;
        }
        switch (alignment & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                break;
            case Gravity.CENTER:
                t -= childHeight / 2;
                break;
            case Gravity.CENTER_VERTICAL:
                t /= 2;
                t -= childHeight / 2;
                break;
            case Gravity.BOTTOM:
                t -= childHeight;
                break;
        }
        child.layout(l, t, l + childWidth, t + childHeight);
    }

    /**
     * 根据view信息计算它的测量大小
     */
    private void measureView(View child, int childWidth, int childHeight, int[] retValue) {
        if (child instanceof ListView) {
            final View parentView = (View) child.getParent();
            if (parentView != null) {
                retValue[0] = parentView.getWidth();
                retValue[1] = parentView.getHeight();
            }
        }
        // Measuring with spec 0, which is MeasureSpec.UNSPECIFIED with size 0, lets the child
        // report its preferred size; this has to happen before the WRAP_CONTENT branches read
        // getMeasuredWidth or getMeasuredHeight, and both layout constants are negative, so they
        // pass this test.
        if (childWidth <= 0 || childHeight <= 0) {
            child.measure(0, 0);
        }

        // Each axis resolves on its own: WRAP_CONTENT takes the child's measurement, MATCH_PARENT
        // takes this group's measured size, and a fixed value is kept, so a child declared 120
        // wide gets 120, while a wrapping child that measured 180 gets 180.
        if (childWidth == LayoutParams.WRAP_CONTENT) {
            retValue[0] = child.getMeasuredWidth();
        } else if (childWidth == LayoutParams.MATCH_PARENT) {
            retValue[0] = getMeasuredWidth();
        } else {
            retValue[0] = childWidth;
        }
        if (childHeight == LayoutParams.WRAP_CONTENT) {
            retValue[1] = child.getMeasuredHeight();
        } else if (childHeight == LayoutParams.MATCH_PARENT) {
            retValue[1] = getMeasuredHeight();
        } else {
            retValue[1] = childHeight;
        }
    }

    /**
     * 移除当前InfoWindow的任务
     */
    private Runnable hideInfoWindowTask = new Runnable() {

        @Override
        public void run() {
            // Runs when the map delegate executes the task posted by hideInfoWindow, so overlay
            // has already been cleared by then.
            try {
                if (infoView != null) {
                    infoView.clearFocus();
                    removeView(infoView);
                    Drawable bg = infoView.getBackground();
                    int mode = CrashReporter.mode;
                    // Clearing both drawable callbacks stops the view's background and the shared
                    // default background from calling back into the removed view; the default
                    // background is reused by later info views.
                    if (bg != null) {
                        bg.setCallback(null);
                    }
                    if (infoWindowBackground != null) {
                        infoWindowBackground.setCallback(null);
                    }
                    // With infoView null, the next updateInfoWindow treats whatever view it gets
                    // as new and adds it again.
                    infoView = null;

                    if (DebugFlags.enabled) {
                        Logger2.log(111, new Object[]{
                                getClass().getSimpleName(),
                                "hideInfoWindow finish  infoView visible",
                                (infoView == null) ? "null"
                                        : infoView.getVisibility()});
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    private AMapCallback<Point> projectionCallback = new AMapCallback<Point>() {

        // Receives the overlay's screen point from toScreenLocation and positions the info window
        // from it; a RemoteException is only printed.
        public void onCallback(Point rtnVal) {
            try {
                updateInfoWindow(rtnVal);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    };
    /**
     * Set by showInfoWindow and cleared by updateInfoWindow once it has asked the adapter for a
     * fresh view.
     */
    private boolean infoWindowChanged;

    public void hideInfoWindow() {
        // Removal waits for the posted task, but overlay is cleared now, so isInfoWindowShown
        // turns false at once, and a redraw before the task runs hides the view with GONE.
        mainHandler.post(hideInfoWindowTask);
        overlay = null;
    }

    public void showInfoWindow(BasePointOverlay pointOverlay) {
        // Adds no view itself: it only records the overlay and flags new content, and the view
        // appears on the next redrawInfoWindow.
        if (pointOverlay == null) {
            return;
        }
        try {

            if(adapter !=null){
                // With the default info window, an overlay that has neither title nor snippet has
                // nothing to show and is ignored, the same as one whose info window is disabled.
                if(adapter.isDefaultInfoWindow()){
                    if (pointOverlay.getTitle() == null
                            && pointOverlay.getSnippet() == null) {
                        return;
                    }
                }
            }
            if (!pointOverlay.isInfoWindowEnable()) {
                return;
            }

            // Showing another overlay first hides the current window; showing the same id again
            // skips this and only marks the content for rebuilding.
            if (overlay != null
                    && !overlay.getId().equals(pointOverlay.getId())) {
                hideInfoWindow();
                if (DebugFlags.enabled) {
                    Logger2.log(111, new Object[]{
                            getClass().getSimpleName(),
                            "showInfoWindow show other marker's InfoWindow, hide the last one"});
                }
            }

            if (adapter != null) {
                overlay = pointOverlay;
                infoWindowChanged = true;
            }

        } catch (Throwable throwable) {
            // Any failure is swallowed without being reported.
            ;
        }

    }

    public boolean isTouchInInfoWindow(MotionEvent event) {
        if (infoView == null || overlay == null) {
            return false;
        }
        // Bounds come from the last layout, in this group's coordinates, so the event must be
        // relative to this group; Rect.contains includes the left and top edges but not the right
        // and bottom ones, so with bounds (400, 320, 600, 400) a touch at x 600 is outside.
        Rect infoWindowRect = new Rect(infoView.getLeft(), infoView.getTop(),
                infoView.getRight(), infoView.getBottom());
        int x = (int) event.getX();
        int y = (int) event.getY();
        int mode = CrashReporter.mode;
        if (infoWindowRect.contains(x, y)) {
            return true;
        }

        return false;
    }


    public boolean isInfoWindowShown() {
        // Reflects the recorded overlay, not the view: it is true right after showInfoWindow, even
        // before any view has been added.
        return overlay != null && overlay.isInfoWindowEnable();
    }

    /**
     * Overlay whose info window is shown or pending; null means there is none, and the methods
     * here return early or hide the view on it.
     */
    private BasePointOverlay overlay;

    // InfoWindow根据地图的Projection来计算该绘制InfoWindow的位置
    public void redrawInfoWindow() {
        try {
            // Position updates are asynchronous: the projection answers through
            // projectionCallback, which calls updateInfoWindow.
            if (overlay != null) {
                overlay.getId();
                if (!redrawEnabled) {
                    return;
                }
                // Both branches make the same request; the cast means overlay must be a Marker,
                // and any other type ends in the catch below without a request.
                if (((Marker) overlay).isViewMode()) {
                    mainHandler.getProjection().toScreenLocation(
                            overlay.getPosition(), projectionCallback);
                } else {
                    mainHandler.getProjection().toScreenLocation(
                            overlay.getPosition(), projectionCallback);
                }


            } else {
                // Without an overlay, the last view is only hidden here, not removed, and
                // updateInfoWindow makes it visible again if it reuses it.
                if (infoView != null && infoView.getVisibility() == View.VISIBLE) {
                    infoView.setVisibility(View.GONE);
                }

            }
        } catch (Throwable e) {
            ErrorLogger.log(e,
                    "MapOverlayViewGroup", "redrawInfoWindow");
            e.printStackTrace();
        }

    }

    // 更新InfoWindow的位置
    private  void updateInfoWindow(Point rtnData) throws RemoteException {
        // infowindow与对应的marker的联动性的处理
        if (overlay == null) {
            return;
        }
        // The FPoint comes from a pool and is recycled right after its values are copied; the y
        // offset gains 2 and both offsets are truncated toward zero, so an offset of (3.7, -60.5)
        // gives offsetX 3 and offsetY -58.
        FPoint mapAnchor = FPoint.obtain();
        mapController
                .getInfoWindowOffset(overlay.getId(), mapAnchor);
        int offsetX = (int) (mapAnchor.x);
        int offsetY = (int) (mapAnchor.y + 2.0F);
        mapAnchor.recycle();
        // 获取InfoWindow 覆盖物
        View defaultInfoView = null;
        if (overlay instanceof Marker) {
            Marker selectedMarker = (Marker) overlay;
            // The default background is decoded once and shared by every info view lacking its
            // own; a failed decode leaves it null, so the next call tries again.
            if (infoWindowBackground == null) {
                // 定义InfoWindow的默认背景
                try {
                    infoWindowBackground = ResourceUtil.decodeDrawableFromAsset(this.context,
                            "infowindow_bg.9.png");
                } catch (Throwable throwable) {
                    ErrorLogger.log(
                            throwable,
                            "MapOverlayViewGroup", "showInfoWindow decodeDrawableFromAsset");
                    throwable.printStackTrace();
                }
            }

            try {

                // The adapter is asked only when the content was marked changed, with
                // getInfoWindow tried first and getInfoContents as the fallback; otherwise each
                // redraw reuses the cached view.
                if (infoWindowChanged) {
                    defaultInfoView = adapter
                            .getInfoWindow(selectedMarker);
                    if (defaultInfoView == null) {
                        defaultInfoView = adapter
                                .getInfoContents(selectedMarker);
                    }
                    cachedInfoView = defaultInfoView;
                    infoWindowChanged = false;
                } else {
                    defaultInfoView = cachedInfoView;
                }

                // 如果InfoWindow的覆盖物为空，这时候可以认为用户需求缺省的InfoWindow
                if (defaultInfoView == null) {
                    // This fallback view is not stored in cachedInfoView, so later calls with no
                    // content change repeat the request.
                    if (adapter.isDefaultInfoWindow()) {
                        defaultInfoView = adapter
                                .getInfoWindow(selectedMarker);
                    }
                }
                if (defaultInfoView != null
                        && defaultInfoView.getBackground() == null) {
                    defaultInfoView
                            .setBackground(infoWindowBackground);
                }
            } catch (Throwable e) {
                ErrorLogger.log(
                        e,
                        "MapOverlayViewGroup", "getInfoWindow or getInfoContents");
                e.printStackTrace();
            }

        }
        // Overlays that are not Markers always reach this point with no view and show nothing.
        if (defaultInfoView == null) {
            if (DebugFlags.enabled) {
                Logger2.log(111, new Object[]{
                        MapOverlayViewGroup.class.getSimpleName(),
                        "updateInfoWindow return when view is null!!"});
            }
            return;
        }

        // Despite their names, these hold the anchor's screen x and y from the projection.
        int width = rtnData.x;
        int height = rtnData.y;
        // An unchanged view stays attached and is only repositioned below; a different one is
        // detached first, so the old one is not left in the group.
        if (infoView != null) {
            if (defaultInfoView == infoView) {// 当前infowindow所添加的view没有改变，只需要查看这个infowindow是否需要更新marker位置就行
                if (DebugFlags.enabled) {
                    Logger2.log(111, new Object[]{
                            MapOverlayViewGroup.class.getSimpleName(),
                            "addInfoWindowView return when view do not changed. markerid:",
                            overlay.getId(), "offsetX:", offsetX,
                            "offsetY", offsetY, "infoView visible",
                            (infoView == null) ? "null"
                                    : infoView.getVisibility()});
                }
            } else {
                infoView.clearFocus();
                removeView(infoView);
            }
        }

        // A new view keeps its own width and height if it has layout params and otherwise wraps
        // its content; CENTER|BOTTOM puts its bottom centre on the anchor plus offset, so the
        // window sits above the marker.
        if (defaultInfoView != infoView) {
            infoView = defaultInfoView;
            ViewGroup.LayoutParams lp = defaultInfoView.getLayoutParams();
            infoView.setDrawingCacheEnabled(true);

            infoView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
            int w = ViewGroup.LayoutParams.WRAP_CONTENT;
            int h = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (lp != null) {
                w = lp.width;
                h = lp.height;
            }
            MapLayoutParams params1 = new MapLayoutParams(w, h,
                    width, height, offsetX, offsetY, Gravity.CENTER | Gravity.BOTTOM);
            addView(infoView, params1);
            if (DebugFlags.enabled) {

                Logger2.log(111, new Object[]{
                        MapOverlayViewGroup.class.getSimpleName(),
                        "redrawInfoWindow create defaultInfoView markerid:",
                        overlay.getId(), "offsetX:", offsetX, "offsetY",
                        offsetY, "infoView visible",
                        (infoView == null) ? "null" : infoView
                                .getVisibility(), ""});
            }
        }
        // Anchor and offsets are refreshed on every update, so a moved marker moves its window;
        // onLayout is called directly, since it ignores its arguments, to reposition the view
        // without waiting for a layout pass.
        if (infoView != null) {
            MapLayoutParams layoutParams = (MapLayoutParams) infoView
                    .getLayoutParams();
            if (layoutParams != null) {
                layoutParams.anchor = FPoint.obtain(rtnData.x,
                        rtnData.y);
                layoutParams.offsetX = offsetX;
                layoutParams.offsetY = offsetY;
            }
            onLayout(false, 0, 0, 0, 0);

            // 如果用户自定义默认InfoWindow的背景和InfoContent的信息
            if (adapter.isDefaultInfoWindow()) {
                adapter.setDefaultInfoContent(overlay.getTitle(), overlay.getSnippet());
            }

            // Undoes the GONE that redrawInfoWindow sets when the view is reused.
            if (infoView.getVisibility() == View.GONE) {
                infoView.setVisibility(View.VISIBLE);
            }
            if (DebugFlags.enabled) {
                Logger2.log(111, new Object[]{
                        MapOverlayViewGroup.class.getSimpleName(),
                        "updateInfoWindow finish  infoView visible",
                        (infoView != null) ? infoView.getVisibility()
                                + " parent "
                                + infoView.getParent()
                                : "null"});


            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        try {
            // Each child is sized through measureView and placed by layoutView; the four arguments
            // are never read, which lets updateInfoWindow call this with zeros.
            int count = getChildCount();
            View child;
            for (int i = 0; i < count; i++) {
                child = getChildAt(i);
                if (child != null) {
                    // Info views are placed at anchor plus offset using their own gravity; a child
                    // whose anchor is null is measured but not repositioned.
                    if (child.getLayoutParams() instanceof MapLayoutParams) {
                        final MapLayoutParams lp = (MapLayoutParams) child
                                .getLayoutParams();
                        int[] retValue = new int[2];
                        measureView(child, lp.width, lp.height, retValue);
                        if (lp.anchor != null) {
                            int x = (int) (lp.offsetX + lp.anchor.x);
                            int y = (int) (lp.offsetY + lp.anchor.y);
                            layoutView(child, retValue[0], retValue[1], x, y,
                                    lp.gravity);
                        }
                    } else {
                        // Other children, such as the map view, are pinned at the top-left corner
                        // with their resolved size.
                        final LayoutParams lp = child.getLayoutParams();
                        int[] retValue = new int[2];
                        measureView(child, lp.width, lp.height, retValue);
                        layoutView(child, retValue[0], retValue[1], 0, 0,
                                Gravity.LEFT | Gravity.TOP);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * When false, redrawInfoWindow returns before asking for a screen position, leaving the window
     * where it was.
     */
    private boolean redrawEnabled = true;
    private boolean touchEnabled = true;

    /**
     * 地图覆盖物视图的layoutparams.
     */
    public static class MapLayoutParams extends LayoutParams {
        /**
         * 锚点的位置
         */
        public FPoint anchor = new FPoint();

        /**
         * x方向偏移的位置
         */
        public int offsetX = 0;

        /**
         * y放下偏移的位置
         */
        public int offsetY = 0;

        /**
         * 子view 的位置，基于锚点，比如TOP，LEFT等..<br>
         * 现支持：<br>
         * <ul>
         * <li>top</li> <li>bottom</li> <li>left</li><li>right</li>
         * <li>center_horizontal</li><li>center_vertical</li>
         * </ul>
         */
        public int gravity = Gravity.TOP | Gravity.LEFT;

        /**
         * 构造mapglsv的layoutparams.
         *
         * @param width   view width
         * @param height  view height
         * @param anchorX view anchor location x
         * @param anchorY view anchor location y
         * @param offsetX 偏移X
         * @param offsetY 偏移Y
         * @param gravity 对应于地图view位置的面向
         */
        public MapLayoutParams(int width, int height, float anchorX, float anchorY,
                               int offsetX, int offsetY, int gravity) {
            // width and height may be WRAP_CONTENT or MATCH_PARENT, which measureView resolves;
            // anchorX and anchorY are copied into this instance's own FPoint.
            super(width, height);
            this.anchor.x = anchorX;
            this.anchor.y = anchorY;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.gravity = gravity;
        }

    }


}
