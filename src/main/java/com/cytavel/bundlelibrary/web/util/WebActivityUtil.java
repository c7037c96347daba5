package com.cytavel.bundlelibrary.web.util;

import android.app.Activity;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The web screens that are open, in the order they were opened: a screen enters when it is
 * created or comes back (restore) and leaves when it is destroyed or released.
 */
public final class WebActivityUtil {
    private static final List<WeakReference<Activity>> OPEN = new ArrayList<>();

    private WebActivityUtil() {
    }

    public static synchronized void onActivityCreate(Bundle extras, Activity activity) {
        if (indexOf(activity) < 0) {
            OPEN.add(new WeakReference<>(activity));
        }
    }

    public static void restore(Bundle extras, Activity activity) {
        onActivityCreate(extras, activity);
    }

    public static synchronized void onActivityDestroy(Activity activity) {
        Iterator<WeakReference<Activity>> iterator = OPEN.iterator();
        while (iterator.hasNext()) {
            Activity open = iterator.next().get();
            if (open == null || open == activity) {
                iterator.remove();
            }
        }
    }

    public static void release(Activity activity) {
        onActivityDestroy(activity);
    }

    private static int indexOf(Activity activity) {
        for (int i = 0; i < OPEN.size(); i++) {
            if (OPEN.get(i).get() == activity) {
                return i;
            }
        }
        return -1;
    }
}
