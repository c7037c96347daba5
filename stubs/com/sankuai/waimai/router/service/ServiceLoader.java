// Stand-in for WMRouter's ServiceLoader (com.sankuai.waimai.router.service), not served by any
// registry. The generated *ServiceInit classes put each implementation under its interface and a
// key; callers find them by interface and key, or all of an interface. An instance comes from the
// class's @RouterProvider static method when it has one, else from its no-argument constructor;
// singletons are made once. The first lookup runs the generated ServiceLoaderInit, which calls
// every *ServiceInit.init().
package com.sankuai.waimai.router.service;

import android.util.Log;

import com.sankuai.waimai.router.annotation.RouterProvider;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ServiceLoader<I> {

    private static final String TAG = "WMRouter";
    private static final Map<Class<?>, ServiceLoader<?>> LOADERS = new HashMap<>();
    private static final Map<Class<?>, Object> SINGLETONS = new HashMap<>();
    private static boolean initialized;

    private final Map<String, Class<?>> implementations = new LinkedHashMap<>();
    private final Map<String, Boolean> singletonFlags = new HashMap<>();

    /** Runs the generated ServiceLoaderInit once. */
    public static void lazyInit() {
        synchronized (LOADERS) {
            if (initialized) {
                return;
            }
            initialized = true;
        }
        try {
            Class.forName("com.sankuai.waimai.router.generated.ServiceLoaderInit").getMethod("init").invoke(null);
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "no generated ServiceLoaderInit");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void put(Class<?> interfaceClass, String key, Class<?> implementClass, boolean singleton) {
        synchronized (LOADERS) {
            ServiceLoader<?> loader = LOADERS.get(interfaceClass);
            if (loader == null) {
                loader = new ServiceLoader<>();
                LOADERS.put(interfaceClass, loader);
            }
            loader.implementations.put(key, implementClass);
            loader.singletonFlags.put(key, singleton);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> ServiceLoader<T> load(Class<T> interfaceClass) {
        lazyInit();
        synchronized (LOADERS) {
            ServiceLoader<?> loader = LOADERS.get(interfaceClass);
            return loader == null ? new ServiceLoader<>() : (ServiceLoader<T>) loader;
        }
    }

    public <T extends I> T get(String key) {
        Class<?> clazz;
        boolean singleton;
        synchronized (LOADERS) {
            clazz = implementations.get(key);
            singleton = Boolean.TRUE.equals(singletonFlags.get(key));
        }
        return clazz == null ? null : this.<T>instance(clazz, singleton);
    }

    public <T extends I> List<T> getAll() {
        List<T> services = new ArrayList<>();
        for (String key : keys()) {
            T service = get(key);
            if (service != null) {
                services.add(service);
            }
        }
        return services;
    }

    @SuppressWarnings("unchecked")
    public <T extends I> List<Class<T>> getAllClasses() {
        List<Class<T>> classes = new ArrayList<>();
        synchronized (LOADERS) {
            for (Class<?> clazz : implementations.values()) {
                classes.add((Class<T>) clazz);
            }
        }
        return classes;
    }

    private List<String> keys() {
        synchronized (LOADERS) {
            return new ArrayList<>(implementations.keySet());
        }
    }

    @SuppressWarnings("unchecked")
    private <T> T instance(Class<?> clazz, boolean singleton) {
        if (!singleton) {
            return (T) createInstance(clazz);
        }
        synchronized (SINGLETONS) {
            Object instance = SINGLETONS.get(clazz);
            if (instance == null) {
                instance = createInstance(clazz);
                SINGLETONS.put(clazz, instance);
            }
            return (T) instance;
        }
    }

    /** Makes an instance through the class's @RouterProvider method or its no-argument constructor. */
    @SuppressWarnings("unchecked")
    public static <T> T createInstance(Class<T> clazz) {
        try {
            for (Method method : clazz.getDeclaredMethods()) {
                if (method.isAnnotationPresent(RouterProvider.class) && Modifier.isStatic(method.getModifiers())
                        && method.getParameterTypes().length == 0) {
                    method.setAccessible(true);
                    return (T) method.invoke(null);
                }
            }
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "cannot create " + clazz.getName(), e);
            return null;
        }
    }
}
