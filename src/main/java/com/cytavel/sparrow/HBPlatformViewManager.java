/*
 * Maps view-type strings, taken from each class's @SparrowPlatformView value, to IHBPlatformView
 * implementation classes and registers one Flutter PlatformViewFactory per entry. The static
 * sourceMap is filled first from HLPlatformServiceLoader; only if that leaves it empty are classes
 * found by FlutterServiceManager scanned instead. Each factory builds an HBPlatformView wrapper,
 * which creates the target class reflectively through its no-argument constructor and forwards
 * init, getView and dispose to it.
 */
package com.cytavel.sparrow;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.cytavel.platform.serviceloader.HLPlatformServiceLoader;
import com.cytavel.sparrow_annotation.SparrowPlatformView;
import com.cytavel.sparrow_gateway.reflections.FlutterServiceManager;
import com.cytavel.sparrow_platformview.IHBPlatformView;

import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;
import io.flutter.plugin.platform.PlatformViewRegistry;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * sparrow-android
 *
 * IHBPlatformView 实现类聚合
 */
public class HBPlatformViewManager {

    /**
     * When instantiation fails, platformView stays null, so getView returns null and dispose does
     * nothing.
     */
    private static class HBPlatformView implements PlatformView {

        private IHBPlatformView platformView = null;

        HBPlatformView(Context context, int id, Object creationParams, Class<IHBPlatformView> clazz) {
            try {
                // Needs an accessible no-argument constructor; otherwise one of the two exceptions
                // below is printed and the wrapper stays empty.
                platformView = clazz.newInstance();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
            if (platformView != null) {
                platformView.init(context, id, creationParams);
            }
        }

        @Override
        public View getView() {
            return platformView != null ? platformView.getView() : null;
        }

        @Override
        public void dispose() {
            if (platformView != null) {
                platformView.dispose();
            }
        }

    }

    private static class HBPlatformViewFactory extends PlatformViewFactory {

        /**
         * Every view this factory creates is an instance of this same class.
         */
        private Class<IHBPlatformView> targetClass;

        HBPlatformViewFactory(Class<IHBPlatformView> clazz, MessageCodec<Object> createArgsCodec) {
            super(createArgsCodec);
            this.targetClass = clazz;
        }

        @Override
        public PlatformView create(Context context, int id, Object args) {
            return new HBPlatformView(context, id, args, targetClass);
        }

    }

    /**
     * Static and shared by every registerWith call; put and putAll replace a class already stored
     * under the same view type.
     */
    private static Map<String, Class<IHBPlatformView>> sourceMap = new HashMap<>();

    /**
     * 加载所有的原生View
     */
    private static void initSourceMap() {
        long start = System.currentTimeMillis();
        Log.d("simply", "start init HBPlatformViewManager source map");

        try {
            initSourceMapWithHLServiceLoader();
            // The scan runs only when the service loader added nothing, and because the map is
            // static it is also skipped on later calls once any entry exists.
            if (sourceMap.isEmpty()) {
                final Iterator<Class<IHBPlatformView>> services = FlutterServiceManager.getOtherService("", IHBPlatformView.class);

                while (services.hasNext()) {
                    final Class<IHBPlatformView> service = services.next();
                    // Classes without the annotation have no view type and are skipped.
                    if (service.isAnnotationPresent(SparrowPlatformView.class)) {
                        String viewType = service.getAnnotation(SparrowPlatformView.class).value();
                        sourceMap.put(viewType, service);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure stops loading, but entries already stored stay and are still registered.
            e.printStackTrace();
        }
        Log.d("simply", "finish init HBPlatformViewManager source map:" + (System.currentTimeMillis() - start));
    }

    private static void initSourceMapWithHLServiceLoader(){
        HLPlatformServiceLoader<IHBPlatformView> loader = new HLPlatformServiceLoader();
        Map<String,Class<IHBPlatformView>> source = loader.getSourceWithHLServiceLoader(IHBPlatformView.class,
                SparrowPlatformView.class,
                "value");
        // A null or empty result leaves the map as it was.
        if (source != null && !source.isEmpty()) {
            sourceMap.putAll(source);
        }
    }

    public static void registerWith(final PlatformViewRegistry registry) {
        // keySet is a live view of the HashMap, so although it is taken before initSourceMap, the
        // loop below still sees the entries that call adds.
        final Set<String> keys = sourceMap.keySet();

        initSourceMap();

        for (String key : keys) {
            Class<IHBPlatformView> clazz = sourceMap.get(key);
            // Each view type gets its own factory; StandardMessageCodec decodes the creation
            // params sent from the Dart side.
            registry.registerViewFactory(key, new HBPlatformViewFactory(clazz, new StandardMessageCodec()));
        }
    }

}
