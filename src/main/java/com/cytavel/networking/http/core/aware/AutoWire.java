/*
 * Process-wide entry point that builds one AutoWireImpl from an Android Context on the first init
 * call and then uses it to fill every request.
 */
package com.cytavel.networking.http.core.aware;

import android.content.Context;

import com.cytavel.networking.http.core.BaseRequest2;

public class AutoWire {

    private static boolean initialized;
    private static AutoWireImpl autoWire;

    private static void checkInitialized() {
        if (!initialized) throw new RuntimeException("必须在应用初始化时 调用  init方法");
    }

    public static void init(Context context) {
        // Later calls are ignored, so the first Context passed in is the one that stays in use.
        if (initialized) return;
        initialized = true;
        autoWire = new AutoWireImpl(context);
    }

    public static void inject(BaseRequest2 request) {
        checkInitialized();
        autoWire.injectAll(request);
    }

}
