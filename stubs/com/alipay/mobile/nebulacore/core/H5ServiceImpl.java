// Stand-in for the mPaaS H5 container's service (Nebula's H5Service implementation), which no registry serves.
package com.alipay.mobile.nebulacore.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.service.H5Service;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The H5 container's service, which the framework registers once it has started (MP.init): it
 * creates a page (H5PageImpl) in a host screen and loads the page's address; the asynchronous form
 * hands the page to its listener afterwards, on the main thread (never within the caller's own
 * call, which may be a fragment transaction), before the page loads, so that what the listener
 * adds (JS interfaces, its own client) is in place. A page lives as long as its screen;
 * the top page is the newest page whose screen is still there (the service holds its pages weakly:
 * their screens hold them).
 */
public class H5ServiceImpl implements H5Service {
    private final List<WeakReference<H5PageImpl>> pages = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    @Override
    public H5Page createPage(Activity activity, H5Bundle bundle) {
        H5PageImpl page = newPage(activity, bundle);
        page.load();
        return page;
    }

    @Override
    public void createPageAsync(final Activity activity, final H5Bundle bundle, final H5PageReadyListener listener) {
        Runnable create = () -> {
            H5PageImpl page = newPage(activity, bundle);
            if (listener != null) {
                listener.getH5Page(page);
            }
            page.load();
        };
        main.post(create);
    }

    @Override
    public synchronized H5Page getTopH5Page() {
        for (int i = pages.size() - 1; i >= 0; i--) {
            H5PageImpl page = pages.get(i).get();
            if (page == null || page.isReleased()) {
                pages.remove(i);
            } else {
                return page;
            }
        }
        return null;
    }

    private H5PageImpl newPage(final Activity activity, H5Bundle bundle) {
        final H5PageImpl page = new H5PageImpl(activity, bundle);
        synchronized (this) {
            pages.add(new WeakReference<>(page));
        }
        final Application application = activity.getApplication();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity destroyed) {
                if (destroyed != activity) {
                    return;
                }
                application.unregisterActivityLifecycleCallbacks(this);
                page.release();
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }
        });
        return page;
    }
}
