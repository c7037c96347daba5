// Stand-in for com.mpaas.mriver.nebula.api.uc.MRUCService (mPaaS web kernel (UC)), which no registry serves: only the members the app calls.
package com.mpaas.mriver.nebula.api.uc;

import android.app.Application;

/** Starts the UC web kernel; no kernel ships here, so it reports failure. */
public final class MRUCService {
    private static final MRUCService INSTANCE = new MRUCService();

    public static MRUCService getInstance() {
        return INSTANCE;
    }

    public void init(Application application, UCInitCallback callback) {
        callback.onFail(-1, "no UC kernel");
    }

    public interface UCInitCallback {
        void onSuccess();

        void onFail(int code, String message);
    }
}
