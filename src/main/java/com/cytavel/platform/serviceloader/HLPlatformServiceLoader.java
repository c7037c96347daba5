package com.cytavel.platform.serviceloader;

import android.content.Context;

import org.json.JSONObject;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The platform's service loader: the generated HLPlatformServiceInit puts each annotated service
 * class here under its annotation type, with the annotation's attributes as JSON; callers look the
 * classes up by annotation and attribute.
 */
public class HLPlatformServiceLoader<T> {
    private static final String GENERATED_INIT = "com.cytavel.platform.generated.HLPlatformServiceInit";
    private static final Map<Class<?>, Map<String, Entry>> REGISTRY = new LinkedHashMap<>();
    private static volatile boolean initialized;
    private static Context appContext;

    private static final class Entry {
        final String attributes;
        final Class<?> service;

        Entry(String attributes, Class<?> service) {
            this.attributes = attributes;
            this.service = service;
        }
    }

    /** Registers a service class under its annotation; a repeated key replaces the entry. */
    public static synchronized void put(Class<? extends Annotation> annotation, String key, String attributes,
                                        Class<?> service) {
        Map<String, Entry> entries = REGISTRY.get(annotation);
        if (entries == null) {
            entries = new LinkedHashMap<>();
            REGISTRY.put(annotation, entries);
        }
        entries.put(key, new Entry(attributes, service));
    }

    /** Runs the generated registrations once. */
    public static void initialize(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        ensureInitialized();
    }

    public static Context getContext() {
        return appContext;
    }

    private static synchronized void ensureInitialized() {
        if (initialized) return;
        initialized = true;
        try {
            Class.forName(GENERATED_INIT).getMethod("init").invoke(null);
        } catch (ReflectiveOperationException | LinkageError e) {
            // no generated registrations in this build: only explicit puts are known
        }
    }

    /**
     * The classes registered under the annotation that are of the given type, keyed by the value
     * of the annotation attribute named attributeName.
     */
    @SuppressWarnings("unchecked")
    public Map<String, Class<T>> getSourceWithHLServiceLoader(Class<?> type, Class<? extends Annotation> annotation,
                                                             String attributeName) {
        ensureInitialized();
        Map<String, Class<T>> result = new LinkedHashMap<>();
        List<Entry> entries;
        synchronized (HLPlatformServiceLoader.class) {
            Map<String, Entry> registered = REGISTRY.get(annotation);
            if (registered == null) return result;
            entries = new ArrayList<>(registered.values());
        }
        for (Entry entry : entries) {
            if (!type.isAssignableFrom(entry.service)) continue;
            String name;
            try {
                name = new JSONObject(entry.attributes).optString(attributeName, null);
            } catch (Exception e) {
                continue;
            }
            if (name != null) {
                result.put(name, (Class<T>) entry.service);
            }
        }
        return result;
    }
}
